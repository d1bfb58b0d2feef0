/*
 * Declares the calls this code makes to an internal server API. Every call except setBeforeRequest
 * takes the target server URL as its first String argument and declares URISyntaxException,
 * IOException and CloudException. Three calls also declare JSONParamMissException and one declares
 * JSONException. Some calls take loose arguments and others a single request object, and results
 * come back as entity types, lists, maps or nothing.
 */
package com.jaltatia.nbu.common.cloudv2;

import com.fasterxml.jackson.databind.JsonNode;
import com.jaltatia.nbu.common.cloud.entity.AccountInfoV2;
import com.jaltatia.nbu.common.cloud.entity.BatchGetServiceUrlResp;
import com.jaltatia.nbu.common.cloud.entity.DecoFeatureInfo;
import com.jaltatia.nbu.common.cloud.entity.ServiceUrlInfo;
import com.jaltatia.nbu.common.cloudv2.entity.DeviceFwInfo;
import com.jaltatia.nbu.common.cloudv2.entity.DeviceOwnerInfo;
import com.jaltatia.nbu.common.cloudv2.entity.EAPDeviceInfo;
import com.jaltatia.nbu.common.cloudv2.entity.EAPFwInfo;
import com.jaltatia.nbu.common.cloudv2.entity.GetAllRegionCodeInfoResp;
import com.jaltatia.nbu.common.cloudv2.entity.GetDeviceInfoBySnReq;
import com.jaltatia.nbu.common.cloudv2.entity.GetDeviceInfoBySnResp;
import com.jaltatia.nbu.common.cloudv2.entity.LoginInfoV2;
import com.jaltatia.nbu.common.cloudv2.entity.ServiceRegionInfo;
import com.jaltatia.nbu.common.cloudv2.entity.request.AbandonDeviceUserRoleReq;
import com.jaltatia.nbu.common.cloudv2.entity.request.CheckDeviceTokenWithIdReq;
import com.jaltatia.nbu.common.cloudv2.entity.request.CheckMFACodeLoginReq;
import com.jaltatia.nbu.common.cloudv2.entity.request.CheckPasswordReq;
import com.jaltatia.nbu.common.cloudv2.entity.request.DisableMFAReq;
import com.jaltatia.nbu.common.cloudv2.entity.request.EnableMFAReq;
import com.jaltatia.nbu.common.cloudv2.entity.request.GetDeviceListByPageReq;
import com.jaltatia.nbu.common.cloudv2.entity.request.GetEAPDeviceInfoReq;
import com.jaltatia.nbu.common.cloudv2.entity.request.GetMFAFeatureStatusReq;
import com.jaltatia.nbu.common.cloudv2.entity.request.GetTOTPUrlReq;
import com.jaltatia.nbu.common.cloudv2.entity.request.LoginReq;
import com.jaltatia.nbu.common.cloudv2.entity.request.SendDisableMFAEmailReq;
import com.jaltatia.nbu.common.cloudv2.entity.request.SendEmailReq;
import com.jaltatia.nbu.common.cloudv2.entity.request.UnbindDeviceReq;
import com.jaltatia.nbu.common.cloudv2.entity.request.UpdateAccountInfoReq;
import com.jaltatia.nbu.common.cloudv2.entity.response.CheckDeviceTokenResp;
import com.jaltatia.nbu.common.cloudv2.entity.response.CheckDeviceTokenWithIdResp;
import com.jaltatia.nbu.common.cloudv2.entity.response.CheckFwUpdateStatusResp;
import com.jaltatia.nbu.common.cloudv2.entity.response.CheckPasswordResp;
import com.jaltatia.nbu.common.cloudv2.entity.response.GetDeviceInfoForBizCloudResp;
import com.jaltatia.nbu.common.cloudv2.entity.response.GetDeviceListByPageResp;
import com.jaltatia.nbu.common.cloudv2.entity.response.GetMFAFeatureStatusResp;
import com.jaltatia.nbu.common.cloudv2.entity.response.GetTOTPUrlResp;
import com.jaltatia.nbu.common.cloudv2.entity.response.SendEmailResp;
import com.jaltatia.nbu.common.exception.CloudException;
import com.jaltatia.nbu.common.exception.JSONException;
import com.jaltatia.nbu.common.exception.JSONParamMissException;
import com.jaltatia.nbu.common.httpclient.handler.HttpRequestHandler;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.concurrent.FutureCallback;

public interface AppServerInternalV2Api {

    /**
     * Asynchronous twin of passthroughForBizCloud with the same arguments; the JsonNode result
     * goes to callback instead of being returned.
     */
    void passthroughForBizCloudAsync(String instanceUrl, String deviceId, JsonNode requestData, String deviceType, FutureCallback<JsonNode> callback) throws URISyntaxException, IOException, CloudException, JSONParamMissException;

    JsonNode passthroughForBizCloud(String instanceUrl, String deviceId, JsonNode requestData, String deviceType) throws URISyntaxException, IOException, CloudException, JSONParamMissException;

    /**
     * deviceId comes before deviceToken here, while getDeviceServiceUrl takes deviceToken first;
     * both are Strings, so swapping them still compiles.
     */
    DeviceOwnerInfo getOwnerInfoByDeviceToken(String instanceUrl, String deviceId, String deviceToken, String serviceId) throws URISyntaxException, IOException, CloudException, JSONParamMissException;

    /**
     * timeToLive and retryLimit are sent as given.
     */
    void pushForAppsWithLocale(String instanceUrl, List<String> accountIds, String msgType, JsonNode data, List<String> appTypes, long timeToLive, int retryLimit, JsonNode payload) throws URISyntaxException, IOException, CloudException;

    /**
     * Takes a Set, so duplicate device IDs are already removed before the call, unlike the
     * List-taking batch calls further down.
     */
    List<DeviceFwInfo> batchGetIntlFwList(String instanceUrl, Set<String> deviceIdList) throws URISyntaxException, IOException, CloudException;

    /**
     * Takes a handler and returns nothing; it is the only member with neither a server URL nor
     * checked exceptions.
     */
    public void setBeforeRequest(HttpRequestHandler beforeRequest);

    /**
     * Needs nothing but the server URL.
     */
    GetAllRegionCodeInfoResp getAllRegionCodeInfo(String instanceUrl) throws URISyntaxException, IOException, CloudException;

    /**
     * Gives the same AccountInfoV2 type as the token and email lookups; only the key passed in
     * differs.
     */
    AccountInfoV2 getAccountInfoById(String appServerUrl, String accountId) throws URISyntaxException, IOException, CloudException;

    AccountInfoV2 getAccountInfoByTokenWithCache(String appServerUrl, String accountToken) throws URISyntaxException, IOException, CloudException;

    /**
     * serviceId comes before regionCode here, while both getServiceUrl overloads take regionCode
     * first.
     */
    ServiceRegionInfo getServiceRegion(String appServerUrl, String serviceId, String regionCode) throws CloudException, IOException, URISyntaxException;

    ServiceUrlInfo getDeviceServiceUrl(String appServerUrl, String deviceToken, String deviceId, List<String> services) throws CloudException, IOException, URISyntaxException;

    /**
     * List form of the next overload: several services give one BatchGetServiceUrlResp, while a
     * single service gives a plain String.
     */
    BatchGetServiceUrlResp getServiceUrl(String appServerUrl, String regionCode, List<String> services) throws URISyntaxException, IOException, CloudException;

    String getServiceUrl(String appServerUrl, String regionCode, String service) throws CloudException, IOException, URISyntaxException;

    /**
     * The result is keyed by String, and this is the only call here that also declares
     * JSONException.
     */
    Map<String, DecoFeatureInfo> getDeviceFeatureInfoForDeco(String appServerUrl, List<String> deviceIds) throws CloudException, JSONException, IOException, URISyntaxException;

    GetDeviceInfoBySnResp getDeviceInfoBySn(String appServerUrl, GetDeviceInfoBySnReq request) throws CloudException, IOException, URISyntaxException;

    SendEmailResp sendEmail(String appServerUrl, SendEmailReq request) throws CloudException, IOException, URISyntaxException;

    AccountInfoV2 getAccountInfoByEmail(String appServerUrl, String emailAddress) throws CloudException, IOException, URISyntaxException;

    CheckDeviceTokenResp checkDeviceToken(String appServerUrl, String serviceId, String deviceToken) throws CloudException, IOException, URISyntaxException;

    CheckFwUpdateStatusResp checkFwUpdateStatus(String appServerUrl, List<String> deviceIds) throws CloudException, IOException, URISyntaxException;

    /**
     * Returns one GetDeviceInfoForBizCloudResp for the whole list rather than a collection per
     * device.
     */
    GetDeviceInfoForBizCloudResp batchGetDeviceInfoForBizCloud(String appServerUrl, List<String> deviceIds, boolean emailNeeded) throws CloudException, IOException, URISyntaxException;

    /**
     * Each EAPIntlFwQuery gets hwId, oemId and devFwCurrentVer from its constructor; locale and
     * controllerVersion stay null unless their setters are called.
     */
    List<EAPFwInfo> batchGetEAPIntlFwList(String appServerUrl, List<EAPIntlFwQuery> queries) throws CloudException, IOException, URISyntaxException;

    /**
     * From here to the end, every call takes one request object instead of loose arguments.
     */
    void sendDisableMFAEmail(String appServerUrl, SendDisableMFAEmailReq request) throws CloudException, IOException, URISyntaxException;

    /**
     * login and checkMFACodeAndLogin both give LoginInfoV2, so callers can handle either path's
     * result the same way.
     */
    LoginInfoV2 login(String appServerUrl, LoginReq request) throws CloudException, IOException, URISyntaxException;

    LoginInfoV2 checkMFACodeAndLogin(String appServerUrl, CheckMFACodeLoginReq request) throws CloudException, IOException, URISyntaxException;

    GetMFAFeatureStatusResp getMFAFeatureStatus(String appServerUrl, GetMFAFeatureStatusReq request) throws URISyntaxException, IOException, CloudException;

    /**
     * Void calls such as this one can report failure only through the declared exceptions.
     */
    void enableMFA(String appServerUrl, EnableMFAReq request) throws URISyntaxException, IOException, CloudException;

    void disableMFA(String appServerUrl, DisableMFAReq request) throws URISyntaxException, IOException, CloudException;

    CheckPasswordResp checkPassword(String appServerUrl, CheckPasswordReq request) throws URISyntaxException, IOException, CloudException;

    GetTOTPUrlResp getTOTPUrl(String appServerUrl, GetTOTPUrlReq request) throws URISyntaxException, IOException, CloudException;

    EAPDeviceInfo getEAPDeviceInfo(String appServerUrl, GetEAPDeviceInfoReq request) throws CloudException, IOException, URISyntaxException;

    void abandonDeviceUserRole(String appServerUrl, AbandonDeviceUserRoleReq request) throws URISyntaxException, IOException, CloudException;

    GetDeviceListByPageResp getDeviceListByPage(String appServerUrl, GetDeviceListByPageReq request) throws URISyntaxException, IOException, CloudException;

    void unbindDevice(String appServerUrl, UnbindDeviceReq request) throws URISyntaxException, IOException, CloudException;

    CheckDeviceTokenWithIdResp checkDeviceTokenWithId(String appServerUrl, CheckDeviceTokenWithIdReq request) throws URISyntaxException, IOException, CloudException;

    void updateAccountInfo(String appServerUrl,UpdateAccountInfoReq request) throws URISyntaxException, IOException, CloudException;
}
