/*
 * Builds the request URLs for the app's web service calls as plain strings, with one static method
 * per operation. Each method takes a base address from Connection.getUrl by a numeric code,
 * appends its own query parameters, and then appends the app and device details from
 * getGeneralInfo. Signed calls read the stored user key from shared preferences and add a
 * hashValue computed over the user key, the request's own values and the raw device details from
 * getGeneralInfoValues, using either ConnectionHash.getHashing or Utils.getSHA1. The class keeps
 * no state, and every call reads the app version, device id and language from PremiumApplication
 * at that moment.
 */
package obbera.sy.premium.network;

import android.os.Build;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import obbera.sy.premium.PremiumApplication;
import obbera.sy.premium.data.SharedPreferencesManager;
import obbera.sy.premium.helpers.Connection;
import obbera.sy.premium.helpers.ConnectionHash;
import obbera.sy.premium.helpers.Utils;

/**
 * Has no fields, and all of its members are static, so callers use the methods directly without
 * creating an instance.
 */
public class WebServiceUrls {

    /**
     * Catches any Exception, not only the encoding one, so a null gsm makes URLEncoder.encode
     * throw a NullPointerException that is caught here, and the caller gets back the empty string.
     */
    public static String getCheckGsmUrl(String gsm) {
        String url = "";
        try {
            url = Connection.getUrl(101)
                    + "?gsm="
                    + URLEncoder.encode(gsm, "UTF-8")
                    + "&"
                    + getGeneralInfo();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return url;
    }

    /** The password goes in the POST body, never in the URL. */
    public static String getSignInUrl(String gsm, String deviceToken) {
        // Any exception while building leaves the empty string as the result; deviceToken is
        // appended as given, and osType is fixed at 1.
        String url = "";
        try {
            url = Connection.getUrl(102)
                    + "?gsm="
                    + URLEncoder.encode(gsm, "UTF-8")
                    + "&" + getGeneralInfo()
                    + "&deviceToken=" + deviceToken
                    + "&osType=1";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return url;
    }

    /**
     * Has the same parameters as getSignInUrl but uses code 103 and has no try block; gsm is
     * concatenated directly, so a null value shows up as the text null, because string
     * concatenation does not throw.
     */
    public static String getSignInWithObberaUrl(String gsm, String deviceToken) {
        String url = Connection.getUrl(103) + "?gsm=" + gsm
                + "&" + getGeneralInfo()
                + "&deviceToken=" + deviceToken
                + "&osType=1";
        return url;
    }

    /** The password goes in the POST body, never in the URL. */
    public static String getSignUpUrl(String gsm) {
        // Only UnsupportedEncodingException is caught, so the NullPointerException from a null gsm
        // reaches the caller. Every Java platform must support UTF-8, so in practice the
        // empty-string fallback does not occur.
        String url = "";
        try {
            url = Connection.getUrl(104)
                    + "?gsm="
                    + URLEncoder.encode(gsm, "UTF-8")
                    + "&" + getGeneralInfo();
        } catch (UnsupportedEncodingException e) {
        }
        return url;
    }

    /**
     * The verification code is encoded too, so reserved characters stay inside their own
     * parameter, for example "12&3" is sent as "12%263" instead of starting a new parameter.
     */
    public static String getVerifyGsmUrl(String gsm, String verificationCode) {
        String url = "";
        try {
            url = Connection.getUrl(105)
                    + "?gsm=" + URLEncoder.encode(gsm, "UTF-8")
                    + "&verificationCode=" + URLEncoder.encode(verificationCode, "UTF-8")
                    + "&" + getGeneralInfo();
        } catch (UnsupportedEncodingException e) {
        }
        return url;
    }

    /**
     * Same shape as getRequestResetPasswordUrl (gsm plus general info) but with code 108.
     */
    public static String getResendVerificationCodeUrl(String gsm) {
        String url = "";
        try {
            url = Connection.getUrl(108)
                    + "?gsm=" + URLEncoder.encode(gsm, "UTF-8")
                    + "&" + getGeneralInfo();
        } catch (UnsupportedEncodingException e) {
        }
        return url;
    }

    public static String getRequestResetPasswordUrl(String gsm) {
        String url = "";
        try {
            url = Connection.getUrl(106)
                    + "?gsm=" + URLEncoder.encode(gsm, "UTF-8")
                    + "&" + getGeneralInfo();
        } catch (UnsupportedEncodingException e) {
        }
        return url;
    }

    /** The new password goes in the POST body, never in the URL. */
    public static String getResetPasswordUrl(String gsm, String verificationCode) {
        // Carries gsm and verificationCode, both encoded as in getVerifyGsmUrl, against code 107.
        String url = "";
        try {
            url = Connection.getUrl(107)
                    + "?gsm=" + URLEncoder.encode(gsm, "UTF-8")
                    + "&verificationCode=" + URLEncoder.encode(verificationCode, "UTF-8")
                    + "&" + getGeneralInfo();
        } catch (UnsupportedEncodingException e) {
        }
        return url;
    }

    /**
     * Signed call. The int newState goes into the hash through String.valueOf and into the URL
     * through concatenation, and both give the same decimal text, for example 1 becomes "1" in
     * each, which keeps the signed value and the sent value identical.
     */
    public static String getChangeSmsChannelStatus(String userId, String serviceCode, int newState) {
        String userKey = SharedPreferencesManager.readFromPreferences(PremiumApplication.getAppContext(), "sy.obbera.premium.KEY_USER_KEY", "");

        // Slot order decides what the hash covers: user key, user id, service code, new state,
        // then device details. Any change to the URL's userId, serviceCode or newStatus must be
        // matched here.
        String[] keys = new String[5];
        for (int j = 0; j < keys.length; j++) {
            keys[0] = userKey;
            keys[1] = userId;
            keys[2] = serviceCode;
            keys[3] = String.valueOf(newState);
            keys[4] = getGeneralInfoValues();
        }
        // The hash is computed before the URL is built, and hashValue is appended as the last
        // parameter.
        String hashingKey = ConnectionHash.getHashing(keys, keys.length);

        String url = Connection.getUrl(201)
                + "?userId=" + userId
                + "&serviceCode=" + serviceCode
                + "&newStatus=" + newState
                + "&" + getGeneralInfo()
                + "&hashValue=" + hashingKey;
        return url;
    }

    /**
     * Unsigned; newState is already a String and is appended unchanged under the name status.
     */
    public static String getActivateSuspendAccount(String userId, String newState) {
        String url = Connection.getUrl(204)
                + "?userId=" + userId
                + "&status=" + newState
                + "&" + getGeneralInfo();
        return url;
    }

    public static String getSignOutUrl(String userId, String deviceToken) {
        // Sends the device token and the fixed osType=1, the same two values that getSignInUrl and
        // getSignInWithObberaUrl append.
        String url = Connection.getUrl(202) + "?userId=" + userId + "&" + getGeneralInfo()
                + "&deviceToken=" + deviceToken
                + "&osType=1";
        return url;
    }

    /** The old and new passwords go in the POST body, never in the URL. */
    public static String getChangePasswordUrl(String userId) {
        String url = Connection.getUrl(109) + "?userId=" + userId + "&" + getGeneralInfo();
        return url;
    }

    /**
     * Unsigned listing call: only userId and the general info follow the base address.
     */
    public static String getGetAllMTServices(String userId) {
        String url = Connection.getUrl(301) + "?userId=" + userId + "&" + getGeneralInfo();
        return url;
    }

    public static String getGetAllServices(String userId) {
        String url = Connection.getUrl(217) + "?userId=" + userId + "&" + getGeneralInfo();
        return url;
    }

    /**
     * Signed with three slots in the order user key, user id, device details, the same layout used
     * by the profile, active-services and privacy-policy calls.
     */
    public static String getGetExpiredServices(String userId) {
        String userKey = SharedPreferencesManager.readFromPreferences(PremiumApplication.getAppContext(), "sy.obbera.premium.KEY_USER_KEY", "");

        String[] keys = new String[3];
        for (int i = 0; i < keys.length; i++) {
            keys[0] = userKey;
            keys[1] = userId;
            keys[2] = getGeneralInfoValues();
        }
        String hashingKey = ConnectionHash.getHashing(keys, keys.length);

        String url = Connection.getUrl(214) + "?userId=" + userId + "&" + getGeneralInfo() + "&hashValue=" + hashingKey;
        return url;
    }

    public static String getGetNewContentUrl(String userId, String serviceCode, String lastUpdate) {
        String userKey = SharedPreferencesManager.readFromPreferences(PremiumApplication.getAppContext(), "sy.obbera.premium.KEY_USER_KEY", "");
        // The digest comes from Utils.getSHA1 over the raw values joined in order, while the URL
        // carries lastUpdate encoded, for example "a b" is hashed as "a b" but sent as "a+b".
        // String.concat throws on a null argument, and this line runs outside the try block.
        String hashingKey = Utils.getSHA1(userKey.concat(userId).concat(serviceCode).concat(lastUpdate).concat(getGeneralInfoValues()));
        String url = "";
        try {
            url = Connection.getUrl(502)
                    + "?userId=" + userId
                    + "&serviceCode=" + serviceCode
                    + "&lastUpdate=" + URLEncoder.encode(lastUpdate, "UTF-8")
                    + "&" + getGeneralInfo()
                    + "&hashValue=" + hashingKey;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return url;
    }

    public static String getActivateMtService(String userId, String serviceCode, String params) {
        // The service params are hashed raw in slot 3 and sent encoded under serviceParams, so the
        // receiver sees the same text after decoding.
        String userKey = SharedPreferencesManager.readFromPreferences(PremiumApplication.getAppContext(), "sy.obbera.premium.KEY_USER_KEY", "");

        String[] keys = new String[5];
        for (int j = 0; j < keys.length; j++) {
            keys[0] = userKey;
            keys[1] = userId;
            keys[2] = serviceCode;
            keys[3] = params;
            keys[4] = getGeneralInfoValues();
        }
        // ConnectionHash.getHashing gets the array and its length, which is five slots here.
        String hashingKey = ConnectionHash.getHashing(keys, keys.length);

        String url = "";
        try {
            url = Connection.getUrl(403)
                    + "?userId=" + userId
                    + "&serviceCode=" + serviceCode
                    + "&serviceParams=" + URLEncoder.encode(params, "UTF-8")
                    + "&" + getGeneralInfo()
                    + "&hashValue=" + hashingKey;
        } catch (UnsupportedEncodingException e) {
        }
        return url;
    }

    public static String getActivateServiceUrl(String userId, String serviceCode) {
        String userKey = SharedPreferencesManager.readFromPreferences(PremiumApplication.getAppContext(), "sy.obbera.premium.KEY_USER_KEY", "");

        // Hashes userKey, userId, serviceCode and device details joined with no separator; the URL
        // below encodes userId and serviceCode, but the hash uses them raw.
        String hashingKey = Utils.getSHA1(userKey.concat(userId).concat(serviceCode).concat(getGeneralInfoValues()));

        String url = "";
        try {
            url = Connection.getUrl(212) + "?userId=" + URLEncoder.encode(userId, "UTF-8")
                    + "&serviceCode=" + URLEncoder.encode(serviceCode, "UTF-8")
                    + "&" + getGeneralInfo()
                    + "&hashValue=" + hashingKey;
        } catch (UnsupportedEncodingException e) {
        }
        return url;
    }

    public static String getDeActivateServiceUrl(String userId, String serviceCode) {
        // Same inputs as getActivateServiceUrl, but with code 213, and the four values go through
        // ConnectionHash.getHashing instead of Utils.getSHA1.
        String userKey = SharedPreferencesManager.readFromPreferences(PremiumApplication.getAppContext(), "sy.obbera.premium.KEY_USER_KEY", "");

        String[] keys = new String[4];
        for (int i = 0; i < keys.length; i++) {
            keys[0] = userKey;
            keys[1] = userId;
            keys[2] = serviceCode;
            keys[3] = getGeneralInfoValues();

        }
        String hashingKey = ConnectionHash.getHashing(keys, keys.length);

        String url = "";
        try {
            url = Connection.getUrl(213) + "?userId=" + URLEncoder.encode(userId, "UTF-8")
                    + "&serviceCode=" + URLEncoder.encode(serviceCode, "UTF-8")
                    + "&" + getGeneralInfo()
                    + "&hashValue=" + hashingKey;
        } catch (UnsupportedEncodingException e) {
        }
        return url;
    }

    /**
     * Returns a query fragment with no leading "&", and callers add the separator themselves. For
     * APP_VERSION "2.1" and release "10", it starts "appVersion=2.1&systemVersion=Android+v10",
     * because URLEncoder turns the space into "+".
     */
    private static String getGeneralInfo() {
        String info = "";
        try {
            info = "appVersion=" + URLEncoder.encode(PremiumApplication.APP_VERSION, "UTF-8") +
                    "&systemVersion=" + URLEncoder.encode("Android v" + Build.VERSION.RELEASE, "UTF-8") +
                    "&mobileManufaturer=" + URLEncoder.encode(Build.MANUFACTURER, "UTF-8") +
                    "&mobileModel=" + URLEncoder.encode(Build.MODEL, "UTF-8") +
                    "&deviceId=" + PremiumApplication.DEVICE_ID +
                    "&lang=" + PremiumApplication.getInstance().getLang();
        } catch (UnsupportedEncodingException e) {
        }
        return info;
    }

    /**
     * Joins the same six values as getGeneralInfo with no separators and no encoding, for example
     * "2.1" and "Android v10" become "2.1Android v10". This raw form is what every hash covers, so
     * changing the order or the set of fields here changes every signed request.
     */
    private static String getGeneralInfoValues() {
        String info = PremiumApplication.APP_VERSION +
                "Android v" + Build.VERSION.RELEASE +
                Build.MANUFACTURER +
                Build.MODEL +
                PremiumApplication.DEVICE_ID +
                PremiumApplication.getInstance().getLang();
        return info;
    }

    public static String getAccountStatus(String userId) {
        // Unsigned status query with code 203.
        String url = Connection.getUrl(203) + "?userId=" + userId + "&" + getGeneralInfo();
        return url;
    }


    public static String getGetUserProfileDataList(String userId) {
        // Identical signing to getGetUserProfile and getGetExpiredServices; only the code, 208,
        // differs.
        String userKey = SharedPreferencesManager.readFromPreferences(PremiumApplication.getAppContext(), "sy.obbera.premium.KEY_USER_KEY", "");

        String[] keys = new String[3];
        for (int i = 0; i < keys.length; i++) {
            keys[0] = userKey;
            keys[1] = userId;
            keys[2] = getGeneralInfoValues();
        }
        String hashingKey = ConnectionHash.getHashing(keys, keys.length);

        String url = Connection.getUrl(208) + "?userId=" + userId + "&" + getGeneralInfo() + "&hashValue=" + hashingKey;
        return url;
    }

    public static String getGetUserProfile(String userId) {
        // Three-slot signing as in getGetUserProfileDataList, against code 206.
        String userKey = SharedPreferencesManager.readFromPreferences(PremiumApplication.getAppContext(), "sy.obbera.premium.KEY_USER_KEY", "");

        String[] keys = new String[3];
        for (int i = 0; i < keys.length; i++) {
            keys[0] = userKey;
            keys[1] = userId;
            keys[2] = getGeneralInfoValues();
        }
        String hashingKey = ConnectionHash.getHashing(keys, keys.length);

        String url = Connection.getUrl(206) + "?userId=" + userId + "&" + getGeneralInfo() + "&hashValue=" + hashingKey;
        return url;
    }

    public static String getSetUserProfile(String userId, String firstName, String lastName, String yearOfBirthDate, String genderID,
                                           String maritialStatusID, String cityID, String locationID, String profession, String educationLevel, String educationalspecialty,
                                           String universityId, String hoppies, String email) {
        // Reads the user key once, and it is used both in the array and in the digest below.
        String userKey = SharedPreferencesManager.readFromPreferences(PremiumApplication.getAppContext(), "sy.obbera.premium.KEY_USER_KEY", "");
        String[] keys = new String[16];
        for (int j = 0; j < keys.length; j++) {
            keys[0] = userKey;
            keys[1] = userId;
            keys[2] = firstName;
            keys[3] = lastName;
            keys[4] = yearOfBirthDate;
            keys[5] = genderID;
            keys[6] = maritialStatusID;
            keys[7] = cityID;
            keys[8] = locationID;
            keys[9] = profession;
            keys[10] = educationLevel;
            keys[11] = educationalspecialty;
            keys[12] = universityId;
            keys[13] = hoppies;
            keys[14] = email;
            keys[15] = getGeneralInfoValues();
        }

        // The digest covers sixteen values in parameter order: user key, user id, the thirteen
        // profile fields in turn, then device details. A null field makes String.concat throw
        // before the try block is reached.
        String hashingKey = Utils.getSHA1(userKey.concat(userId).concat(firstName).concat(lastName).concat(yearOfBirthDate).concat(genderID)
                .concat(maritialStatusID).concat(cityID).concat(locationID).concat(profession).concat(educationLevel).concat(educationalspecialty)
                .concat(universityId).concat(hoppies).concat(email).concat(getGeneralInfoValues()));

        String url = "";
        try {
            // Only first name, last name, hobbies and email are URL-encoded; the ids and the birth
            // year are appended as given, and all fourteen values appear in the same order as in
            // the digest.
            url = Connection.getUrl(302) + "?userId=" + userId
                    + "&firstName=" + URLEncoder.encode(firstName, "UTF-8")
                    + "&lastName=" + URLEncoder.encode(lastName, "UTF-8")
                    + "&birthDate=" + yearOfBirthDate
                    + "&genderId=" + genderID
                    + "&maritalStatusId=" + maritialStatusID
                    + "&cityId=" + cityID
                    + "&areaId=" + locationID
                    + "&proffessionId=" + profession
                    + "&educationLevelId=" + educationLevel
                    + "&educationSpesId=" + educationalspecialty
                    + "&universityId=" + universityId
                    + "&hoppies=" + URLEncoder.encode(hoppies, "UTF-8")
                    + "&email=" + URLEncoder.encode(email, "UTF-8")
                    + "&" + getGeneralInfo()
                    + "&hashValue=" + hashingKey;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return url;
    }

    public static String getGetActiveServices(String userId) {
        // Three-slot signing against code 211.
        String userKey = SharedPreferencesManager.readFromPreferences(PremiumApplication.getAppContext(), "sy.obbera.premium.KEY_USER_KEY", "");

        String[] keys = new String[3];
        for (int i = 0; i < keys.length; i++) {
            keys[0] = userKey;
            keys[1] = userId;
            keys[2] = getGeneralInfoValues();
        }
        String hashingKey = ConnectionHash.getHashing(keys, keys.length);

        String url = Connection.getUrl(211) + "?userId=" + userId + "&" + getGeneralInfo() + "&hashValue=" + hashingKey;
        return url;
    }

    public static String getGetAllOffers(String userId) {
        // Unsigned listing with code 215.
        String url = Connection.getUrl(215) + "?userId=" + userId + "&" + getGeneralInfo();
        return url;
    }

    public static String getGetMtservicesParams(String userId, String serviceCode) {
        // Four slots: user key, user id, service code, device details, the same set used by
        // getDeActivateServiceUrl.
        String userKey = SharedPreferencesManager.readFromPreferences(PremiumApplication.getAppContext(), "sy.obbera.premium.KEY_USER_KEY", "");

        String[] keys = new String[4];
        for (int i = 0; i < keys.length; i++) {
            keys[0] = userKey;
            keys[1] = userId;
            keys[2] = serviceCode;
            keys[3] = getGeneralInfoValues();
        }
        String hashingKey = ConnectionHash.getHashing(keys, keys.length);

        String url = Connection.getUrl(401) + "?userId=" + userId + "&serviceCode=" + serviceCode + "&" + getGeneralInfo() + "&hashValue=" + hashingKey;
        return url;
    }

    public static String getUpdateMtservicesParams(String userId, String serviceCode, String params) {
        String userKey = SharedPreferencesManager.readFromPreferences(PremiumApplication.getAppContext(), "sy.obbera.premium.KEY_USER_KEY", "");
        // Hashes the raw params, and the URL sends them encoded, so spaces or "&" inside them do
        // not split the query.
        String hashingKey = Utils.getSHA1(userKey.concat(userId).concat(serviceCode).concat(params).concat(getGeneralInfoValues()));

        String url = "";
        try {
            url = Connection.getUrl(402) + "?userId=" + userId + "&serviceCode=" + serviceCode + "&serviceParams=" + URLEncoder.encode(params, "UTF-8") + "&" + getGeneralInfo() + "&hashValue=" + hashingKey;
        } catch (UnsupportedEncodingException e) {
        }
        return url;
    }

    public static String getSetServiceFavorite(String userId, String serviceId) {
        // Uses code 209, the same code as getGetServiceUnfavorite, so both methods return the same
        // URL for the same arguments.
        String url = Connection.getUrl(209) + "?userId=" + userId + "&serviceId=" + serviceId + "&" + getGeneralInfo();
        return url;
    }

    public static String getGetServiceUnfavorite(String userId, String serviceId) {
        String url = Connection.getUrl(209) + "?userId=" + userId + "&serviceId=" + serviceId + "&" + getGeneralInfo();
        return url;
    }

    public static String getGetAllServicesFaq(String userId, String serviceId) {
        // Unsigned call with code 210, keyed by serviceId.
        String url = Connection.getUrl(210) + "?userId=" + userId + "&serviceId=" + serviceId + "&" + getGeneralInfo();
        return url;
    }

    public static String getGetFaq(String userId, String serviceCode) {
        // Sends the serviceCode argument under the parameter name serviceId.
        String url = Connection.getUrl(309) + "?userId=" + userId + "&serviceId=" + serviceCode + "&" + getGeneralInfo();
        return url;
    }


    public static String getSubmitComplaint(String userId, String complaintTitle, String complaintText, String complaintType, String alternativNumber) {
        // Signed over seven slots, with the complaint fields in the same order as they appear in
        // the URL, followed by device details.
        String userKey = SharedPreferencesManager.readFromPreferences(PremiumApplication.getAppContext(), "sy.obbera.premium.KEY_USER_KEY", "");

        String[] keys = new String[7];
        for (int j = 0; j < keys.length; j++) {
            keys[0] = userKey;
            keys[1] = userId;
            keys[2] = complaintTitle;
            keys[3] = complaintText;
            keys[4] = complaintType;
            keys[5] = alternativNumber;
            keys[6] = getGeneralInfoValues();

        }
        String hashingKey = ConnectionHash.getHashing(keys, keys.length);

        String url = "";
        try {
            // Title, text and alternative number are encoded, while complaintType is appended as
            // given; a NullPointerException from encoding a null field is not caught here.
            url = Connection.getUrl(308) + "?userId=" + userId
                    + "&complaintTitle=" + URLEncoder.encode(complaintTitle, "UTF-8")
                    + "&complaintText=" + URLEncoder.encode(complaintText, "UTF-8")
                    + "&complaintType=" + complaintType
                    + "&alternativeNumber=" + URLEncoder.encode(alternativNumber, "UTF-8")
                    + "&" + getGeneralInfo()
                    + "&" + getGeneralInfo()
                    + "&hashValue=" + hashingKey;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return url;
    }

    public static String getGetMyComplaints(String userId, String pageNumber) {
        // pageNumber is a String and is used unchanged in both the hash and the URL, so "2" is
        // signed and sent as "2".
        String userKey = SharedPreferencesManager.readFromPreferences(PremiumApplication.getAppContext(), "sy.obbera.premium.KEY_USER_KEY", "");
        String[] keys = new String[4];
        for (int i = 0; i < keys.length; i++) {
            keys[0] = userKey;
            keys[1] = userId;
            keys[2] = pageNumber;
            keys[3] = getGeneralInfoValues();
        }
        String hashingKey = ConnectionHash.getHashing(keys, keys.length);

        String url = Connection.getUrl(306) + "?userId=" + userId + "&pageNumber=" + pageNumber + "&" + getGeneralInfo() + "&hashValue=" + hashingKey;
        return url;
    }

    public static String getGetComplaintDetails(String userId, String complaintId) {
        // Four slots, with complaintId taking the place that pageNumber has in getGetMyComplaints.
        String userKey = SharedPreferencesManager.readFromPreferences(PremiumApplication.getAppContext(), "sy.obbera.premium.KEY_USER_KEY", "");

        String[] keys = new String[4];
        for (int i = 0; i < keys.length; i++) {
            keys[0] = userKey;
            keys[1] = userId;
            keys[2] = complaintId;
            keys[3] = getGeneralInfoValues();
        }
        String hashingKey = ConnectionHash.getHashing(keys, keys.length);

        String url = Connection.getUrl(307) + "?userId=" + userId + "&complaintId=" + complaintId + "&" + getGeneralInfo() + "&hashValue=" + hashingKey;
        return url;
    }

    public static String getGetComplaintsSubtypes(String userId) {
        // Unsigned lookup with code 305.
        String url = Connection.getUrl(305) + "?userId=" + userId + "&" + getGeneralInfo();
        return url;
    }

    public static String getGetAllCategories(String userId) {
        // Unsigned category list with code 304; subcategories use a separate code, 216.
        String url = Connection.getUrl(304) + "?userId=" + userId + "&" + getGeneralInfo();
        return url;
    }

    public static String getGetAllSubcategories(String userId) {
        String url = Connection.getUrl(216) + "?userId=" + userId + "&" + getGeneralInfo();
        return url;
    }

    public static String getGetSmsChannelStatus(String userId, String serviceCode) {
        String userKey = SharedPreferencesManager.readFromPreferences(PremiumApplication.getAppContext(), "sy.obbera.premium.KEY_USER_KEY", "");

        // Signed with Utils.getSHA1 over user key, user id, service code and device details; the
        // URL sends serviceCode unencoded, matching the raw value in the hash.
        String hashingKey = Utils.getSHA1(userKey.concat(userId).concat(serviceCode).concat(getGeneralInfoValues()));

        String url = Connection.getUrl(110) + "?userId=" + userId + "&serviceCode=" + serviceCode + "&" + getGeneralInfo() + "&hashValue=" + hashingKey;
        return url;
    }

    public static String getServiceDetails(String userId, String serviceCode) {
        // Unsigned call that sends serviceCode under the serviceId name, as getGetFaq does.
        String url = Connection.getUrl(504) + "?userId=" + userId + "&serviceId=" + serviceCode + "&" + getGeneralInfo();
        return url;
    }

    public static String getCheckForUpdate(String userId) {
        String url = "";
        try {
            // Catches any Exception, so a null userId returns the empty string instead of
            // throwing; osType=1 comes before the general info here, not after it.
            url = Connection.getUrl(501) + "?userId=" + URLEncoder.encode(userId, "UTF-8") + "&osType=1&" + getGeneralInfo();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return url;
    }

    public static String getGetWidget(String userId, String contentType) {
        // Four slots with contentType in the third position; contentType also goes into the URL
        // unencoded, as in the hash.
        String userKey = SharedPreferencesManager.readFromPreferences(PremiumApplication.getAppContext(), "sy.obbera.premium.KEY_USER_KEY", "");

        String[] keys = new String[4];
        for (int i = 0; i < keys.length; i++) {
            keys[0] = userKey;
            keys[1] = userId;
            keys[2] = contentType;
            keys[3] = getGeneralInfoValues();
        }
        String hashingKey = ConnectionHash.getHashing(keys, keys.length);

        String url = Connection.getUrl(404) + "?userId=" + userId + "&contentType=" + contentType + "&" + getGeneralInfo() + "&" + getGeneralInfo() + "&hashValue=" + hashingKey;
        return url;
    }

    public static String getGetAllNews(String userId) {
        // Unsigned news list with code 303.
        String url = Connection.getUrl(303) + "?userId=" + userId + "&" + getGeneralInfo();
        return url;
    }

    public static String getGetPrivacyPolicy(String userId) {
        // Three-slot signing with code 407, the same layout as the profile calls.
        String userKey = SharedPreferencesManager.readFromPreferences(PremiumApplication.getAppContext(), "sy.obbera.premium.KEY_USER_KEY", "");

        String[] keys = new String[3];
        for (int i = 0; i < keys.length; i++) {
            keys[0] = userKey;
            keys[1] = userId;
            keys[2] = getGeneralInfoValues();
        }
        String hashingKey = ConnectionHash.getHashing(keys, keys.length);

        String url = Connection.getUrl(407) + "?userId=" + userId + "&" + getGeneralInfo() + "&hashValue=" + hashingKey;
        return url;
    }

    public static String getGetContactUs(String userId) {
        // Unsigned call with code 406.
        String url = Connection.getUrl(406) + "?userId=" + userId + "&" + getGeneralInfo();
        return url;
    }

    public static String getGetUserNotification(String userId, int page) {
        // The int page is concatenated as decimal text; no hash is added.
        String url = Connection.getUrl(207)
                + "?userId=" + userId
                + "&pageNumber=" + page
                + "&" + getGeneralInfo();
        return url;
    }

    public static String getReadGsm() {
        // A fixed address that does not go through Connection.getUrl and takes no query parameters
        // or general info.
        String url = "http://operator.example/ReadGSM.php";
        return url;
    }
}
