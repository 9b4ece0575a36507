/*
 * Maps endpoint numbers to URL strings through native code. Initializing the class loads the
 * WebUrl library, and getUrl hands its number to the native UrlName and returns that string
 * unchanged. Callers pass one of the UrlNumber constants, which group by hundreds: 0 for the base
 * URL, then 101 to 110, 201 to 217, 301 to 309, 401 to 407 and 501 to 504.
 */
package obbera.sy.premium.helpers;

public final class Connection {
    static {
        // If the library cannot be loaded, System.loadLibrary throws UnsatisfiedLinkError and the
        // class fails to initialize, so getUrl cannot run.
        System.loadLibrary("WebUrl");
    }

    public static String getUrl(int UrlNumber) {
        return UrlName(UrlNumber);
    }

    /**
     * Implemented in the WebUrl library; the Java side only forwards the call.
     */
    private static native String UrlName(int UrlNumber);

    /**
     * Plain int keys; the numbering has gaps (there is no 405 or 503), so the values are not
     * indexes.
     */
    public static final class UrlNumber {

        public static final int BASE_URL = 0;
        public static final int Check_GSM = 101;
        public static final int Sign_in = 102;
        public static final int Sign_In_With_Obbera = 103;
        public static final int Sign_Up = 104;
        public static final int Verfiy_Account = 105;
        public static final int Request_Rest_Password = 106;
        public static final int Rest_Password = 107;
        public static final int Resend_Ver_Code = 108;
        public static final int Change_Password = 109;
        public static final int Get_SMS_Chanel_Status = 110;

        public static final int Get_Account_Status = 203;
        public static final int Sign_Out = 202;
        public static final int Change_SMS_Chanel_Status = 201;
        public static final int Activate_Suspend_account = 204;
        public static final int Get_Service_Unfavorite = 205;
        public static final int Get_User_Profile = 206;

        public static final int Get_User_Notification = 207;
        public static final int Get_User_Profile_Data_List = 208;
        public static final int Set_Service_Favorite = 209;
        public static final int Get_All_Service_Faq = 210;
        public static final int Get_Active_Services = 211;
        public static final int Get_Active_Service = 212;
        public static final int Get_Deactive_Service = 213;
        public static final int Get_Expired_Services = 214;
        public static final int Get_All_Offers = 215;
        public static final int Get_All_Subategories = 216;
        public static final int Get_All_Services = 217;
        /**
         * Listed with the 200s but numbered 302, between Get_All_MitServices at 301 and
         * Get_All_News at 303; no two constants share a number.
         */
        public static final int Set_User_Profile = 302;

        public static final int Get_All_MitServices = 301;
        public static final int Get_All_News = 303;
        public static final int Get_All_Categories = 304;
        public static final int Get_Complaints = 305;
        public static final int Get_My_Complaints = 306;
        public static final int Get_Complaint_Details = 307;
        public static final int Submit_Complaint = 308;
        public static final int Get_Faq = 309;
        public static final int Get_MitServices_Params = 401;
        public static final int Update_MitServices_Params = 402;
        public static final int Activate_Mitservice = 403;
        public static final int Get_Weight = 404;
        public static final int Get_Contact_Us = 406;
        public static final int Get_Privacy_Policy = 407;
        public static final int Check_Update = 501;
        public static final int Get_New_Contect = 502;
        public static final int Get_Service_Details = 504;

    }

}
