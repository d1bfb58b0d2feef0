/*
 * Declares the app server's internal calls: reading accounts and devices, checking account and
 * device tokens, keeping account-event subscriptions, registering accounts, sending e-mail, and
 * pushing messages to apps and devices. Every call takes the server base URL as its first
 * argument. Synchronous calls return a result object or throw CloudException, JSONException or
 * IOException. getDeviceUserInfoByDeviceIdAsync reports through an AppServerAsyncResponseHandler
 * instead.
 */
package com.jaltatia.nbu.common.cloud.api;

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
import com.jaltatia.nbu.common.exception.CloudException;
import com.jaltatia.nbu.common.exception.JSONException;
import com.jaltatia.nbu.common.exception.WeakPasswordException;
import com.jaltatia.nbu.common.httpclient.handler.HttpRequestHandler;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * The app server's internal interface; url is the app server base URL.
 */
public interface AppServerInternalApi {

    /**
     * CloudV1ClientsTest sets the e-mail, nickname and country code through
     * AppServerApi.updateAccountInfo and then reads all three back from this result.
     */
    AccountInfo getAccountInfoByToken(String url, String token) throws CloudException, JSONException, IOException;

    /**
     * Has no result, so the declared exceptions are the only way it can report a token the server
     * rejects.
     */
    void verifyToken(String url, String token) throws CloudException, JSONException, IOException;

    /**
     * In CloudV1ClientsTest an account token passed as deviceToken yields exactly one entry,
     * holding that account's id and role 0.
     */
    List<DeviceUserInfoRes> getDeviceUserInfo(String url, String deviceToken, String serviceId)
            throws CloudException, JSONException, IOException;

    /**
     * For a token the cloud did not issue, this throws CloudException carrying the cloud's error
     * code, as CloudV1ClientsTest checks.
     */
    CheckDevTokenRes checkDeviceToken(String url, String deviceToken, String serviceId)
            throws CloudException, JSONException, IOException;

    DeviceTokenRegionInfo checkDeviceTokenWithId(String url, String deviceToken, String deviceId, String serviceId)
            throws CloudException, JSONException, IOException;

    /**
     * Subscriptions stored here come back from getSubscriptions for the same account ids; the test
     * shows this with one accountDeleted event.
     */
    List<SubAccountEvtInfo> subscribeAccountEvents(String url, List<SubAccountEvtInfo> subscriptions)
            throws CloudException, JSONException, IOException;

    List<SubAccountEvtInfo> getSubscriptions(String url, List<String> accountIds)
            throws CloudException, JSONException, IOException;

    void pushForApps(String url, List<String> cloudUserNames, List<String> appTypes, JSONObject iosMessage,
                     JSONObject androidMessage) throws CloudException, JSONException, IOException;

    DeviceBasicInfo getDeviceBasicInfo(String url, String deviceId) throws CloudException, JSONException, IOException;

    DeviceFirstOnboardTime getDeviceFirstOnboardTime(String url, String deviceId)
            throws CloudException, JSONException, IOException;

    List<DeviceUserInfoRes> getDeviceUserInfoByDeviceId(String url, String deviceId, String ip)
            throws CloudException, JSONException, IOException;

    /**
     * Only IOException is declared, so checked cloud and JSON failures cannot be thrown from here.
     * For a 502 page, CloudV1ClientsTest expects releaseRequest(reqId), then handleException, and
     * no handleResult.
     */
    void getDeviceUserInfoByDeviceIdAsync(String url, String deviceId, String ip, int soTimeoutMs, Long reqId,
                                          AppServerAsyncResponseHandler responseHandler) throws IOException;

    /**
     * Takes no country, nickname, locale or app type, unlike AppServerApi.register. A password
     * such as 12345 still ends in WeakPasswordException.
     */
    void register(String url, String email, String username, String password)
            throws CloudException, JSONException, IOException, WeakPasswordException;

    void sendEmail(String url, String fromAddress, String nickname, String toAddress, String subject, String content)
            throws CloudException, JSONException, IOException;

    /**
     * Targets accounts by id through PushingInfo, where pushForApps targets them by cloud user
     * name.
     */
    void pushForAppsByAccountId(String url, PushingInfo pushingInfo) throws CloudException, JSONException, IOException;

    void checkBindStatus(String url, String token, String deviceId) throws CloudException, JSONException, IOException;

    DeviceUserRoleRes getDevUserRoleByAccountId(String url, String accountId, String deviceId)
            throws CloudException, JSONException, IOException;

    AccountTokenRes getAccountToken(String url, String token) throws CloudException, JSONException, IOException;

    Device getDeviceInfo(String url, String deviceId) throws CloudException, JSONException, IOException;

    /**
     * Takes the same arguments as pushDeviceMsg plus a misc map.
     */
    void sendNotification(String url, long ttl, int retryTimes, String deviceId, String msgId, String msgType,
                          long timestamp, Map<String, String> data, String content, String title, Map<String, Object> misc)
            throws JSONException, CloudException, IOException;

    DeviceBindStatInfo getDeviceBindStatInfo(String url, String deviceId) throws JSONException, CloudException, IOException;

    void pushDeviceMsg(String url, long ttl, int retryTimes, String deviceId, String msgId, String msgType,
                       long timestamp, Map<String, String> data, String content, String title)
            throws JSONException, CloudException, IOException;

    /**
     * The handler is applied to requests sent after it is set.
     */
    void setBeforeRequest(HttpRequestHandler handler);

    void setSocketTimeoutMs(int socketTimeoutMs);
}
