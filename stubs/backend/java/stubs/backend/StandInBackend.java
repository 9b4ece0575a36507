/*
 * Stand-in for the app's backend, which cannot be had: a small HTTP server (the JDK's
 * com.sun.net.httpserver, with org.json as the app uses it) that answers each URL number the app
 * calls with the envelope the app reads, {"code":…,"errorMessage":…,"data":{…}}. Its state lives in
 * memory, seeded from backend-seed.json; each call does its work on that state (accounts and codes,
 * subscriptions, content, profiles, complaints, program parameters). Hash values are ignored.
 * It also answers the operator's number lookup (/ReadGSM.php, reached through the JVM's
 * http.proxyHost / http.proxyPort settings) and serves the media files that its replies name.
 *
 * Run it alone:  mvn test-compile exec:java -Dexec.mainClass=stubs.backend.StandInBackend
 *                    -Dexec.classpathScope=test -Dexec.args=8080
 */
package stubs.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

/**
 * Each request goes through handle, which does all its work while holding this object's monitor,
 * so replies come one at a time even though the server has four threads; a caller that holds the
 * same monitor, as BackendTestCase.leftWhileLoading does, keeps every reply waiting until it lets
 * go. Inside handle, a path that is not a number gives 404 and any other exception gives 500.
 * Otherwise the URL query and the form body are merged, with body values replacing query values of
 * the same name, and answer picks the handler. A number put in refused by refuse answers its error
 * before any handler runs. Handlers change the JSON tree that state() hands out in place.
 */
public class StandInBackend {

    /** The salt the app appends to the operator's number before hashing it (PremiumApplication). */
    static final String GSM_SALT = "YOUR_GSM_HASH_SALT";
    private static final int PAGE_SIZE = 10;

    private final HttpServer server;
    private final JSONObject state;
    private final Map<Integer, String> refused = new HashMap<>();
    private final Random random = new Random();

    private StandInBackend(int port) throws IOException, JSONException {
        try (InputStream in = StandInBackend.class.getResourceAsStream("/backend-seed.json")) {
            state = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        // The number the operator's lookup reports: the seed's, unless this setting gives another.
        state.put("operatorGsm", System.getProperty("premium.operator.gsm", state.getString("operatorGsm")));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newFixedThreadPool(4));
        server.start();
    }

    /** Starts a backend on the port (0 picks a free one). */
    public static StandInBackend start(int port) throws IOException, JSONException {
        return new StandInBackend(port);
    }

    public static void main(String[] args) throws Exception {
        StandInBackend backend = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Stand-in backend at " + backend.url() + ": each URL number is a path, e.g. "
                + backend.url() + "/501?appVersion=1.0; the operator lookup is /ReadGSM.php.");
    }

    public String url() {
        return "http://127.0.0.1:" + port();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The live state; a test may change it (empty a list, set the operator's number, …). */
    public JSONObject state() {
        return state;
    }

    /** From now on the URL number answers code 0 with this message; null answers normally again. */
    public synchronized void refuse(int urlNumber, String message) {
        if (message == null) {
            refused.remove(urlNumber);
        } else {
            refused.put(urlNumber, message);
        }
    }

    /** The code last sent to this number by SMS (sign-up, resend or password reset), or null. */
    public synchronized String verificationCode(String gsm) throws JSONException {
        JSONObject user = find("users", "gsm", gsm);
        return user == null ? null : user.optString("code", null);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        int status = 200;
        String type = "application/json; charset=utf-8";
        byte[] body;
        try {
            synchronized (this) {
                if (path.startsWith("/media/")) {
                    type = path.endsWith(".png") ? "image/png" : "application/octet-stream";
                    body = media(path);
                } else if (path.equals("/ReadGSM.php")) {
                    body = readGsm().toString().getBytes(StandardCharsets.UTF_8);
                } else {
                    int number = Integer.parseInt(path.substring(1));
                    Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
                    // passwords are read only from a POST form body, never from the URL
                    query.keySet().removeIf(key -> key.toLowerCase().contains("password"));
                    query.putAll(query(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
                    body = answer(number, query).toString().getBytes(StandardCharsets.UTF_8);
                }
            }
        } catch (NumberFormatException e) {
            status = 404;
            body = ("no such request: " + path).getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
            status = 500;
            body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    /** The first value of each parameter; the app repeats some of them. */
    private static Map<String, String> query(String rawQuery) {
        Map<String, String> values = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
                values.putIfAbsent(key, value);
            }
        }
        return values;
    }

    private JSONObject answer(int number, Map<String, String> q) throws JSONException {
        if (refused.containsKey(number)) {
            return error(refused.get(number));
        }
        boolean english = !"0".equals(q.get("lang"));
        int userId = parseInt(q.get("userId"));
        switch (number) {
            case 101:
                return checkGsm(q.get("gsm"));
            case 102:
                return signIn(q.get("gsm"), q.get("password"));
            case 103:
                return signInByOperator(q.get("gsm"));
            case 104:
                return signUp(q.get("gsm"), q.get("password"));
            case 105:
                return verify(q.get("gsm"), q.get("verificationCode"));
            case 106:
            case 108:
                return sendCode(q.get("gsm"), number == 108);
            case 107:
                return resetPassword(q.get("gsm"), q.get("password"), q.get("verificationCode"));
            case 110:
                return smsChannel(userId, q.get("serviceCode"));
            case 201:
                return setSmsChannel(userId, q.get("serviceCode"), q.get("newStatus"));
            case 206:
                return profile(userId);
            case 207:
                return notifications(userId, Math.max(1, parseInt(q.get("pageNumber"))));
            case 208:
                return ok(state.getJSONObject("profileLists"));
            case 211:
                return myServices(userId, "ACT", english, "You have no active services");
            case 212:
                return activate(userId, q.get("serviceCode"), null);
            case 213:
                return deactivate(userId, q.get("serviceCode"));
            case 214:
                return myServices(userId, "EXP", english, "You have no expired services");
            case 215:
                return offers(english);
            case 216:
            case 304:
                return categories(english);
            case 217:
                return services(userId, english, false);
            case 301:
                return services(userId, english, true);
            case 302:
                return setProfile(userId, q);
            case 303:
                return news(english);
            case 305:
                return ok(state.getJSONArray("complaintTypes"));
            case 306:
                return complaints(userId);
            case 307:
                return complaint(userId, q.get("complaintId"));
            case 308:
                return submitComplaint(userId, q);
            case 309:
                return ok(state.getJSONObject("faq").optJSONArray(q.get("serviceId")) == null
                        ? new JSONArray() : state.getJSONObject("faq").getJSONArray(q.get("serviceId")));
            case 401:
                return programParams(userId, q.get("serviceCode"));
            case 402:
                return updateProgramParams(userId, q.get("serviceCode"), q.get("serviceParams"));
            case 403:
                return activate(userId, q.get("serviceCode"), q.get("serviceParams"));
            case 406:
                return ok(state.getJSONObject("contactUs"));
            case 407:
                return ok(state.getString("privacyPolicy"));
            case 501:
                return checkUpdate(q.get("appVersion"));
            case 502:
                return newContent(userId, q.get("lastUpdate"));
            case 504:
                return serviceDetails(userId, parseInt(q.get("serviceId")), english);
            default:
                return error("Unknown request " + number);
        }
    }

    // ---- envelopes

    private static JSONObject envelope(int code, String message) throws JSONException {
        return new JSONObject().put("code", code).put("errorMessage", message);
    }

    /** Success: the payload sits in data.data, where the app's parsers read it. */
    private static JSONObject ok(Object payload) throws JSONException {
        return envelope(1, "").put("data", new JSONObject().put("data", payload));
    }

    /** Success with nothing to return. */
    private static JSONObject done() throws JSONException {
        return envelope(1, "").put("data", new JSONObject());
    }

    private static JSONObject error(String message) throws JSONException {
        return envelope(0, message);
    }

    /** The app's code for an empty list. */
    private static JSONObject empty(String message) throws JSONException {
        return envelope(-998, message);
    }

    // ---- accounts

    private JSONObject checkGsm(String gsm) throws JSONException {
        JSONObject user = find("users", "gsm", gsm);
        int code = user == null ? 2 : user.optBoolean("verified") ? 1 : 3;
        String message = code == 1 ? "Registered" : code == 2 ? "Not registered" : "Not verified";
        return ok(new JSONObject().put("code", code).put("message", message));
    }

    private JSONObject signIn(String gsm, String password) throws JSONException {
        JSONObject user = find("users", "gsm", gsm);
        if (user == null || !user.optString("password").equals(password)) {
            return error("Wrong number or password");
        }
        if (!user.optBoolean("verified")) {
            return error("Verify your number first");
        }
        return signedIn(user);
    }

    /** The operator vouches for the number, so an unknown number gets a verified account. */
    private JSONObject signInByOperator(String gsm) throws JSONException {
        JSONObject user = find("users", "gsm", gsm);
        if (user == null) {
            user = newUser(gsm, "");
        }
        user.put("verified", true);
        return signedIn(user);
    }

    private JSONObject signedIn(JSONObject user) throws JSONException {
        user.put("hashKey", UUID.randomUUID().toString().replace("-", ""));
        return ok(new JSONObject().put("userId", user.getInt("userId")).put("hashKey", user.getString("hashKey"))
                .put("type2gOr3g", user.optString("type", "2G")));
    }

    private JSONObject signUp(String gsm, String password) throws JSONException {
        JSONObject user = find("users", "gsm", gsm);
        if (user != null && user.optBoolean("verified")) {
            return error("This number is already registered");
        }
        if (user == null) {
            user = newUser(gsm, password);
        }
        user.put("password", password).put("verified", false).put("code", freshCode());
        return done();
    }

    private JSONObject newUser(String gsm, String password) throws JSONException {
        int id = 0;
        for (JSONObject user : list("users")) {
            id = Math.max(id, user.getInt("userId"));
        }
        JSONObject user = new JSONObject().put("userId", id + 1).put("gsm", gsm).put("password", password).put("type", "2G");
        state.getJSONArray("users").put(user);
        return user;
    }

    private JSONObject verify(String gsm, String code) throws JSONException {
        JSONObject user = find("users", "gsm", gsm);
        if (user == null || !user.has("code") || !user.getString("code").equals(code)) {
            return error("Wrong verification code");
        }
        user.put("verified", true).remove("code");
        return done();
    }

    /** A new code by SMS: to verify the number (resend) or to reset the password. */
    private JSONObject sendCode(String gsm, boolean toVerify) throws JSONException {
        JSONObject user = find("users", "gsm", gsm);
        if (user == null) {
            return error("This number is not registered");
        }
        if (toVerify && user.optBoolean("verified")) {
            return error("This number is already verified");
        }
        user.put("code", freshCode());
        return done();
    }

    private JSONObject resetPassword(String gsm, String password, String code) throws JSONException {
        JSONObject user = find("users", "gsm", gsm);
        if (user == null || !user.has("code") || !user.getString("code").equals(code)) {
            return error("Wrong verification code");
        }
        user.put("password", password).put("verified", true).remove("code");
        return done();
    }

    private String freshCode() {
        return String.format(Locale.ENGLISH, "%06d", random.nextInt(1000000));
    }

    private JSONObject readGsm() throws JSONException {
        String gsm = state.optString("operatorGsm", "");
        if (gsm.isEmpty()) {
            return new JSONObject();
        }
        return new JSONObject().put("GSM", gsm).put("Hash", md5(gsm + GSM_SALT));
    }

    // ---- services and subscriptions

    private JSONObject services(int userId, boolean english, boolean programsOnly) throws JSONException {
        JSONArray result = new JSONArray();
        for (JSONObject service : sorted("services", "categoryId", "mktOrder")) {
            if (!programsOnly || service.optBoolean("mt")) {
                result.put(serviceJson(service, userId, english));
            }
        }
        return ok(result);
    }

    private JSONObject myServices(int userId, String status, boolean english, String emptyMessage) throws JSONException {
        JSONArray result = new JSONArray();
        for (JSONObject subscription : list("subscriptions")) {
            if (subscription.getInt("userId") == userId && subscription.getString("status").equals(status)) {
                result.put(serviceJson(find("services", "id", subscription.get("serviceId")), userId, english));
            }
        }
        return result.length() == 0 ? empty(emptyMessage) : ok(result);
    }

    private JSONObject serviceDetails(int userId, int serviceId, boolean english) throws JSONException {
        JSONObject service = find("services", "id", serviceId);
        return service == null ? error("No such service") : ok(serviceJson(service, userId, english));
    }

    private JSONObject serviceJson(JSONObject service, int userId, boolean english) throws JSONException {
        JSONObject subscription = subscription(userId, service);
        return new JSONObject()
                .put("id", service.getInt("id"))
                .put("category", new JSONObject().put("id", service.getInt("categoryId")))
                .put("price", service.getString("price"))
                .put("name", english ? service.getString("name") : service.getString("nameAr"))
                .put("description", english ? service.getString("description") : service.getString("descriptionAr"))
                .put("billCode", service.getString("billCode"))
                .put("integrationStatus", subscription != null && subscription.getString("status").equals("ACT") ? "ACT" : "NACT")
                .put("nextRenwalDate", subscription == null ? "" : subscription.getString("renewal"))
                .put("imageURL", url() + "/media/service-" + service.getInt("id") + ".png")
                .put("subscriptionDuration", service.getString("subscriptionDuration"))
                .put("isUserInteractionEnabled", service.getInt("isUserInteractionEnabled"))
                .put("mktOrder", service.getInt("mktOrder"))
                .put("servicehasFAQ", service.getInt("servicehasFAQ"));
    }

    private JSONObject subscription(int userId, JSONObject service) throws JSONException {
        for (JSONObject subscription : list("subscriptions")) {
            if (subscription.getInt("userId") == userId && subscription.getInt("serviceId") == service.getInt("id")) {
                return subscription;
            }
        }
        return null;
    }

    /** Subscribes (212), or activates a program with its parameters (403). */
    private JSONObject activate(int userId, String billCode, String params) throws JSONException {
        JSONObject service = find("services", "billCode", billCode);
        if (find("users", "userId", userId) == null) {
            return error("Sign in first");
        }
        if (service == null || service.getInt("isUserInteractionEnabled") == 0) {
            return result("222", "This service is not available");
        }
        JSONObject subscription = subscription(userId, service);
        if (params == null && subscription != null && subscription.getString("status").equals("ACT")) {
            return result("333", "You are already subscribed to this service");
        }
        if (subscription == null) {
            subscription = new JSONObject().put("userId", userId).put("serviceId", service.getInt("id")).put("sms", "0");
            state.getJSONArray("subscriptions").put(subscription);
        }
        long days = Long.parseLong(service.getString("subscriptionDuration"));
        subscription.put("status", "ACT").put("renewal", format(new Date(System.currentTimeMillis() + days * 86400000L)));
        if (params == null) {
            return result("1", "You are subscribed to " + service.getString("name"));
        }
        subscription.put("params", params);
        return done();
    }

    private JSONObject deactivate(int userId, String billCode) throws JSONException {
        JSONObject service = find("services", "billCode", billCode);
        JSONObject subscription = service == null ? null : subscription(userId, service);
        if (subscription == null || !subscription.getString("status").equals("ACT")) {
            return result("222", "You are not subscribed to this service");
        }
        subscription.put("status", "EXP");
        return result("1", "You are unsubscribed from " + service.getString("name"));
    }

    private static JSONObject result(String code, String message) throws JSONException {
        return ok(new JSONObject().put("code", code).put("message", message));
    }

    private JSONObject activeSubscription(int userId, String billCode) throws JSONException {
        JSONObject service = find("services", "billCode", billCode);
        JSONObject subscription = service == null ? null : subscription(userId, service);
        return subscription != null && subscription.getString("status").equals("ACT") ? subscription : null;
    }

    /** "1" when the user gets the service by SMS; a service the user has not got is "0". */
    private JSONObject smsChannel(int userId, String billCode) throws JSONException {
        JSONObject subscription = activeSubscription(userId, billCode);
        return ok(subscription == null ? "0" : subscription.optString("sms", "0"));
    }

    private JSONObject setSmsChannel(int userId, String billCode, String newStatus) throws JSONException {
        JSONObject subscription = activeSubscription(userId, billCode);
        if (subscription == null) {
            return error("You are not subscribed to this service");
        }
        subscription.put("sms", "1".equals(newStatus) ? "1" : "0");
        return done();
    }

    /**
     * The saved parameters. A weight program (INNOPR…) is saved as sent on activation,
     * gender_birthDate_height_waist_weight_program[_type], and read back with the age in years in
     * place of the birth date.
     */
    private JSONObject programParams(int userId, String billCode) throws JSONException {
        JSONObject subscription = activeSubscription(userId, billCode);
        if (subscription == null || !subscription.has("params")) {
            return error("No program data is saved");
        }
        String params = subscription.getString("params");
        if (billCode.startsWith("INNOPR")) {
            String[] fields = params.split("_");
            fields[1] = String.valueOf(age(fields[1]));
            params = String.join("_", fields);
        }
        return ok(params);
    }

    /** A weight program's update, program_weight_waist, changes the saved weight and waist. */
    private JSONObject updateProgramParams(int userId, String billCode, String params) throws JSONException {
        JSONObject subscription = activeSubscription(userId, billCode);
        if (subscription == null) {
            return error("You are not subscribed to this service");
        }
        if (billCode.startsWith("INNOPR") && subscription.has("params")) {
            String[] update = params.split("_");
            String[] fields = subscription.getString("params").split("_");
            if (update.length != 3) {
                return error("Send the program, the weight and the waist");
            }
            fields[4] = update[1];
            fields[3] = update[2];
            params = String.join("_", fields);
        }
        subscription.put("params", params);
        return done();
    }

    /** Whole years since a dd/MM/yyyy birth date; a number is taken as the age itself. */
    private static int age(String birthDate) {
        try {
            Date born = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH).parse(birthDate);
            java.util.Calendar now = java.util.Calendar.getInstance();
            java.util.Calendar then = java.util.Calendar.getInstance();
            then.setTime(born);
            int years = now.get(java.util.Calendar.YEAR) - then.get(java.util.Calendar.YEAR);
            return now.get(java.util.Calendar.DAY_OF_YEAR) < then.get(java.util.Calendar.DAY_OF_YEAR) ? years - 1 : years;
        } catch (java.text.ParseException e) {
            return parseInt(birthDate);
        }
    }

    // ---- categories, content, news and offers

    /** Each top-level category in its order, followed by its own sub-categories in theirs. */
    private JSONObject categories(boolean english) throws JSONException {
        List<JSONObject> categories = sorted("categories", "parentId", "mktOrder");
        List<JSONObject> ordered = new ArrayList<>();
        for (JSONObject top : categories) {
            if (top.getInt("parentId") == 0) {
                ordered.add(top);
                for (JSONObject child : categories) {
                    if (child.getInt("parentId") == top.getInt("id")) {
                        ordered.add(child);
                    }
                }
            }
        }
        JSONArray result = new JSONArray();
        for (JSONObject category : ordered) {
            int children = 0;
            for (JSONObject other : categories) {
                children += other.getInt("parentId") == category.getInt("id") ? 1 : 0;
            }
            result.put(new JSONObject()
                    .put("id", category.getInt("id"))
                    .put("name", english ? category.getString("name") : category.getString("nameAr"))
                    .put("description", category.getString("description"))
                    .put("parentId", category.getInt("parentId"))
                    .put("iconURL", url() + "/media/category-" + category.getInt("id") + ".png")
                    .put("subCount", children)
                    .put("mktOrder", category.getInt("mktOrder"))
                    .put("servicehasFAQ", category.getInt("servicehasFAQ")));
        }
        return ok(result);
    }

    /** The content of the user's active services that is newer than lastUpdate, newest first. */
    private JSONObject newContent(int userId, String lastUpdate) throws JSONException {
        List<JSONObject> contents = new ArrayList<>();
        for (JSONObject content : list("contents")) {
            JSONObject service = find("services", "id", content.getInt("serviceId"));
            JSONObject subscription = subscription(userId, service);
            if (subscription != null && subscription.getString("status").equals("ACT")
                    && (lastUpdate == null || content.getString("date").compareTo(lastUpdate) > 0)) {
                contents.add(content);
            }
        }
        contents.sort(Comparator.comparing((JSONObject c) -> c.optString("date")).reversed());
        JSONArray result = new JSONArray();
        for (JSONObject content : contents) {
            JSONObject service = find("services", "id", content.getInt("serviceId"));
            boolean media = content.has("image") || content.has("video") || content.has("audio");
            result.put(new JSONObject()
                    .put("contentId", content.getString("contentId"))
                    .put("contentType", media ? 2 : 1)
                    .put("date", content.getString("date"))
                    .put("serviceId", service.getInt("id"))
                    .put("text", content.getString("text"))
                    .put("orginator", "Premium")
                    .put("image", mediaUrl(content, "image"))
                    .put("vedio", mediaUrl(content, "video"))
                    .put("audio", mediaUrl(content, "audio"))
                    .put("lastUpdate", content.getString("date"))
                    .put("serviceBillCode", service.getString("billCode"))
                    .put("serviceNameEn", service.getString("name"))
                    .put("serviceNameAr", service.getString("nameAr"))
                    .put("serviceDescEn", service.getString("description"))
                    .put("serviceDescAr", service.getString("descriptionAr")));
        }
        return ok(result);
    }

    /** An absolute media URL, or the text "null" that the app reads as none. */
    private String mediaUrl(JSONObject item, String key) {
        String path = item.optString(key, "");
        return path.isEmpty() ? "null" : path.startsWith("/") ? url() + path : path;
    }

    private JSONObject news(boolean english) throws JSONException {
        JSONArray result = new JSONArray();
        for (JSONObject item : sortedDescending("news", "creationDate")) {
            JSONObject news = new JSONObject(item.toString());
            news.put("imageURL", mediaUrl(item, "imageURL"));
            news.put("categoryName", categoryName(item.optInt("categoryId"), english));
            news.put("premiumServiceName", serviceName(item.optInt("premiumServiceId"), english));
            result.put(news);
        }
        return result.length() == 0 ? empty("No news") : ok(result);
    }

    private JSONObject offers(boolean english) throws JSONException {
        JSONArray result = new JSONArray();
        for (JSONObject item : sortedDescending("offers", "validFrom")) {
            JSONObject offer = new JSONObject(item.toString());
            JSONObject service = find("services", "id", item.optInt("premiumServiceId"));
            offer.put("imageURL", mediaUrl(item, "imageURL"));
            offer.put("categoryName", categoryName(item.optInt("categoryId"), english));
            offer.put("premiumServiceName", serviceName(item.optInt("premiumServiceId"), english));
            offer.put("serviceBillCode", service == null ? "" : service.getString("billCode"));
            offer.put("serviceprice", service == null ? "" : service.getString("price"));
            result.put(offer);
        }
        return result.length() == 0 ? empty("No offers") : ok(result);
    }

    private String categoryName(int id, boolean english) throws JSONException {
        JSONObject category = find("categories", "id", id);
        return category == null ? "" : category.getString(english ? "name" : "nameAr");
    }

    private String serviceName(int id, boolean english) throws JSONException {
        JSONObject service = find("services", "id", id);
        return service == null ? "" : service.getString(english ? "name" : "nameAr");
    }

    private JSONObject checkUpdate(String appVersion) throws JSONException {
        JSONObject latest = state.getJSONObject("latestVersion");
        if (latest.getString("versionNumber").equals(appVersion)) {
            return error("You have the latest version");
        }
        return envelope(1, "").put("data", new JSONObject()
                .put("versionNumber", latest.getString("versionNumber"))
                .put("versionUrl", mediaUrl(latest, "versionUrl"))
                .put("currentVersion", latest.getString("currentVersion")));
    }

    // ---- profile, notifications and complaints

    private static final String[][] PROFILE_LOOKUPS = {
            // profile field, reply object, list, id key, name key
            {"cityId", "city", "cities", "cityId", "cityName"},
            {"areaId", "area", "areas", "areaId", "areaName"},
            {"educationLevelId", "educationLevel", "educationLevels", "eduLevelId", "eduLevelName"},
            {"educationSpesId", "educationSpeciality", "educationSpecialities", "eduSpecialityId", "eduSpecialityName"},
            {"universityId", "educationUniversity", "educationUniversities", "universityId", "universityName"},
            {"proffessionId", "profession", "professions", "professionId", "professionName"},
            {"genderId", "gender", "genders", "genderId", "genderName"},
            {"maritalStatusId", "maritalStatus", "maritalStatuses", "maritalStatusId", "maritalStatusName"},
    };
    private static final String[] PROFILE_TEXTS = {"firstName", "lastName", "birthDate", "hoppies", "email"};

    /** The stored profile with each id turned into its list entry; what is not set reads "null". */
    private JSONObject profile(int userId) throws JSONException {
        if (find("users", "userId", userId) == null) {
            return error("Sign in first");
        }
        JSONObject stored = state.getJSONObject("profiles").optJSONObject(String.valueOf(userId));
        JSONObject profile = new JSONObject();
        for (String key : PROFILE_TEXTS) {
            profile.put(key, stored == null || stored.optString(key).isEmpty() ? JSONObject.NULL : stored.getString(key));
        }
        for (String[] lookup : PROFILE_LOOKUPS) {
            JSONObject entry = null;
            for (JSONObject item : list(state.getJSONObject("profileLists").getJSONArray(lookup[2]))) {
                if (stored != null && item.getString(lookup[3]).equals(stored.optString(lookup[0]))) {
                    entry = item;
                }
            }
            profile.put(lookup[1], new JSONObject().put(lookup[3], entry == null ? 0 : entry.getInt(lookup[3]))
                    .put(lookup[4], entry == null ? JSONObject.NULL : entry.getString(lookup[4])));
        }
        return ok(profile);
    }

    private JSONObject setProfile(int userId, Map<String, String> q) throws JSONException {
        if (find("users", "userId", userId) == null) {
            return error("Sign in first");
        }
        JSONObject profile = new JSONObject();
        for (String key : PROFILE_TEXTS) {
            profile.put(key, q.getOrDefault(key, ""));
        }
        for (String[] lookup : PROFILE_LOOKUPS) {
            profile.put(lookup[0], q.getOrDefault(lookup[0], ""));
        }
        state.getJSONObject("profiles").put(String.valueOf(userId), profile);
        return done();
    }

    private JSONObject notifications(int userId, int page) throws JSONException {
        JSONArray result = new JSONArray();
        List<JSONObject> all = sortedDescending("notifications", "notifyDate");
        all.removeIf(n -> n.optInt("userId") != 0 && n.optInt("userId") != userId);
        for (JSONObject item : all.subList(Math.min(all.size(), (page - 1) * PAGE_SIZE), Math.min(all.size(), page * PAGE_SIZE))) {
            JSONObject notification = new JSONObject(item.toString());
            notification.remove("userId");
            result.put(notification);
        }
        return result.length() == 0 ? empty("No notifications") : ok(result);
    }

    private JSONObject complaints(int userId) throws JSONException {
        JSONArray result = new JSONArray();
        for (JSONObject item : sortedDescending("complaints", "date")) {
            if (item.getInt("userId") == userId) {
                result.put(complaintJson(item));
            }
        }
        return result.length() == 0 ? empty("You have no complaints") : ok(result);
    }

    private JSONObject complaint(int userId, String complaintId) throws JSONException {
        JSONObject item = find("complaints", "id", complaintId);
        return item == null || item.getInt("userId") != userId ? error("No such complaint") : ok(complaintJson(item));
    }

    private static JSONObject complaintJson(JSONObject item) throws JSONException {
        return new JSONObject().put("id", item.getString("id")).put("title", item.getString("title"))
                .put("text", item.getString("text")).put("date", item.getString("date"))
                .put("status", item.getString("status")).put("alternativeNumber", item.getString("alternativeNumber"));
    }

    private JSONObject submitComplaint(int userId, Map<String, String> q) throws JSONException {
        String title = q.getOrDefault("complaintTitle", "").trim();
        String text = q.getOrDefault("complaintText", "").trim();
        if (find("users", "userId", userId) == null) {
            return error("Sign in first");
        }
        if (title.isEmpty() || text.isEmpty()) {
            return error("A complaint needs a title and a text");
        }
        state.getJSONArray("complaints").put(new JSONObject()
                .put("id", String.valueOf(state.getJSONArray("complaints").length() + 1))
                .put("userId", userId).put("title", title).put("text", text)
                .put("date", format(new Date())).put("status", "Open")
                .put("alternativeNumber", q.getOrDefault("alternativeNumber", ""))
                .put("type", q.getOrDefault("complaintType", "0")));
        return done();
    }

    // ---- media

    /** A small picture for .png names; a few bytes standing for sound, video or the app file otherwise. */
    private static byte[] media(String path) throws IOException {
        if (!path.endsWith(".png")) {
            return ("media " + path).getBytes(StandardCharsets.UTF_8);
        }
        BufferedImage image = new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB);
        int color = 0x3F51B5 ^ (path.hashCode() & 0x7F7F7F);
        for (int x = 0; x < 32; x++) {
            for (int y = 0; y < 32; y++) {
                image.setRGB(x, y, color);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    // ---- state helpers

    private List<JSONObject> list(String key) throws JSONException {
        return list(state.getJSONArray(key));
    }

    private static List<JSONObject> list(JSONArray array) throws JSONException {
        List<JSONObject> items = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            items.add(array.getJSONObject(i));
        }
        return items;
    }

    private JSONObject find(String key, String field, Object value) throws JSONException {
        for (JSONObject item : list(key)) {
            if (item.optString(field).equals(String.valueOf(value))) {
                return item;
            }
        }
        return null;
    }

    private List<JSONObject> sorted(String key, String first, String second) throws JSONException {
        List<JSONObject> items = list(key);
        items.sort(Comparator.comparingInt((JSONObject o) -> o.optInt(first)).thenComparingInt(o -> o.optInt(second)));
        return items;
    }

    private List<JSONObject> sortedDescending(String key, String field) throws JSONException {
        List<JSONObject> items = list(key);
        items.sort(Comparator.comparing((JSONObject o) -> o.optString(field)).reversed());
        return items;
    }

    private static int parseInt(String text) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException | NullPointerException e) {
            return 0;
        }
    }

    private static String format(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(date);
    }

    static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
