/*
 * Client for an internal v2 cloud API, where each public method makes one POST per call (or one
 * per slice of its query list) and returns the decoded reply. Every call targets the caller's url
 * plus V2_INTERNAL_API_PREFIX, and the EAP calls add the request's custom path to that prefix.
 * There are two ways a payload is built. Older calls hand-build a Jackson ObjectNode of parameters
 * and wrap it with a method name in WrapPlatformCloudRequestPayload for platformCloudV2Api. Newer
 * calls pass a typed request object and a method name to PlatformCloudV2ApiUtil.tryRequest. The
 * only shared state is the injected PlatformCloudV2Api and one ObjectMapper used both to build
 * parameter nodes and to read replies.
 */
package com.jaltatia.nbu.common.cloudv2.impl;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.jaltatia.nbu.common.cloud.entity.AccountInfoV2;
import com.jaltatia.nbu.common.cloud.entity.BatchGetServiceUrlReq;
import com.jaltatia.nbu.common.cloud.entity.BatchGetServiceUrlResp;
import com.jaltatia.nbu.common.cloud.entity.DecoFeatureInfo;
import com.jaltatia.nbu.common.cloud.entity.ServiceUrlInfo;
import com.jaltatia.nbu.common.cloudv2.AppServerInternalV2Api;
import com.jaltatia.nbu.common.cloudv2.DeserializeCallback;
import com.jaltatia.nbu.common.cloudv2.EAPIntlFwQuery;
import com.jaltatia.nbu.common.cloudv2.PlatformCloudV2Api;
import com.jaltatia.nbu.common.cloudv2.PlatformCloudV2ApiUtil;
import com.jaltatia.nbu.common.cloudv2.constant.PageSizeLimit;
import com.jaltatia.nbu.common.cloudv2.entity.AbstractV2InternalRequest;
import com.jaltatia.nbu.common.cloudv2.entity.DeviceFwInfo;
import com.jaltatia.nbu.common.cloudv2.entity.DeviceOwnerInfo;
import com.jaltatia.nbu.common.cloudv2.entity.EAPDeviceInfo;
import com.jaltatia.nbu.common.cloudv2.entity.EAPFwInfo;
import com.jaltatia.nbu.common.cloudv2.entity.GetAllRegionCodeInfoResp;
import com.jaltatia.nbu.common.cloudv2.entity.GetDeviceInfoBySnReq;
import com.jaltatia.nbu.common.cloudv2.entity.GetDeviceInfoBySnResp;
import com.jaltatia.nbu.common.cloudv2.entity.LoginInfoV2;
import com.jaltatia.nbu.common.cloudv2.entity.PlatformCloudRequestPayload;
import com.jaltatia.nbu.common.cloudv2.entity.ServiceRegionInfo;
import com.jaltatia.nbu.common.cloudv2.entity.WrapPlatformCloudRequestPayload;
import com.jaltatia.nbu.common.cloudv2.entity.request.AbandonDeviceUserRoleReq;
import com.jaltatia.nbu.common.cloudv2.entity.request.CheckDeviceTokenReq;
import com.jaltatia.nbu.common.cloudv2.entity.request.CheckDeviceTokenWithIdReq;
import com.jaltatia.nbu.common.cloudv2.entity.request.CheckFwUpdateStatusReq;
import com.jaltatia.nbu.common.cloudv2.entity.request.CheckMFACodeLoginReq;
import com.jaltatia.nbu.common.cloudv2.entity.request.CheckPasswordReq;
import com.jaltatia.nbu.common.cloudv2.entity.request.DisableMFAReq;
import com.jaltatia.nbu.common.cloudv2.entity.request.EnableMFAReq;
import com.jaltatia.nbu.common.cloudv2.entity.request.GetAccountInfoByTokenWithCacheReq;
import com.jaltatia.nbu.common.cloudv2.entity.request.GetAccountInfoByUsernameReq;
import com.jaltatia.nbu.common.cloudv2.entity.request.GetDeviceInfoForBizCloudReq;
import com.jaltatia.nbu.common.cloudv2.entity.request.GetDeviceListByPageReq;
import com.jaltatia.nbu.common.cloudv2.entity.request.GetEAPDeviceInfoReq;
import com.jaltatia.nbu.common.cloudv2.entity.request.GetEAPIntlFwListReq;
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
import com.jaltatia.nbu.common.cloudv2.entity.response.GetEAPIntlFwListResp;
import com.jaltatia.nbu.common.cloudv2.entity.response.GetMFAFeatureStatusResp;
import com.jaltatia.nbu.common.cloudv2.entity.response.GetTOTPUrlResp;
import com.jaltatia.nbu.common.cloudv2.entity.response.SendEmailResp;
import com.jaltatia.nbu.common.exception.CloudException;
import com.jaltatia.nbu.common.global.CustomObjectMapper;
import com.jaltatia.nbu.common.httpclient.handler.HttpRequestHandler;
import com.jaltatia.nbu.common.utils.CollectionUtil;
import com.jaltatia.nbu.common.utils.HttpRequestUtil;

import java.io.IOException;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.concurrent.FutureCallback;

/**
 * Holds no per-call state: each method builds its own HttpPost and payload, so calls do not affect
 * each other except through the shared platformCloudV2Api and its before-request handler.
 */
public class AppServerInternalV2ApiImpl implements AppServerInternalV2Api {

  /**
   * Path prefix handed to HttpRequestUtil.buildPostReq and tryRequest for every call; EAP-style
   * calls concatenate getCustomPathWithSuffix() onto it, so changing it moves every endpoint at
   * once.
   */
  public static final String V2_INTERNAL_API_PREFIX = "/api/v2/internal/";

  /**
   * Used both as a node factory for the hand-built parameter objects and as the reader for replies
   * that come back as JsonNode and need further mapping.
   */
  private final ObjectMapper objectMapper = new CustomObjectMapper();

  /**
   * Every request goes through this instance, whether directly or via
   * PlatformCloudV2ApiUtil.tryRequest, so the handler set in setBeforeRequest applies to all of
   * them.
   */
  private final PlatformCloudV2Api platformCloudV2Api;

  public AppServerInternalV2ApiImpl(PlatformCloudV2Api platformCloudV2Api) {
    this.platformCloudV2Api = platformCloudV2Api;
  }

  @Override
  public void setBeforeRequest(HttpRequestHandler requestHandler) {
    // Forwards to the shared platform client rather than storing the handler here, so it affects
    // all later calls made through that client, including ones made by other users of it.
    platformCloudV2Api.setBeforeRequest(requestHandler);
  }

  /**
   * Same payload as the synchronous passthrough; the reply is handed to the callback instead of
   * being returned.
   */
  @Override
  public void passthroughForBizCloudAsync(String url, String deviceId, JsonNode requestData,
                                          String deviceType, FutureCallback<JsonNode> callback)
      throws URISyntaxException, IOException, CloudException {
    HttpPost request = HttpRequestUtil.buildPostReq(url, V2_INTERNAL_API_PREFIX);
    PlatformCloudRequestPayload payload =
        preparePassthroughForBizCloudPayload(deviceId, requestData, deviceType);
    // The empty braces make an anonymous subclass, so the JsonNode type argument stays recorded in
    // its generic superclass at runtime, the same pattern TypeReference uses.
    platformCloudV2Api.requestAsync(request, payload, new DeserializeCallback<JsonNode>(callback) {
    });
  }

  /**
   * Blocking passthrough: requestData is forwarded untouched inside the wrapper and the reply is
   * returned as a raw JsonNode for the caller to interpret.
   */
  @Override
  public JsonNode passthroughForBizCloud(String url, String deviceId, JsonNode requestData,
                                         String deviceType)
      throws URISyntaxException, IOException, CloudException {
    HttpPost request = HttpRequestUtil.buildPostReq(url, V2_INTERNAL_API_PREFIX);
    PlatformCloudRequestPayload payload =
        preparePassthroughForBizCloudPayload(deviceId, requestData, deviceType);
    return platformCloudV2Api.request(request, payload, JsonNode.class);
  }

  private PlatformCloudRequestPayload preparePassthroughForBizCloudPayload(String deviceId,
                                                                           JsonNode requestData,
                                                                           String deviceType) {
    ObjectNode params = objectMapper.createObjectNode();
    params.put("deviceId", deviceId);
    // putPOJO wraps requestData as a POJO node instead of copying its children, so it is written
    // out whole when the payload is serialized.
    params.putPOJO("requestData", requestData);
    params.put("deviceType", deviceType);
    return new WrapPlatformCloudRequestPayload("passthroughForBizCloud", params);
  }

  /**
   * Sends deviceId, deviceToken and serviceId under the method name getOwnerInfoByDeviceToken and
   * maps the reply directly onto DeviceOwnerInfo.
   */
  @Override
  public DeviceOwnerInfo getOwnerInfoByDeviceToken(String url, String deviceId, String deviceToken,
                                                   String serviceId)
      throws URISyntaxException, IOException, CloudException {
    HttpPost request = HttpRequestUtil.buildPostReq(url, V2_INTERNAL_API_PREFIX);
    PlatformCloudRequestPayload payload =
        prepareGetOwnerInfoByDeviceToken(deviceId, deviceToken, serviceId);
    return platformCloudV2Api.request(request, payload, DeviceOwnerInfo.class);
  }

  @Override
  public void pushForAppsWithLocale(String url, List<String> accountIds, String msgType,
                                    JsonNode data, List<String> appTypes, long timeToLive,
                                    int retryLimit, JsonNode payload)
      throws URISyntaxException, IOException, CloudException {
    HttpPost request = HttpRequestUtil.buildPostReq(url, V2_INTERNAL_API_PREFIX);
    PlatformCloudRequestPayload requestPayload =
        buildPushForAppsWithLocaleRequest(accountIds, msgType, data, appTypes, timeToLive,
            retryLimit, payload);
    // The reply is read as JsonNode only to complete the call and is then discarded; a failure
    // still surfaces through the declared exceptions.
    platformCloudV2Api.request(request, requestPayload, JsonNode.class);
  }

  /**
   * The deviceIdList set is copied into a JSON array in the set's own iteration order.
   */
  @Override
  public List<DeviceFwInfo> batchGetIntlFwList(String url, Set<String> deviceIdList)
      throws URISyntaxException, IOException, CloudException {
    HttpPost request = HttpRequestUtil.buildPostReq(url, V2_INTERNAL_API_PREFIX);
    PlatformCloudRequestPayload requestPayload = buildBatchGetIntlFwListReq(deviceIdList);
    JsonNode result = platformCloudV2Api.request(request, requestPayload, JsonNode.class);
    // path() yields a missing node instead of null when deviceList is absent. traverse() turns the
    // array into a parser so readValue can bind it to the generic list type held by the
    // TypeReference.
    return objectMapper.readValue(result.path("deviceList").traverse(),
        new TypeReference<List<DeviceFwInfo>>() {
        });
  }

  @Override
  public GetAllRegionCodeInfoResp getAllRegionCodeInfo(String url)
      throws URISyntaxException, IOException, CloudException {
    HttpPost request = HttpRequestUtil.buildPostReq(url, V2_INTERNAL_API_PREFIX);
    PlatformCloudRequestPayload requestPayload = buildGetAllRegionCodeInfoReq();
    return platformCloudV2Api.request(request, requestPayload, GetAllRegionCodeInfoResp.class);
  }

  @Override
  public AccountInfoV2 getAccountInfoById(String url, String accountId)
      throws URISyntaxException, IOException, CloudException {
    HttpPost request = HttpRequestUtil.buildPostReq(url, V2_INTERNAL_API_PREFIX);
    PlatformCloudRequestPayload requestPayload = buildGetAccountInfoByIdReq(accountId);
    return platformCloudV2Api.request(request, requestPayload, AccountInfoV2.class);
  }

  /**
   * Delegates to tryRequest with a typed request object instead of a hand-built node; the method
   * name string is what selects the server-side operation.
   */
  @Override
  public AccountInfoV2 getAccountInfoByTokenWithCache(String url, String token)
      throws URISyntaxException, IOException, CloudException {
    return PlatformCloudV2ApiUtil.tryRequest(platformCloudV2Api, url,
        V2_INTERNAL_API_PREFIX, "getAccountInfoByTokenWithCache",
        new GetAccountInfoByTokenWithCacheReq(token), AccountInfoV2.class);
  }

  @Override
  public ServiceRegionInfo getServiceRegion(String url, String serviceId, String regionCode)
      throws CloudException, IOException, URISyntaxException {
    HttpPost request = HttpRequestUtil.buildPostReq(url, V2_INTERNAL_API_PREFIX);
    PlatformCloudRequestPayload requestPayload = buildGetServiceRegionReq(serviceId, regionCode);
    return platformCloudV2Api.request(request, requestPayload, ServiceRegionInfo.class);
  }

  @Override
  public ServiceUrlInfo getDeviceServiceUrl(String url, String deviceToken, String deviceId,
                                            List<String> serviceIds)
      throws CloudException, IOException, URISyntaxException {
    HttpPost request = HttpRequestUtil.buildPostReq(url, V2_INTERNAL_API_PREFIX);
    PlatformCloudRequestPayload requestPayload =
        buildGetDeviceServiceUrlReq(deviceToken, deviceId, serviceIds);
    return platformCloudV2Api.request(request, requestPayload, ServiceUrlInfo.class);
  }

  @Override
  public BatchGetServiceUrlResp getServiceUrl(String url, String regionCode, List<String> serviceIds)
      throws URISyntaxException, IOException, CloudException {
    HttpPost request = HttpRequestUtil.buildPostReq(url, V2_INTERNAL_API_PREFIX);
    // Unlike the other builders, this one passes a typed DTO to WrapPlatformCloudRequestPayload
    // instead of an ObjectNode, and the reply is bound to BatchGetServiceUrlResp.
    BatchGetServiceUrlReq requestDTO = BatchGetServiceUrlReq.builder().regionCode(regionCode)
        .serviceIds(serviceIds).build();
    PlatformCloudRequestPayload requestPayload =
        new WrapPlatformCloudRequestPayload("getServiceUrl", requestDTO);
    return platformCloudV2Api.request(request, requestPayload, BatchGetServiceUrlResp.class);
  }

  /**
   * Single-service convenience over the batch call. For serviceId "s1" it sends ["s1"] and returns
   * the map entry for "s1".
   */
  @Override
  public String getServiceUrl(String url, String regionCode, String serviceId)
      throws CloudException, IOException, URISyntaxException {
    List<String> serviceIds = Collections.singletonList(serviceId);
    BatchGetServiceUrlResp respDTO = getServiceUrl(url, regionCode, serviceIds);
    // Returns null when the reply map is empty. If the map is non-empty but has no key for
    // serviceId, Map.get also yields null, so callers must handle null in both cases.
    if (!respDTO.getServiceUrls().isEmpty()) {
      return respDTO.getServiceUrls().get(serviceId);
    }
    return null;
  }

  @Override
  public GetDeviceInfoBySnResp getDeviceInfoBySn(String url, GetDeviceInfoBySnReq request)
      throws CloudException, IOException, URISyntaxException {

    // Only fills in the custom path when the caller left it null, so a caller-supplied path is
    // kept. The request object passed in is modified either way.
    final String DEFAULT_CUSTOM_PATH = "eap";
    if (request.getCustomPath() == null) {
      request.setCustomPath(DEFAULT_CUSTOM_PATH);
    }
    // The custom path is read after the default is set, so the endpoint becomes the prefix
    // followed by "eap" plus whatever suffix getCustomPathWithSuffix adds.
    return PlatformCloudV2ApiUtil.tryRequest(platformCloudV2Api, url,
        V2_INTERNAL_API_PREFIX + request.getCustomPathWithSuffix(), "getDeviceInfoBySn",
        request, GetDeviceInfoBySnResp.class);
  }

  @Override
  public SendEmailResp sendEmail(String url, SendEmailReq req)
      throws CloudException, IOException, URISyntaxException {
    return PlatformCloudV2ApiUtil.tryRequest(platformCloudV2Api, url,
        V2_INTERNAL_API_PREFIX, "sendEmail", req, SendEmailResp.class);
  }

  /**
   * Despite the parameter name, the lookup is sent under the method name getAccountInfo with a
   * GetAccountInfoByUsernameReq.
   */
  @Override
  public AccountInfoV2 getAccountInfoByEmail(String url, String cloudUserName)
      throws CloudException, IOException, URISyntaxException {
    return PlatformCloudV2ApiUtil.tryRequest(platformCloudV2Api, url,
        V2_INTERNAL_API_PREFIX, "getAccountInfo",
        new GetAccountInfoByUsernameReq(cloudUserName), AccountInfoV2.class);
  }
  
  @Override
  public CheckDeviceTokenResp checkDeviceToken(String url, String serviceId, String deviceToken)
      throws CloudException, IOException, URISyntaxException {
    return PlatformCloudV2ApiUtil.tryRequest(platformCloudV2Api, url,
        V2_INTERNAL_API_PREFIX, "checkDeviceToken",
        new CheckDeviceTokenReq(serviceId, deviceToken), CheckDeviceTokenResp.class);
  }

  /**
   * CheckFwUpdateStatusReq.of builds the request from the device list; the reply is bound to
   * CheckFwUpdateStatusResp.
   */
  @Override
  public CheckFwUpdateStatusResp checkFwUpdateStatus(String url,
      List<String> deviceList)
      throws CloudException, IOException, URISyntaxException {
    return PlatformCloudV2ApiUtil.tryRequest(platformCloudV2Api, url,
        V2_INTERNAL_API_PREFIX, "checkFwUpdateStatus",
        CheckFwUpdateStatusReq.of(deviceList), CheckFwUpdateStatusResp.class);
  }

  /**
   * emailNeeded travels in the request alongside the ids, and the reply type is the same whatever
   * its value.
   */
  @Override
  public GetDeviceInfoForBizCloudResp batchGetDeviceInfoForBizCloud(String url,
      List<String> deviceIdList, boolean emailNeeded)
      throws CloudException, IOException, URISyntaxException {
    return PlatformCloudV2ApiUtil.tryRequest(platformCloudV2Api, url,
        V2_INTERNAL_API_PREFIX, "batchGetDeviceInfoForBizCloud",
        new GetDeviceInfoForBizCloudReq(deviceIdList, emailNeeded),
        GetDeviceInfoForBizCloudResp.class);
  }

  /**
   * Void operations such as this one, enableMFA, disableMFA and updateAccountInfo read the reply
   * as JsonNode and drop it, so only exceptions signal failure.
   */
  @Override
  public void sendDisableMFAEmail(String url, SendDisableMFAEmailReq req)
      throws CloudException, IOException, URISyntaxException {
    PlatformCloudV2ApiUtil.tryRequest(platformCloudV2Api, url, V2_INTERNAL_API_PREFIX,
        "sendDisableMFAEmail", req, JsonNode.class);
  }

  /**
   * Plain login and checkMFACodeAndLogin both return LoginInfoV2 and differ only in the request
   * type and method name sent.
   */
  @Override
  public LoginInfoV2 login(String url, LoginReq req)
      throws CloudException, IOException, URISyntaxException {
    return PlatformCloudV2ApiUtil.tryRequest(platformCloudV2Api, url, V2_INTERNAL_API_PREFIX,
        "login", req, LoginInfoV2.class);
  }

  @Override
  public LoginInfoV2 checkMFACodeAndLogin(String url, CheckMFACodeLoginReq req)
      throws CloudException, IOException, URISyntaxException {
    return PlatformCloudV2ApiUtil.tryRequest(platformCloudV2Api, url, V2_INTERNAL_API_PREFIX,
        "checkMFACodeAndLogin", req, LoginInfoV2.class);
  }

  /**
   * The MFA and password calls below pass the caller's request object through unchanged and use
   * the plain prefix with no custom path.
   */
  @Override
  public GetMFAFeatureStatusResp getMFAFeatureStatus(String url, GetMFAFeatureStatusReq req)
      throws URISyntaxException, IOException, CloudException {
    return PlatformCloudV2ApiUtil.tryRequest(platformCloudV2Api, url, V2_INTERNAL_API_PREFIX,
        "getMFAFeatureStatus", req, GetMFAFeatureStatusResp.class);
  }

  @Override
  public GetTOTPUrlResp getTOTPUrl(String url, GetTOTPUrlReq req)
      throws URISyntaxException, IOException, CloudException {
    return PlatformCloudV2ApiUtil.tryRequest(platformCloudV2Api, url, V2_INTERNAL_API_PREFIX,
        "getTOTPUrl", req, GetTOTPUrlResp.class);
  }

  @Override
  public void enableMFA(String url, EnableMFAReq req)
      throws URISyntaxException, IOException, CloudException {
    PlatformCloudV2ApiUtil.tryRequest(platformCloudV2Api, url, V2_INTERNAL_API_PREFIX,
        "enableMFA", req, JsonNode.class);
  }

  @Override
  public void disableMFA(String url, DisableMFAReq req)
      throws URISyntaxException, IOException, CloudException {
    PlatformCloudV2ApiUtil.tryRequest(platformCloudV2Api, url, V2_INTERNAL_API_PREFIX,
        "disableMFA", req, JsonNode.class);
  }

  @Override
  public CheckPasswordResp checkPassword(String url, CheckPasswordReq req)
      throws URISyntaxException, IOException, CloudException {
    return PlatformCloudV2ApiUtil.tryRequest(platformCloudV2Api, url, V2_INTERNAL_API_PREFIX,
        "checkPassword", req, CheckPasswordResp.class);
  }

  /**
   * Returns one DecoFeatureInfo per device key found in the reply's featureInfo object, held in a
   * HashMap so the reply's key order is not kept.
   */
  @Override
  public Map<String, DecoFeatureInfo> getDeviceFeatureInfoForDeco(String url,
      List<String> deviceIdList)
      throws CloudException, IOException, URISyntaxException {
    HttpPost request = HttpRequestUtil.buildPostReq(url, V2_INTERNAL_API_PREFIX);
    PlatformCloudRequestPayload requestPayload = buildGetDeviceFeatureInfoReq(deviceIdList);
    // Only the featureInfo member of the reply is used; the rest of the reply is ignored.
    JsonNode result =
        platformCloudV2Api.request(request, requestPayload, JsonNode.class).get("featureInfo");
    Map<String, DecoFeatureInfo> resultMap = new HashMap<>();
    // fields() walks the object's name/value pairs, where each name is a device id key and each
    // value holds an optional data member.
    Iterator<Map.Entry<String, JsonNode>> iterator = result.fields();
    while (iterator.hasNext()) {
      Map.Entry<String, JsonNode> deviceFeatureInfo = iterator.next();
      JsonNode data = deviceFeatureInfo.getValue().get("data");
      // Devices whose entry has no data member still get a map entry, holding a freshly
      // constructed DecoFeatureInfo rather than null.
      DecoFeatureInfo decoFeatureInfo = new DecoFeatureInfo();
      if (data != null) {
        // The data node is rendered to a JSON string and parsed again into DecoFeatureInfo. The
        // group name is then replaced by its Base64-decoded bytes read as UTF-8.
        decoFeatureInfo =
            objectMapper.readValue(data.toString(), DecoFeatureInfo.class);
        // the group name arrives Base64-encoded
        decoFeatureInfo.setGroupName(
            new String(Base64.getDecoder().decode(decoFeatureInfo.getGroupName()),
                StandardCharsets.UTF_8));
      }
      resultMap.put(deviceFeatureInfo.getKey(), decoFeatureInfo);
    }
    return resultMap;
  }

  /**
   * Splits queryList into slices no larger than PageSizeLimit.BATCH_GET_INTL_FW_LIST_EAP and
   * concatenates the firmware lists from all replies in query order. An empty queryList sends
   * nothing and returns an empty list.
   */
  @Override
  public List<EAPFwInfo> batchGetEAPIntlFwList(String url, List<EAPIntlFwQuery> queryList)
      throws CloudException, IOException, URISyntaxException {

    final String DEFAULT_CUSTOM_PATH = "eap";
    GetEAPIntlFwListReq request = new GetEAPIntlFwListReq();
    // The custom path is set once because the same request object is reused for every slice; only
    // its query list changes between calls.
    request.setCustomPath(DEFAULT_CUSTOM_PATH);

    List<EAPFwInfo> fwInfoList = new ArrayList<>();
    int querySize = queryList.size();
    // queries are sent in batches of 20
    for (int index = 0; index < querySize; index += PageSizeLimit.BATCH_GET_INTL_FW_LIST_EAP) {
      // Clamping to querySize keeps the last slice in range. With 45 queries and a limit of 20,
      // index runs 0, 20, 40 and the slices are [0,20), [20,40), [40,45).
      int nextIndex = Math.min(index + PageSizeLimit.BATCH_GET_INTL_FW_LIST_EAP, querySize);
      // subList is a view of the caller's list, installed in the request for the duration of one
      // call and replaced before the next.
      request.setQueryList(queryList.subList(index, nextIndex));
      // The endpoint adds the EAP custom path while the method name is batchGetIntlFwList, the
      // same name the non-EAP batchGetIntlFwList call uses on the plain prefix.
      fwInfoList.addAll(PlatformCloudV2ApiUtil.tryRequest(platformCloudV2Api, url,
          V2_INTERNAL_API_PREFIX + request.getCustomPathWithSuffix(), "batchGetIntlFwList",
          request, GetEAPIntlFwListResp.class).getFwList());
    }
    return fwInfoList;
  }

  @Override
  public EAPDeviceInfo getEAPDeviceInfo(String url, GetEAPDeviceInfoReq req)
      throws CloudException, IOException, URISyntaxException {
    // Forces the custom path to "eap" before the endpoint string is built from it; the order
    // matters because getCustomPathWithSuffix is read in the next statement.
    buildEAPRequest(req);
    return PlatformCloudV2ApiUtil.tryRequest(platformCloudV2Api, url,
        V2_INTERNAL_API_PREFIX + req.getCustomPathWithSuffix(), "getDeviceInfo",
        req, EAPDeviceInfo.class);
  }

  @Override
  public void abandonDeviceUserRole(String url, AbandonDeviceUserRoleReq req)
      throws URISyntaxException, IOException, CloudException {
    // The EAP calls below all follow the same sequence: overwrite the custom path, then call
    // tryRequest on prefix plus custom path with the caller's request.
    buildEAPRequest(req);
    PlatformCloudV2ApiUtil.tryRequest(platformCloudV2Api, url,
        V2_INTERNAL_API_PREFIX + req.getCustomPathWithSuffix(),
        "abandonDeviceUserRole", req, JsonNode.class);
  }

  @Override
  public GetDeviceListByPageResp getDeviceListByPage(String url, GetDeviceListByPageReq req)
      throws URISyntaxException, IOException, CloudException {
    // Any custom path the caller set is replaced here, unlike getDeviceInfoBySn, which keeps a
    // non-null path.
    buildEAPRequest(req);
    return PlatformCloudV2ApiUtil.tryRequest(platformCloudV2Api, url,
        V2_INTERNAL_API_PREFIX + req.getCustomPathWithSuffix(), "getDeviceListByPage",
        req, GetDeviceListByPageResp.class);
  }

  @Override
  public void unbindDevice(String url, UnbindDeviceReq req)
      throws URISyntaxException, IOException, CloudException {
    buildEAPRequest(req);
    PlatformCloudV2ApiUtil.tryRequest(platformCloudV2Api, url,
        V2_INTERNAL_API_PREFIX + req.getCustomPathWithSuffix(), "unbindDevice",
        req, JsonNode.class);
  }

  @Override
  public CheckDeviceTokenWithIdResp checkDeviceTokenWithId(String url, CheckDeviceTokenWithIdReq req)
      throws URISyntaxException, IOException, CloudException {
    buildEAPRequest(req);
    return PlatformCloudV2ApiUtil.tryRequest(platformCloudV2Api, url,
        V2_INTERNAL_API_PREFIX + req.getCustomPathWithSuffix(), "checkDeviceTokenWithId",
        req, CheckDeviceTokenWithIdResp.class);
  }

  /**
   * Goes to the plain prefix with no custom path, and the reply is discarded.
   */
  @Override
  public void updateAccountInfo(String url, UpdateAccountInfoReq req)
      throws URISyntaxException, IOException, CloudException {
    PlatformCloudV2ApiUtil.tryRequest(platformCloudV2Api, url, V2_INTERNAL_API_PREFIX,
        "updateAccountInfo", req, JsonNode.class);
  }

  /**
   * A null or empty serviceIds still yields an empty serviceIds array in the payload rather than
   * omitting the field, because putArray runs before the emptiness check.
   */
  private PlatformCloudRequestPayload buildGetDeviceServiceUrlReq(
      String deviceToken, String deviceId, List<String> serviceIds) {
    ObjectNode params = objectMapper.createObjectNode();
    ArrayNode paramServiceIdList = params.putArray("serviceIds");
    if (!CollectionUtil.isEmpty(serviceIds)) {
      for (String serviceId : serviceIds) {
        paramServiceIdList.add(serviceId);
      }
    }
    params.put("deviceToken", deviceToken);
    params.put("deviceId", deviceId);
    return new WrapPlatformCloudRequestPayload("getDeviceServiceUrl", params);
  }

  /**
   * Both values go in as text fields; a null argument is written as a JSON null by ObjectNode.put.
   */
  private PlatformCloudRequestPayload buildGetServiceRegionReq(String serviceId,
                                                               String regionCode) {
    ObjectNode params = objectMapper.createObjectNode();
    params.put("serviceId", serviceId);
    params.put("regionCode", regionCode);
    return new WrapPlatformCloudRequestPayload("getServiceRegion", params);
  }

  /**
   * The operation takes no parameters but still gets an empty object node as its params.
   */
  private PlatformCloudRequestPayload buildGetAllRegionCodeInfoReq() {
    return new WrapPlatformCloudRequestPayload("getAllRegionCodeInfo",
        objectMapper.createObjectNode());
  }

  /**
   * As with the service id builder, the deviceIdList array is always present and is left empty
   * when CollectionUtil.isEmpty reports the set empty.
   */
  private PlatformCloudRequestPayload buildBatchGetIntlFwListReq(Set<String> deviceIdList) {
    ObjectNode params = objectMapper.createObjectNode();
    ArrayNode paramDeviceIdList = params.putArray("deviceIdList");
    if (!CollectionUtil.isEmpty(deviceIdList)) {
      for (String deviceId : deviceIdList) {
        paramDeviceIdList.add(deviceId);
      }
    }
    return new WrapPlatformCloudRequestPayload("batchGetIntlFwList", params);
  }

  /**
   * Builds the push payload in a fixed field order: accountIds, msgType, data, appTypes,
   * timeToLive, retryLimit, payload.
   */
  private PlatformCloudRequestPayload buildPushForAppsWithLocaleRequest(List<String> accountIds,
                                                                        String msgType,
                                                                        JsonNode data,
                                                                        List<String> appTypes,
                                                                        long timeToLive,
                                                                        int retryLimit,
                                                                        JsonNode payload) {
    ObjectNode params = objectMapper.createObjectNode();
    ArrayNode accountIdsNode = params.putArray("accountIds");
    // accountIds and appTypes are iterated without an emptiness guard, so both lists must be
    // non-null.
    for (String accountId : accountIds) {
      accountIdsNode.add(accountId);
    }
    params.put("msgType", msgType);
    // set inserts the given data and payload nodes directly as children of params.
    params.set("data", data);
    ArrayNode appTypesNode = params.putArray("appTypes");
    for (String appType : appTypes) {
      appTypesNode.add(appType);
    }
    // timeToLive is written as a JSON long and retryLimit as an int, so they keep the numeric
    // types of the parameters.
    params.put("timeToLive", timeToLive);
    params.put("retryLimit", retryLimit);
    params.set("payload", payload);
    return new WrapPlatformCloudRequestPayload("pushForAppsWithLocale", params);
  }

  /**
   * The three identifiers become text fields under the method name getOwnerInfoByDeviceToken.
   */
  private PlatformCloudRequestPayload prepareGetOwnerInfoByDeviceToken(String deviceId,
                                                                       String deviceToken,
                                                                       String serviceId) {
    ObjectNode params = objectMapper.createObjectNode();
    params.put("deviceId", deviceId);
    params.put("deviceToken", deviceToken);
    params.put("serviceId", serviceId);
    return new WrapPlatformCloudRequestPayload("getOwnerInfoByDeviceToken", params);
  }

  /**
   * Wraps the single accountId field under the method name getAccountInfoById.
   */
  private PlatformCloudRequestPayload buildGetAccountInfoByIdReq(String accountId) {
    ObjectNode params = objectMapper.createObjectNode();
    params.put("accountId", accountId);
    return new WrapPlatformCloudRequestPayload("getAccountInfoById", params);
  }

  /**
   * deviceIdList is iterated directly, so it must be non-null; an empty list sends an empty array.
   */
  private PlatformCloudRequestPayload buildGetDeviceFeatureInfoReq(List<String> deviceIdList) {
    ObjectNode params = objectMapper.createObjectNode();
    ArrayNode paramDeviceIdList = params.putArray("deviceIdList");
    for (String deviceId : deviceIdList) {
      paramDeviceIdList.add(deviceId);
    }
    return new WrapPlatformCloudRequestPayload("getDeviceFeatureInfo", params);
  }

  /**
   * Mutates the caller's request so that every EAP operation targets the "eap" custom path,
   * whatever value was set before.
   */
  private void buildEAPRequest(AbstractV2InternalRequest req) {
    final String DEFAULT_CUSTOM_PATH = "eap";
    req.setCustomPath(DEFAULT_CUSTOM_PATH);
  }
}
