/*
 * A client for an app server's internal method-call interface. Each request method has a private
 * builder that makes a JSON object of the form {"method": name, "params": {...}}. The method sends
 * that object through the single AppServerCommon made in the constructor and turns the reply into
 * a typed result. Target URLs are the caller's base URL plus "/internal", with "/iot" added for
 * the device-user lookups by device ID and "/account" added for sendEmail. Replies are usually
 * null-checked and checked for required keys. They are then either read key by key with org.json
 * or written to text and mapped onto entity classes with JacksonUtil. The last two methods set a
 * request hook and a socket timeout on the same shared AppServerCommon.
 */
package com.jaltatia.nbu.common.cloud.api.impl;

import com.jaltatia.nbu.common.cloud.api.AppServerInternalApi;
import com.jaltatia.nbu.common.cloud.entity.AccountInfo;
import com.jaltatia.nbu.common.cloud.entity.AccountTokenRes;
import com.jaltatia.nbu.common.cloud.entity.AppServerAsyncResponseHandler;
import com.jaltatia.nbu.common.cloud.entity.CheckDevTokenRes;
import com.jaltatia.nbu.common.cloud.entity.Device;
import com.jaltatia.nbu.common.cloud.entity.DeviceBasicInfo;
import com.jaltatia.nbu.common.cloud.entity.DeviceBindStatInfo;
import com.jaltatia.nbu.common.cloud.entity.DeviceFirstOnboardTime;
import com.jaltatia.nbu.common.cloud.entity.DeviceTokenRegionInfo;
import com.jaltatia.nbu.common.cloud.entity.DeviceUserInfoRes;
import com.jaltatia.nbu.common.cloud.entity.DeviceUserRoleRes;
import com.jaltatia.nbu.common.cloud.entity.PushingInfo;
import com.jaltatia.nbu.common.cloud.entity.SubAccountEvtInfo;
import com.jaltatia.nbu.common.cloud.monitor.RegionUrlMonitor;
import com.jaltatia.nbu.common.exception.CloudException;
import com.jaltatia.nbu.common.exception.JSONException;
import com.jaltatia.nbu.common.exception.JSONParamMissException;
import com.jaltatia.nbu.common.exception.JSONParseException;
import com.jaltatia.nbu.common.exception.WeakPasswordException;
import com.jaltatia.nbu.common.httpclient.handler.HttpRequestHandler;
import com.jaltatia.nbu.common.httpclient.mgmt.HttpClientMgmt;
import com.jaltatia.nbu.common.utils.JSONUtil;
import com.jaltatia.nbu.common.utils.JacksonUtil;
import com.jaltatia.nbu.common.utils.PasswordUtil;

import java.io.IOException;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds no changing state of its own; every request goes through appServerCommon, so instances
 * differ only by the client manager and region monitor given at construction.
 */
public class AppServerInternalApiImpl extends AppServerBase implements AppServerInternalApi {

    private static final Logger log = LoggerFactory.getLogger(AppServerInternalApiImpl.class);

    /**
     * internal interfaces
     */
    private static final String INTERNAL = "/internal";

    /**
     * Added after INTERNAL, so base "B" becomes "B/internal/iot"; used by both the blocking and
     * async device-user lookups by device ID.
     */
    private static final String IOT = "/iot";

    /**
     * Added after INTERNAL for sendEmail only, so base "B" becomes "B/internal/account".
     */
    private static final String ACCOUNT = "/account";

    private static final String ACCOUNT_ID = "accountId";

    private static final String EMAIL = "email";

    private static final String VERIFY_URL = "verifyUrl";

    private static final String REGION = "region";

    private static final String USER_LIST = "userList";

    private static final String HW_ID = "hwId";

    private static final String OEM_ID = "oemId";

    private static final String DEVICE_TYPE = "deviceType";

    private static final String FW_VERSION = "fwVersion";

    private static final String FIRST_ONBOARD_TIME = "firstOnboardTime";

    /**
     * Read with optString(key, null), so a reply without it gives a null nickname rather than an
     * exception.
     */
    public static final String NICKNAME = "nickname";

    public static final String COUNTRY_CODE = "countryCode";

    /**
     * Keys handed to JSONUtil.validateParams before an AccountInfo is built; nickname and country
     * code are left out of this list and read as optional.
     */
    private final String[] ACCOUNT_INFO_PARAMS = new String[]{ACCOUNT_ID, EMAIL};

    /**
     * Single transport shared by every request method here and set up through setBeforeRequest and
     * setSocketTimeoutMs.
     */
    private final AppServerCommon appServerCommon;

    public AppServerInternalApiImpl(HttpClientMgmt httpClientMgmt, RegionUrlMonitor regionUrlMonitor) {
        this.appServerCommon = new AppServerCommon(httpClientMgmt, regionUrlMonitor);
    }

    /**
     * Sends getAccountInfoByToken to base + "/internal" and passes the token twice: inside params
     * and as the separate token argument of sendToAppServer. Most other methods here use the form
     * of sendToAppServer without a token.
     */
    @Override
    public AccountInfo getAccountInfoByToken(String url, String token)
            throws CloudException, JSONException, IOException {
        JSONObject req = buildGetAccountInfoPayload(token);

        JSONObject result = appServerCommon.sendToAppServer(url.concat(
                INTERNAL
        ), token, req);
        appServerCommon.checkResultIsNull(result);

        JSONUtil.validateParams(result, ACCOUNT_INFO_PARAMS);

        // Email, nickname and country code become null when absent, but the account ID is read
        // with getString, which throws if the key is missing.
        return new AccountInfo(result.optString(EMAIL, null), result.getString(ACCOUNT_ID),
                result.optString(NICKNAME, null), result.optString(COUNTRY_CODE, null));
    }

    /**
     * The reply is discarded, so this method reports nothing beyond what sendToAppServer throws.
     */
    @Override
    public void verifyToken(String url, String token)
            throws CloudException, JSONException, IOException {
        JSONObject req = buildVerifyTokenPayload(token);
        appServerCommon.sendToAppServer(url.concat(INTERNAL), token, req);
    }

    /**
     * Looks up the users bound to a device token within a service; the reply's userList array is
     * written back to text and mapped onto DeviceUserInfoRes objects.
     */
    @Override
    public List<DeviceUserInfoRes> getDeviceUserInfo(String url, String deviceToken,
                                                     String serviceId) throws CloudException, JSONException, IOException {

        JSONObject req = buildGetDeviceUserInfoPayload(deviceToken, serviceId);
        JSONObject res = appServerCommon.sendToAppServer(url.concat(
                INTERNAL
        ), req);
        appServerCommon.checkResultIsNull(res);

        // A reply without userList is reported as a missing parameter, not treated as an empty
        // list.
        if (!res.has(USER_LIST)) {
            throw new JSONParamMissException(res, USER_LIST);
        }
        JSONArray userList = res.getJSONArray(USER_LIST);

        String jsonStr = JacksonUtil.parseToStr(userList);
        List<DeviceUserInfoRes> deviceUserInfoRes = JacksonUtil.convertToList(jsonStr, DeviceUserInfoRes.class);

        // A null from convertToList counts as a parse failure, and the exception carries the JSON
        // text that could not be mapped.
        if (null == deviceUserInfoRes) {
            throw new JSONParseException(jsonStr);
        }
        return deviceUserInfoRes;
    }

    /**
     * Maps the whole reply object, not one field of it, onto CheckDevTokenRes; there is no
     * explicit key check before mapping, and a null mapping result becomes JSONParseException.
     */
    @Override
    public CheckDevTokenRes checkDeviceToken(String url, String deviceToken, String serviceId)
            throws CloudException, JSONException, IOException {
        JSONObject req = buildCheckDeviceTokenPayload(deviceToken, serviceId);

        JSONObject res = appServerCommon.sendToAppServer(url.concat(INTERNAL), req);
        String resJsonStr = JacksonUtil.parseToStr(res);
        CheckDevTokenRes checkDevTokenRes = JacksonUtil.convertTo(resJsonStr, CheckDevTokenRes.class);

        if (null == checkDevTokenRes) {
            throw new JSONParseException(resJsonStr);
        }

        return checkDevTokenRes;
    }

    /**
     * Unlike the other lookups here, a null reply is not an error: the caller's own base URL and
     * the region "unknown" are returned instead.
     */
    @Override
    public DeviceTokenRegionInfo checkDeviceTokenWithId(String url, String deviceToken, String deviceId, String serviceId)
            throws CloudException, JSONException, IOException {
        JSONObject req = buildCheckDeviceTokenWithIdPayload(deviceToken, deviceId, serviceId);

        JSONObject res = appServerCommon.sendToAppServer(url.concat(
                INTERNAL
        ), req);
        String appServerUrl = url;
        String region = "unknown";

        // Example: a reply {"verifyUrl": "U"} gives verify URL "U" and region "unknown";
        // {"verifyUrl": "U", "region": "R"} gives "U" and "R"; a non-null reply without verifyUrl
        // throws JSONParamMissException.
        if (null != res) {
            if (!res.has(VERIFY_URL)) {
                throw new JSONParamMissException(res, VERIFY_URL);
            }
            appServerUrl = res.getString(VERIFY_URL);
            region = res.has(REGION) ? res.getString(REGION) : region;
        }

        DeviceTokenRegionInfo deviceTokenRegionInfo = new DeviceTokenRegionInfo();
        deviceTokenRegionInfo.setRegion(region);
        deviceTokenRegionInfo.setVerifyUrl(appServerUrl);
        return deviceTokenRegionInfo;
    }

    /**
     * The subscriptions go out as a JSON array built from Jackson output; the reply's
     * subscribeEvents array is mapped back onto SubAccountEvtInfo objects.
     */
    @Override
    public List<SubAccountEvtInfo> subscribeAccountEvents(String url, List<SubAccountEvtInfo> subscriptions)
            throws CloudException, JSONException, IOException {
        JSONObject req = buildSubscribeAccountEventsPayload(subscriptions);

        JSONObject result = appServerCommon.sendToAppServer(url.concat(
                INTERNAL
        ), req);
        appServerCommon.checkResultIsNull(result);

        // optJSONArray returns null both when the key is absent and when it holds something other
        // than an array, so both cases raise JSONParamMissException.
        JSONArray subscribeEvents = result.optJSONArray("subscribeEvents");
        if (null == subscribeEvents) {
            throw new JSONParamMissException(result, "subscribeEvents");
        }

        return JacksonUtil.convertToList(subscribeEvents.toString(), SubAccountEvtInfo.class);
    }

    /**
     * Handles the reply the same way as subscribeAccountEvents; only the request differs, carrying
     * account IDs instead of subscription objects.
     */
    @Override
    public List<SubAccountEvtInfo> getSubscriptions(String url, List<String> accountIds)
            throws CloudException, JSONException, IOException {
        JSONObject req = buildGetSubscriptionsPayload(accountIds);

        JSONObject result = appServerCommon.sendToAppServer(url.concat(
                INTERNAL
        ), req);
        appServerCommon.checkResultIsNull(result);

        JSONArray subscribeEvents = result.optJSONArray("subscribeEvents");
        if (null == subscribeEvents) {
            throw new JSONParamMissException(result, "subscribeEvents");
        }

        return JacksonUtil.convertToList(subscribeEvents.toString(), SubAccountEvtInfo.class);
    }

    /**
     * At least one of iosMessage and androidMessage must be non-null, or the builder throws
     * NullPointerException before anything is sent; the reply is ignored.
     */
    @Override
    public void pushForApps(String url, List<String> cloudUserNames, List<String> appTypes, JSONObject iosMessage,
                            JSONObject androidMessage)
            throws CloudException, JSONException, IOException {
        JSONObject req = buildPushForAppsPayload(cloudUserNames, appTypes, iosMessage, androidMessage);
        appServerCommon.sendToAppServer(url.concat(INTERNAL), req);
    }

    /**
     * hwId is checked explicitly and deviceType through getString, which throws if it is missing;
     * oemId and fwVersion use optString and become empty strings when absent.
     */
    @Override
    public DeviceBasicInfo getDeviceBasicInfo(String url, String deviceId)
            throws CloudException, JSONException, IOException {

        JSONObject req = buildGetDeviceBasicInfo(deviceId);

        JSONObject result = appServerCommon.sendToAppServer(url.concat(
                INTERNAL
        ), req);
        appServerCommon.checkResultIsNull(result);

        if (!result.has(HW_ID)) {
            throw new JSONParamMissException(result, HW_ID);
        }

        return new DeviceBasicInfo(result.getString(HW_ID),
                result.optString(OEM_ID), result.getString(DEVICE_TYPE),
                result.optString(FW_VERSION));

    }

    /**
     * The onboard time is handed on as the raw string from the reply; no date parsing happens
     * here.
     */
    @Override
    public DeviceFirstOnboardTime getDeviceFirstOnboardTime(String url, String deviceId)
            throws CloudException, JSONException, IOException {

        JSONObject result = appServerCommon.sendToAppServer(url.concat(
                INTERNAL
        ), buildGetDeviceFirstOnboardTime(deviceId));
        appServerCommon.checkResultIsNull(result);

        if (!result.has(FIRST_ONBOARD_TIME)) {
            throw new JSONParamMissException(result, FIRST_ONBOARD_TIME);
        }

        return new DeviceFirstOnboardTime(result.getString(FIRST_ONBOARD_TIME));

    }

    /**
     * Handles the result like getDeviceUserInfo, but the lookup is keyed by device ID plus IP and
     * sent to base + "/internal/iot". The array is turned into text with JSONArray.toString rather
     * than JacksonUtil.
     */
    @Override
    public List<DeviceUserInfoRes> getDeviceUserInfoByDeviceId(String url, String deviceId,
                                                               String ip)
            throws CloudException, JSONException, IOException {
        JSONObject req = buildGetDeviceUserInfoByDeviceIdPayload(deviceId, ip);

        JSONObject res = appServerCommon.sendToAppServer(url.concat(INTERNAL).concat(IOT), req);
        appServerCommon.checkResultIsNull(res);

        if (!res.has(USER_LIST)) {
            throw new JSONParamMissException(res, USER_LIST);
        }
        JSONArray userList = res.getJSONArray(USER_LIST);
        String jsonStr = userList.toString();
        List<DeviceUserInfoRes> deviceUserInfoRes = JacksonUtil.convertToList(jsonStr, DeviceUserInfoRes.class);
        if (null == deviceUserInfoRes) {
            throw new JSONParseException(jsonStr);
        }

        return deviceUserInfoRes;
    }

    /**
     * Non-blocking form of getDeviceUserInfoByDeviceId with the same payload and path and no
     * token. It takes a socket timeout in milliseconds and a request ID for each call. The reply
     * goes to responseHandler instead of being returned, so the userList checks above are not
     * applied here.
     */
    @Override
    public void getDeviceUserInfoByDeviceIdAsync(String url, String deviceId, String ip,
                                                 int soTimeoutMs, Long reqId,
                                                 AppServerAsyncResponseHandler responseHandler)
            throws IOException {
        JSONObject req = buildGetDeviceUserInfoByDeviceIdPayload(deviceId, ip);

        appServerCommon.sendToAppServerAsync(url.concat(INTERNAL).concat(IOT), null, req,
                soTimeoutMs, reqId, responseHandler, null);
    }

    /**
     * The password strength check runs first, so a weak password throws WeakPasswordException
     * without any request being built or sent.
     */
    @Override
    public void register(String url, String email, String username, String password) throws CloudException, JSONException, IOException, WeakPasswordException {
        if (PasswordUtil.isWeakPassword(password)) {
            throw new WeakPasswordException();
        }

        JSONObject req = buildRegisterPayload(email, username, password);
        appServerCommon.sendToAppServer(url.concat(INTERNAL), req);

    }

    /**
     * Sent to base + "/internal/account", the only method using that path; the reply is ignored.
     */
    @Override
    public void sendEmail(String url, String fromAddress, String nickname, String toAddress, String subject, String content) throws CloudException, JSONException, IOException {
        JSONObject req = buildSendEmailPayload(fromAddress, nickname, toAddress, subject, content);
        appServerCommon.sendToAppServer(url.concat(INTERNAL).concat(ACCOUNT), req);
    }

    /**
     * Targets and payload all come from pushingInfo; the builder enforces that at least one
     * platform message is present before anything is sent.
     */
    @Override
    public void pushForAppsByAccountId(String url, PushingInfo pushingInfo)
            throws CloudException, JSONException, IOException {
        JSONObject req = buildPushForAppsByAccountIdPayload(pushingInfo);
        appServerCommon.sendToAppServer(url.concat(INTERNAL), req);
    }

    /**
     * The token travels only as the sendToAppServer argument; params carry just the device ID, and
     * the reply is ignored.
     */
    @Override
    public void checkBindStatus(String url, String token, String deviceId) throws CloudException, JSONException, IOException {
        JSONObject req = buildCheckBindStatusPayload(deviceId);
        appServerCommon.sendToAppServer(url.concat(INTERNAL), token, req);
    }

    /**
     * Maps the full reply onto DeviceUserRoleRes after the null check; a null mapping result
     * becomes JSONParseException carrying the reply text.
     */
    @Override
    public DeviceUserRoleRes getDevUserRoleByAccountId(String url, String accountId, String deviceId) throws CloudException, JSONException, IOException {
        JSONObject req = buildGetDevUserRoleByAccountId(accountId, deviceId);

        JSONObject result = appServerCommon.sendToAppServer(url.concat(
                INTERNAL
        ), req);
        appServerCommon.checkResultIsNull(result);

        String jsonStr = JacksonUtil.parseToStr(result);
        DeviceUserRoleRes response = JacksonUtil.convertTo(jsonStr, DeviceUserRoleRes.class);

        if (null == response) {
            throw new JSONParseException(jsonStr);
        }

        return response;
    }

    /**
     * Same pattern as getDevUserRoleByAccountId, mapping the whole reply onto AccountTokenRes;
     * here the token goes only inside params, not as a send argument.
     */
    @Override
    public AccountTokenRes getAccountToken(String url, String token) throws CloudException, JSONException, IOException {
        JSONObject req = buildGetAccountToken(token);

        JSONObject result = appServerCommon.sendToAppServer(url.concat(
                INTERNAL
        ), req);
        appServerCommon.checkResultIsNull(result);

        String jsonStr = JacksonUtil.parseToStr(result);
        AccountTokenRes response = JacksonUtil.convertTo(jsonStr, AccountTokenRes.class);

        if (null == response) {
            throw new JSONParseException(jsonStr);
        }

        return response;
    }

    @Override
    public Device getDeviceInfo(String url, String deviceId) throws CloudException, JSONException, IOException {
        JSONObject req = buildGetDeviceInfoPayload(deviceId);

        JSONObject result = appServerCommon.sendToAppServer(url.concat(INTERNAL), req);
        appServerCommon.checkResultIsNull(result);

        // Validation gets devValidateParams plus the extra keys isSameRegion, role and fwId before
        // the reply is converted.
        JSONUtil.validateParams(result, devValidateParams, "isSameRegion", "role", "fwId");
        // The false argument goes to convertToDevice unchanged; the device it returns is then
        // marked with FLAG_REGION_UPDATED before being handed back.
        Device deviceInfo = convertToDevice(result, false);
        deviceInfo.setRegionFlag(Device.FLAG_REGION_UPDATED);

        return deviceInfo;
    }

    /**
     * Goes out under the method name pushDeviceMsg, like the pushDeviceMsg method below; the only
     * difference is the optional misc map.
     */
    @Override
    public void sendNotification(String url, long ttl, int retryTimes, String deviceId, String msgId, String msgType,
                                 long timestamp, Map<String, String> data, String content, String title, Map<String, Object> misc)
            throws JSONException, CloudException, IOException {
        JSONObject req = buildSendNotification(ttl, retryTimes, deviceId, msgId, msgType, timestamp, data, content,
                title, misc);

        appServerCommon.sendToAppServer(url.concat(INTERNAL), req);
    }

    /**
     * Maps the whole reply onto DeviceBindStatInfo once the null check has been run.
     */
    @Override
    public DeviceBindStatInfo getDeviceBindStatInfo(String url, String deviceId) throws JSONException, CloudException, IOException {
        JSONObject req = buildGetDeviceBindStatInfo(deviceId);
        JSONObject resp = appServerCommon.sendToAppServer(url.concat(INTERNAL), req);
        appServerCommon.checkResultIsNull(resp);
        return JacksonUtil.convertTo(JacksonUtil.parseToStr(resp), DeviceBindStatInfo.class);
    }

    /**
     * Sends the same request as sendNotification, without the misc block.
     */
    @Override
    public void pushDeviceMsg(String url, long ttl, int retryTimes, String deviceId, String msgId, String msgType,
                              long timestamp, Map<String, String> data, String content, String title)
            throws JSONException, CloudException, IOException {
        JSONObject req = buildPushDeviceMsg(ttl, retryTimes, deviceId, msgId, msgType, timestamp, data, content,
                title);
        appServerCommon.sendToAppServer(url.concat(INTERNAL), req);
    }

    /**
     * Each builder returns a new object of the shape {"method": ..., "params": {...}}; nothing is
     * cached or shared between calls.
     */
    private JSONObject buildGetDeviceBindStatInfo(String deviceId) {
        return new JSONObject()
                .put("method", "getDeviceBindStatInfo")
                .put("params", new JSONObject()
                        .put("deviceId", deviceId)
                );

    }

    /**
     * data must be non-null, since its entries are copied one by one into a JSONObject; misc may
     * be null and is then left out of params.
     */
    private JSONObject buildSendNotification(long ttl, int retryTimes, String deviceId, String msgId, String msgType,
                                             long timestamp, Map<String, String> data, String content, String title, Map<String, Object> misc) {
        JSONObject payload = new JSONObject();
        JSONObject params = new JSONObject();
        JSONObject jsonData = new JSONObject();
        data.forEach(jsonData::put);

        // Wire key names differ from the parameter names: ttl is sent as timeToLive, retryTimes as
        // retryLimit and timestamp as time.
        params.put("timeToLive", ttl);
        params.put("retryLimit", retryTimes);
        params.put("deviceId", deviceId);
        params.put("msgId", msgId);
        params.put("msgType", msgType);
        params.put("time", timestamp);
        params.put("data", jsonData);
        params.put("content", content);
        params.put("title", title);

        if (!Objects.isNull(misc)) {
            JSONObject jsonMisc = new JSONObject();
            misc.forEach(jsonMisc::put);
            params.put("misc", jsonMisc);
        }


        // The wire method is pushDeviceMsg even though this builder serves sendNotification.
        payload.put("method", "pushDeviceMsg");
        payload.put("params", params);

        return payload;
    }

    private JSONObject buildGetDeviceInfoPayload(String deviceId) {
        JSONObject params = new JSONObject();
        params.put("deviceId", deviceId);

        JSONObject requestObject = new JSONObject();
        requestObject.put("method", "getDeviceInfo");
        requestObject.put("params", params);
        return requestObject;
    }

    private JSONObject buildGetAccountToken(String token) {
        JSONObject payload = new JSONObject();
        JSONObject params = new JSONObject();

        params.put("token", token);
        payload.put("method", "getAccountToken");
        payload.put("params", params);

        return payload;
    }

    private JSONObject buildGetDevUserRoleByAccountId(String accountId, String deviceId) {
        JSONObject payload = new JSONObject();
        JSONObject params = new JSONObject();

        params.put("accountId", accountId);
        params.put("deviceId", deviceId);
        payload.put("method", "getDevUserRoleByAccountId");
        payload.put("params", params);
        return payload;
    }

    private JSONObject buildCheckBindStatusPayload(String deviceId) {
        JSONObject payload = new JSONObject();
        JSONObject params = new JSONObject();

        params.put("deviceId", deviceId);
        payload.put("method", "checkBindStatus");
        payload.put("params", params);
        return payload;
    }

    /**
     * Shared by the blocking and async device-user lookups, so both send identical params.
     */
    private JSONObject buildGetDeviceUserInfoByDeviceIdPayload(String deviceId, String ip) {
        JSONObject requestObject = new JSONObject();
        JSONObject params = new JSONObject();

        params.put("deviceId", deviceId);
        params.put("ip", ip);
        requestObject.put("method", "getDeviceUserInfoByDeviceId");
        requestObject.put("params", params);
        return requestObject;
    }

    private JSONObject buildGetAccountInfoPayload(String token) {
        JSONObject requestObject = new JSONObject();
        JSONObject params = new JSONObject();

        params.put("token", token);
        requestObject.put("method", "getAccountInfoByToken");
        requestObject.put("params", params);

        return requestObject;
    }

    private JSONObject buildVerifyTokenPayload(String token) {
        JSONObject requestObject = new JSONObject();
        JSONObject params = new JSONObject();

        // This check only runs when the JVM has assertions enabled; otherwise a null token reaches
        // put, which in org.json removes the key instead of storing a value.
        assert null != token;
        params.put("token", token);

        requestObject.put("method", "verifyToken");
        requestObject.put("params", params);
        return requestObject;
    }

    /**
     * Same params as buildCheckDeviceTokenPayload; only the method name differs.
     */
    private JSONObject buildGetDeviceUserInfoPayload(String deviceToken, String serviceId) {
        JSONObject requestObject = new JSONObject();
        JSONObject params = new JSONObject();

        params.put("deviceToken", deviceToken);
        params.put("serviceId", serviceId);
        requestObject.put("method", "getDeviceUserInfo");
        requestObject.put("params", params);
        return requestObject;
    }

    private JSONObject buildCheckDeviceTokenPayload(String deviceToken, String serviceId) {
        JSONObject requestObject = new JSONObject();
        JSONObject params = new JSONObject();

        params.put("deviceToken", deviceToken);
        params.put("serviceId", serviceId);
        requestObject.put("method", "checkDeviceToken");
        requestObject.put("params", params);
        return requestObject;
    }

    private JSONObject buildCheckDeviceTokenWithIdPayload(String deviceToken, String deviceId, String serviceId) {
        JSONObject requestObject = new JSONObject();
        JSONObject params = new JSONObject();

        params.put("deviceToken", deviceToken);
        params.put("serviceId", serviceId);
        params.put("deviceId", deviceId);
        requestObject.put("method", "checkDeviceTokenWithId");
        requestObject.put("params", params);
        return requestObject;
    }

    /**
     * The list is turned into text by Jackson and parsed back into a JSONArray, so each object is
     * sent with its Jackson field mapping.
     */
    private JSONObject buildSubscribeAccountEventsPayload(List<SubAccountEvtInfo> subscriptions) {
        JSONObject requestObject = new JSONObject();
        JSONObject params = new JSONObject();

        params.put("subscriptions", new JSONArray(JacksonUtil.parseToStr(subscriptions)));
        requestObject.put("method", "subscribeAccountEvents");
        requestObject.put("params", params);

        return requestObject;
    }

    private JSONObject buildGetSubscriptionsPayload(List<String> accountIds) {
        JSONObject requestObject = new JSONObject();
        JSONObject params = new JSONObject();

        // The account IDs take the same round trip through Jackson text into a JSONArray.
        params.put("accountIds", new JSONArray(JacksonUtil.parseToStr(accountIds)));
        requestObject.put("method", "getSubscriptions");
        requestObject.put("params", params);

        return requestObject;
    }

    private JSONObject buildPushForAppsPayload(List<String> cloudUserNames, List<String> appTypes,
                                               JSONObject iosMessage, JSONObject androidMessage) {

        // Checked before anything is built; passing just one platform message is allowed and
        // leaves out the other key.
        if (iosMessage == null && androidMessage == null) {
            throw new NullPointerException("iosMessage and androidMessage cannot both be null.");
        }

        JSONObject payload = new JSONObject();
        if (iosMessage != null) {
            payload.put("ios", iosMessage);
        }
        if (androidMessage != null) {
            payload.put("android", androidMessage);
        }

        JSONObject requestObject = new JSONObject();
        JSONObject params = new JSONObject();

        // The lists are given to org.json as Java collections, which put wraps into JSON arrays.
        params.put("cloudUserNames", cloudUserNames);
        params.put("appTypes", appTypes);
        params.put("payload", payload);
        requestObject.put("method", "pushForApps");
        requestObject.put("params", params);

        return requestObject;
    }

    private JSONObject buildGetDeviceBasicInfo(String deviceId) {
        JSONObject requestObject = new JSONObject();
        JSONObject params = new JSONObject();

        params.put("deviceId", deviceId);
        requestObject.put("method", "getDeviceBasicInfo");
        requestObject.put("params", params);

        return requestObject;
    }

    private JSONObject buildGetDeviceFirstOnboardTime(String deviceId) {
        JSONObject requestObject = new JSONObject();
        JSONObject params = new JSONObject();

        params.put("deviceId", deviceId);
        requestObject.put("method", "getDeviceFirstOnboardTime");
        requestObject.put("params", params);

        return requestObject;
    }

    private JSONObject buildRegisterPayload(String email, String username, String password) {
        JSONObject requestObject = new JSONObject();
        JSONObject params = new JSONObject();

        params.put("email", email);
        params.put("username", username);
        params.put("password", password);
        // Registration time is stamped when the request is built, in the JVM's default time zone,
        // as year-month-day hours:minutes:seconds on a 24-hour clock with no zone marker.
        params.put("regTime", DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss").format(LocalDateTime.now()));
        requestObject.put("method", "register");
        requestObject.put("params", params);

        return requestObject;
    }

    private JSONObject buildSendEmailPayload(String fromAddress, String nickname, String toAddress, String subject, String content) {
        JSONObject requestObject = new JSONObject();
        JSONObject params = new JSONObject();

        params.put("fromAddress", fromAddress);
        params.put("nickname", nickname);
        params.put("toAddress", toAddress);
        params.put("subject", subject);
        params.put("content", content);
        requestObject.put("method", "sendEmail");
        requestObject.put("params", params);

        return requestObject;
    }

    private JSONObject buildPushForAppsByAccountIdPayload(PushingInfo pushingInfo) {
        JSONObject iosMessage = pushingInfo.getIosMessage();
        JSONObject androidMessage = pushingInfo.getAndroidMessage();
        JSONObject androidNotification = pushingInfo.getAndroidNotification();

        // androidNotification does not count toward this rule: a PushingInfo with only
        // androidNotification set still throws.
        if (iosMessage == null && androidMessage == null) {
            throw new NullPointerException("iosMessage and androidMessage cannot both be null.");
        }

        JSONObject payload = new JSONObject();
        if (iosMessage != null) {
            payload.put("ios", iosMessage);
        }
        if (androidMessage != null) {
            payload.put("android", androidMessage);
        }
        if (androidNotification != null) {
            payload.put("androidNotification", androidNotification);
        }

        JSONObject requestObject = new JSONObject();
        JSONObject params = new JSONObject();

        // timeToLive and retryLimit use the same key names as the device push builders, and the
        // two lists are wrapped into JSON arrays by put.
        params.put("accountIds", pushingInfo.getAccountIds());
        params.put("appTypes", pushingInfo.getAppTypes());
        params.put("payload", payload);
        params.put("timeToLive", pushingInfo.getTimeToLive());
        params.put("retryLimit", pushingInfo.getRetryLimit());
        requestObject.put("method", "pushForAppsByAccountId");
        requestObject.put("params", params);

        return requestObject;
    }

    /**
     * Same fields and key names as buildSendNotification, minus misc; data must again be non-null.
     */
    private JSONObject buildPushDeviceMsg(long ttl, int retryTimes, String deviceId, String msgId, String msgType,
                                          long timestamp, Map<String, String> data, String content, String title) {
        JSONObject payload = new JSONObject();
        JSONObject params = new JSONObject();
        JSONObject jsonData = new JSONObject();
        data.forEach(jsonData::put);

        params.put("timeToLive", ttl);
        params.put("retryLimit", retryTimes);
        params.put("deviceId", deviceId);
        params.put("msgId", msgId);
        params.put("msgType", msgType);
        params.put("time", timestamp);
        params.put("data", jsonData);
        params.put("content", content);
        params.put("title", title);

        payload.put("method", "pushDeviceMsg");
        payload.put("params", params);

        return payload;
    }

    /**
     * Forwards to the shared AppServerCommon, so the hook is stored with the transport that every
     * request method here uses.
     */
    @Override
    public void setBeforeRequest(HttpRequestHandler handler) {
        appServerCommon.setBeforeRequest(handler);
    }

    /**
     * Forwards the timeout in milliseconds to the shared transport; the async lookup takes its own
     * soTimeoutMs on each call instead.
     */
    @Override
    public void setSocketTimeoutMs(int socketTimeoutMs) {
        appServerCommon.setSocketTimeoutMs(socketTimeoutMs);
    }


}
