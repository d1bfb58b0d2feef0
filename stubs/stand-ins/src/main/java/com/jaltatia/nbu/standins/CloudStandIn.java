// Stand-in for the platform cloud, for running and testing this project locally: a small HTTP
// server (com.sun.net.httpserver) with an in-memory store of accounts, tokens and sent emails.
package com.jaltatia.nbu.standins;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * v1: POST {"method":..,"params":{..}} to any path (the clients add /internal, /internal/account ...),
 * token in the "token" query parameter or in params; answer {"error_code":0,"result":{..}} or
 * {"error_code":code,"msg":..}; OAuth posts its params to /oauth2/api/{method}. v2: POST the params object to
 * /api/v2/internal/{method} (or /api/v2/internal/eap/{method}); answer
 * {"errorCode":0,"msg":"Success","result":{..}}. GET on any path answers 200 (region monitor probe);
 * GET /stand-in/emails lists the emails "sent", GET /stand-in/{kind} what else it was sent to deliver
 * (pushes, notifications, deviceMessages, subscriptions).
 */
public class CloudStandIn {

    public static final int ACCOUNT_NOT_FOUND = -20600;
    public static final int WRONG_PASSWORD = -20601;
    public static final int ACCOUNT_EXISTS = -20603;
    public static final int WRONG_EMAIL_FORMAT = -20200;
    public static final int WRONG_PASSWORD_FORMAT = -20615;
    public static final int INVALID_TOKEN = -20651;
    public static final int BAD_REQUEST = -40209;
    public static final int UNKNOWN_METHOD = -40210;

    private final HttpServer server;
    /**
     * Accounts by lower-cased email; each holds accountId, email, username, nickname, countryCode, regTime, password,
     * and while MFA is on, mfa: MFAType, the bound terminalUUID, an open MFAProcessId and the terminal it came from.
     */
    private final Map<String, JSONObject> accounts = new ConcurrentHashMap<>();
    /** Issued tokens to lower-cased email. */
    private final Map<String, String> tokens = new ConcurrentHashMap<>();
    private final List<JSONObject> sentEmails = new CopyOnWriteArrayList<>();
    /** What it was sent to deliver, by kind (pushes, notifications, deviceMessages, subscriptions). */
    private final Map<String, List<JSONObject>> delivered = new ConcurrentHashMap<>();

    /** Binds 127.0.0.1:port (0 picks a free port); call start(). */
    public CloudStandIn(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
    }

    public CloudStandIn start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String url() {
        return "http://127.0.0.1:" + port();
    }

    /** Emails sent through sendEmail and reset-password requests, oldest first. */
    public List<JSONObject> sentEmails() {
        return sentEmails;
    }

    /** What it was sent to deliver of this kind, oldest first. */
    public List<JSONObject> delivered(String kind) {
        return delivered.computeIfAbsent(kind, k -> new CopyOnWriteArrayList<>());
    }

    /** Thrown by the handlers; becomes the cloud's error answer. */
    static class CloudError extends RuntimeException {
        final int code;

        CloudError(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        try (ex) {
            String path = ex.getRequestURI().getPath();
            if ("GET".equals(ex.getRequestMethod())) {
                String kind = path.startsWith("/stand-in/") ? path.substring("/stand-in/".length()) : null;
                reply(ex, kind == null ? "OK" : new JSONArray("emails".equals(kind) ? sentEmails : delivered(kind)).toString());
                return;
            }
            boolean v2 = path.startsWith("/api/v2/");
            JSONObject out;
            try {
                String text = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                JSONObject body = text.isBlank() ? new JSONObject() : new JSONObject(text);
                String last = path.substring(path.lastIndexOf('/') + 1);
                JSONObject result = v2 ? v2(last, body) : v1(body.optString("method", last), body.optJSONObject("params", body),
                        query(ex.getRequestURI().getRawQuery()).get("token"));
                out = new JSONObject().put(v2 ? "errorCode" : "error_code", 0).put("msg", "Success")
                        .put("result", result);
            } catch (CloudError e) {
                out = new JSONObject().put(v2 ? "errorCode" : "error_code", e.code).put("msg", e.getMessage());
            } catch (RuntimeException e) { // bad JSON or params
                out = new JSONObject().put(v2 ? "errorCode" : "error_code", BAD_REQUEST).put("msg", e.getMessage());
            }
            reply(ex, out.toString());
        }
    }

    private JSONObject v1(String method, JSONObject p, String queryToken) {
        String token = queryToken != null ? queryToken : p.optString("token", null);
        switch (method) {
            case "register":
                return pub(register(p));
            case "login":
            case "loginV1":
                return login(checked(p), p.optBoolean("refreshTokenNeeded"));
            case "getAccountInfo":
            case "getAccountInfoByToken":
            case "verifyToken":
                return pub(byToken(token));
            case "updateAccountInfo":
                return pub(update(byToken(token), p));
            case "getResetPasswordEmail":
                JSONObject acc = byEmail(str(p, "email", "cloudUserName"));
                sentEmails.add(new JSONObject().put("toAddress", acc.getString("email"))
                        .put("subject", "Reset password").put("content", "Reset the password of " + acc.getString("email")));
                return new JSONObject();
            case "sendEmail":
                sentEmails.add(p);
                return new JSONObject();
            case "getAccountToken":
                String accountToken = newId();
                tokens.put(accountToken, key(byToken(token).getString("email")));
                return new JSONObject().put("accountToken", accountToken);
            // Devices: it keeps none. A device token is a token it issued, and a device asked about with
            // an account (by token or id) is taken as that account's own (role 0).
            case "getDeviceUserInfo":
                return new JSONObject().put("userList", new JSONArray().put(new JSONObject()
                        .put("accountId", byToken(p.optString("deviceToken", null)).getString("accountId")).put("role", 0)));
            case "getDeviceUserInfoByDeviceId": // a device id names no account it knows
                return new JSONObject().put("userList", new JSONArray());
            case "checkDeviceToken":
                byToken(p.optString("deviceToken", null));
                return new JSONObject();
            case "checkDeviceTokenWithId":
                byToken(p.optString("deviceToken", null));
                return new JSONObject().put("verifyUrl", url());
            case "checkBindStatus":
                byToken(token);
                return new JSONObject();
            case "getDevUserRoleByAccountId":
                byAccountId(p.optString("accountId"));
                return new JSONObject().put("role", 0);
            case "getDeviceBasicInfo":
                return unknown("hwId", "oemId", "deviceType", "fwVersion");
            case "getDeviceFirstOnboardTime":
                return unknown("firstOnboardTime");
            case "getDeviceInfo":
                return unknown("deviceType", "deviceName", "deviceMac", "deviceModel", "deviceHwVer", "fwVer", "oemId", "hwId")
                        .put("deviceId", p.getString("deviceId")).put("status", -1).put("appServerUrl", url());
            case "getDeviceBindStatInfo": // bind times unknown
                return new JSONObject();
            case "pushForApps":
                p.getJSONArray("cloudUserNames").forEach(name -> byEmail((String) name));
                delivered("pushes").add(p);
                return new JSONObject();
            case "pushForAppsByAccountId":
                p.getJSONArray("accountIds").forEach(id -> byAccountId((String) id));
                delivered("pushes").add(p);
                return new JSONObject();
            case "pushDeviceMsg": // sendNotification sends this method too, told apart by its misc
                delivered(p.has("misc") ? "notifications" : "deviceMessages").add(p);
                return new JSONObject();
            case "subscribeAccountEvents":
                JSONArray subscriptions = p.getJSONArray("subscriptions");
                subscriptions.forEach(s -> byAccountId(((JSONObject) s).getString("accountId")));
                subscriptions.forEach(s -> delivered("subscriptions").add((JSONObject) s));
                return new JSONObject().put("subscribeEvents", subscriptions);
            case "getSubscriptions":
                return subscriptions(p.getJSONArray("accountIds"));
            // OAuth, dispatched by path: it keeps no OAuth clients or grants.
            case "getValidClientList":
                byToken(token);
                return new JSONObject().put("clientList", new JSONArray());
            case "getAuthCode":
                byToken(token);
                return new JSONObject().put("authCode", newId());
            case "revoke":
                byToken(token);
                return new JSONObject();
            default:
                throw new CloudError(UNKNOWN_METHOD, "Method not supported by the stand-in: " + method);
        }
    }

    /** Each account's events, from the subscriptions it recorded. */
    private JSONObject subscriptions(JSONArray accountIds) {
        JSONArray out = new JSONArray();
        for (Object id : accountIds) {
            byAccountId((String) id);
            out.put(new JSONObject().put("accountId", id).put("events", delivered("subscriptions").stream()
                    .filter(s -> id.equals(s.optString("accountId")))
                    .flatMap(s -> s.getJSONArray("events").toList().stream()).distinct().toList()));
        }
        return new JSONObject().put("subscribeEvents", out);
    }

    private JSONObject byAccountId(String accountId) {
        return accounts.values().stream().filter(a -> a.getString("accountId").equals(accountId))
                .findFirst().orElseThrow(() -> new CloudError(ACCOUNT_NOT_FOUND, "Account not found."));
    }

    /** For a device it keeps nothing of: each field its parser needs, unknown (""). */
    private static JSONObject unknown(String... fields) {
        JSONObject out = new JSONObject();
        for (String field : fields) {
            out.put(field, "");
        }
        return out;
    }

    private JSONObject v2(String method, JSONObject p) {
        switch (method) {
            case "getAccountInfo":
                return pub(byEmail(str(p, "cloudUserName", "email")));
            case "getAccountInfoById":
                return pub(byAccountId(p.optString("accountId")));
            case "getAccountInfoByTokenWithCache":
                return pub(byToken(p.optString("token", null)));
            case "sendEmail":
                sentEmails.add(p);
                return new JSONObject();
            case "updateAccountInfo":
                return pub(update(byEmail(str(p, "cloudUserName")), p));
            case "checkPassword":
                return pub(checked(p));
            case "login":
                return mfaLogin(p);
            case "checkMFACodeAndLogin":
                return mfaCodeLogin(p);
            case "getMFAFeatureStatus":
                JSONObject mfa = byAccountId(p.optString("accountId")).optJSONObject("mfa");
                return new JSONObject().put("MFAFeatureEnabled", mfa != null)
                        .put("terminalBound", mfa != null
                                && p.optString("terminalUUID").equals(mfa.optString("terminalUUID", null)))
                        .put("supportedMFATypes", mfa == null ? new JSONArray() : new JSONArray().put(mfa.getInt("MFAType")));
            case "getTOTPUrl": // no real TOTP: a URL naming the account
                return new JSONObject().put("TOTPUrl", "otpauth://totp/" + checked(p).getString("email"));
            case "enableMFA": // any code is taken; a terminal UUID in the params is bound
                checked(p).put("mfa", new JSONObject().put("MFAType", p.getInt("MFAType"))
                        .put("terminalUUID", p.optJSONObject("MFAParams", new JSONObject()).optString("terminalUUID", null)));
                return new JSONObject();
            case "disableMFA":
                checked(p).remove("mfa");
                return new JSONObject();
            case "sendDisableMFAEmail":
                String email = checked(p).getString("email");
                sentEmails.add(new JSONObject().put("toAddress", email).put("subject", "Disable MFA")
                        .put("content", "Disable the MFA of " + email));
                return new JSONObject();
            // Devices: the stand-in keeps none, so it answers from the ids, tokens and serials it is sent.
            case "getOwnerInfoByDeviceToken":
            case "checkDeviceToken":
                return new JSONObject(withDeviceToken(p), "deviceId", "serviceId");
            case "checkDeviceTokenWithId":
                return new JSONObject(withDeviceToken(p), "deviceId", "serviceId").put("verifyUrl", url());
            case "getDeviceInfoBySn":
                return new JSONObject().put("deviceId", p.getString("sn"));
            case "batchGetDeviceInfoForBizCloud":
                return devices(p.getJSONArray("deviceIdList"), new JSONObject().put("errorCode", 0));
            case "passthroughForBizCloud": // comes back as it was sent
                return new JSONObject(p, "deviceId", "deviceType", "requestData");
            case "getDeviceFeatureInfo":
                return new JSONObject().put("featureInfo", keyed(p.getJSONArray("deviceIdList"), new JSONObject()));
            case "getDeviceInfo":
                if (p.optString("accountId", null) != null) {
                    byAccountId(p.getString("accountId"));
                }
                return new JSONObject(p, "deviceId");
            case "getDeviceListByPage":
                byAccountId(p.optString("accountId"));
                return new JSONObject().put("deviceList", new JSONArray()).put("totalNum", 0)
                        .put("currentIndex", p.opt("index"));
            case "unbindDevice":
                byAccountId(p.optString("accountId"));
                return new JSONObject();
            case "abandonDeviceUserRole":
                if (p.optString("accountId", null) != null) {
                    byAccountId(p.getString("accountId"));
                } else {
                    byEmail(str(p, "cloudUserName"));
                }
                return new JSONObject();
            case "pushForAppsWithLocale":
                p.getJSONArray("accountIds").forEach(id -> byAccountId(id.toString()));
                delivered("pushes").add(p);
                return new JSONObject();
            // Firmware: the newest a device can have is the one it runs.
            case "batchGetIntlFwList":
                if (p.has("queryList")) { // the eap form, at /api/v2/internal/eap/batchGetIntlFwList
                    p.getJSONArray("queryList")
                            .forEach(q -> ((JSONObject) q).put("fwVer", ((JSONObject) q).opt("devFwCurrentVer")));
                    return new JSONObject().put("fwList", p.getJSONArray("queryList"));
                }
                return devices(p.getJSONArray("deviceIdList"), new JSONObject());
            case "checkFwUpdateStatus":
                return devices(p.getJSONArray("deviceList"), new JSONObject().put("errorCode", 0).put("canUpdate", false));
            // Regions: those of its accounts, every service served by the stand-in itself.
            case "getAllRegionCodeInfo":
                JSONArray regions = new JSONArray();
                accounts.values().stream().map(a -> a.getString("countryCode")).distinct()
                        .forEach(code -> regions.put(new JSONObject().put("regionCode", code).put("regionName", code)));
                return new JSONObject().put("regionCodeInfos", regions);
            case "getServiceRegion":
                return new JSONObject().put("serviceRegion", p.optString("regionCode", null));
            case "getDeviceServiceUrl":
                return new JSONObject().put("serviceUrls", keyed(withDeviceToken(p).getJSONArray("serviceIds"), url()));
            case "getServiceUrl":
                return new JSONObject().put("serviceUrls", keyed(p.getJSONArray("serviceIds"), url()));
            default:
                throw new CloudError(UNKNOWN_METHOD, "Method not supported by the stand-in: " + method);
        }
    }

    private synchronized JSONObject register(JSONObject p) {
        String email = str(p, "email", "cloudUserName");
        String password = str(p, "password", "cloudPassword");
        if (email == null || !email.matches("[^@\\s]+@[^@\\s]+")) {
            throw new CloudError(WRONG_EMAIL_FORMAT, "Wrong email format.");
        }
        if (password == null || password.isEmpty()) {
            throw new CloudError(WRONG_PASSWORD_FORMAT, "Wrong password format.");
        }
        if (accounts.containsKey(key(email))) {
            throw new CloudError(ACCOUNT_EXISTS, "Account already exists.");
        }
        JSONObject acc = new JSONObject().put("accountId", newId())
                .put("email", email).put("password", password)
                .put("username", p.optString("username", email)).put("nickname", p.optString("nickname", email))
                .put("countryCode", p.optString("countryCode", "US"))
                .put("regTime", DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss").format(LocalDateTime.now()));
        accounts.put(key(email), acc);
        return acc;
    }

    /** A new token for the account. */
    private JSONObject login(JSONObject acc, boolean refreshTokenNeeded) {
        String token = newId();
        tokens.put(token, key(acc.getString("email")));
        JSONObject out = pub(acc).put("token", token);
        if (refreshTokenNeeded) {
            out.put("refreshToken", newId());
        }
        return out;
    }

    /** The account these credentials name, if the password is its own. */
    private JSONObject checked(JSONObject p) {
        JSONObject acc = byEmail(str(p, "cloudUserName", "email", "username"));
        if (!acc.getString("password").equals(str(p, "cloudPassword", "password"))) {
            throw new CloudError(WRONG_PASSWORD, "Wrong password.");
        }
        return acc;
    }

    /** v2 login: with MFA on and a terminal not bound, no token but an MFA process to finish with the code. */
    private JSONObject mfaLogin(JSONObject p) {
        JSONObject acc = checked(p);
        JSONObject mfa = acc.optJSONObject("mfa");
        if (mfa == null || p.optString("terminalUUID").equals(mfa.optString("terminalUUID", null))) {
            return login(acc, p.optBoolean("refreshTokenNeeded"));
        }
        String process = newId();
        mfa.put("MFAProcessId", process).put("processTerminalUUID", p.optString("terminalUUID", null));
        return new JSONObject().put("accountId", acc.getString("accountId")).put("email", acc.getString("email"))
                .put("MFAProcessId", process).put("supportedMFATypes", new JSONArray().put(mfa.getInt("MFAType")));
    }

    /** Finishes an MFA process it started, taking any code; binds the terminal of that login if asked. */
    private JSONObject mfaCodeLogin(JSONObject p) {
        JSONObject acc = byEmail(str(p, "cloudUserName"));
        JSONObject mfa = acc.optJSONObject("mfa");
        if (mfa == null || !p.optString("MFAProcessId").equals(mfa.optString("MFAProcessId", null))
                || p.optString("code").isEmpty()) {
            throw new CloudError(INVALID_TOKEN, "MFA process or code is invalid.");
        }
        mfa.remove("MFAProcessId");
        if (p.optBoolean("terminalBindEnabled")) {
            mfa.put("terminalUUID", mfa.opt("processTerminalUUID"));
        }
        return login(acc, false);
    }

    /** The request, if its device token is one it issued (as v1 takes device tokens). */
    private JSONObject withDeviceToken(JSONObject p) {
        byToken(p.optString("deviceToken", null));
        return p;
    }

    /** {"deviceList": [..]}: for each device it was sent (an id, or an object with a deviceId), its id and these fields. */
    private static JSONObject devices(JSONArray sent, JSONObject fields) {
        JSONArray list = new JSONArray();
        for (Object device : sent) {
            list.put(new JSONObject(fields.toMap())
                    .put("deviceId", device instanceof JSONObject ? ((JSONObject) device).get("deviceId") : device));
        }
        return new JSONObject().put("deviceList", list);
    }

    /** {id: value} for each id it was sent. */
    private static JSONObject keyed(JSONArray ids, Object value) {
        JSONObject out = new JSONObject();
        ids.forEach(id -> out.put(id.toString(), value));
        return out;
    }

    private synchronized JSONObject update(JSONObject acc, JSONObject p) {
        for (String field : new String[] {"nickname", "countryCode"}) {
            if (p.optString(field, null) != null) {
                acc.put(field, p.getString(field));
            }
        }
        return acc;
    }

    private JSONObject byEmail(String email) {
        JSONObject acc = email == null ? null : accounts.get(key(email));
        if (acc == null) {
            throw new CloudError(ACCOUNT_NOT_FOUND, "Account not found.");
        }
        return acc;
    }

    private JSONObject byToken(String token) {
        String email = token == null ? null : tokens.get(token);
        if (email == null) {
            throw new CloudError(INVALID_TOKEN, "Token is invalid or expired.");
        }
        return accounts.get(email);
    }

    /** The account as the cloud shows it: every field but the password and the MFA state. */
    private static JSONObject pub(JSONObject acc) {
        JSONObject out = new JSONObject(acc.toMap());
        out.remove("password");
        out.remove("mfa");
        return out;
    }

    private static String str(JSONObject p, String... names) {
        for (String name : names) {
            if (p.optString(name, null) != null) {
                return p.getString(name);
            }
        }
        return null;
    }

    private static String newId() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    private static String key(String email) {
        return email.trim().toLowerCase();
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new ConcurrentHashMap<>();
        for (String part : raw == null ? new String[0] : raw.split("&")) {
            String[] kv = part.split("=", 2);
            if (kv.length == 2) {
                q.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
            }
        }
        return q;
    }

    private static void reply(HttpExchange ex, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }
}
