/*
 * String constants for cloud v2 method names, suited to the method argument of
 * PlatformCloudV2ApiUtil.tryRequest. PlatformCloudV2ApiImpl joins such a name verbatim onto the
 * request path, so its exact case and spelling become part of the URL. Constants are grouped by
 * area, covering device service, eap, MFA and account or device management.
 */
package com.jaltatia.nbu.common.cloudv2.constant;

public class MethodV2 {

    /**
     * Throws, so the class cannot be instantiated, even through reflection.
     */
    private MethodV2() {
        throw new IllegalStateException("Constant class");
    }

    public static final String PASSTHROUGH_FOR_BIZ_CLOUD = "passthroughForBizCloud";
    public static final String GET_OWNER_INFO_BY_DEVICE_TOKEN = "getOwnerInfoByDeviceToken";
    public static final String PUSH_FOR_APPS_WITH_LOCALE = "pushForAppsWithLocale";
    public static final String GET_ACCOUNT_INFO_BY_ID = "getAccountInfoById";
    public static final String GET_DEVICE_INFO_BY_SN = "getDeviceInfoBySn";
    public static final String GET_ACCOUNT_INFO = "getAccountInfo";
    public static final String GET_ACCOUNT_INFO_BY_TOKEN_WITH_CACHE = "getAccountInfoByTokenWithCache";
    public static final String SEND_EMAIL = "sendEmail";
    public static final String CHECK_DEVICE_TOKEN = "checkDeviceToken";
    public static final String GET_SERVICE_REGION = "getServiceRegion";
    public static final String CHECK_FW_UPDATE_STATUS = "checkFwUpdateStatus";
    public static final String GET_ALL_REGION_CODE_INFO = "getAllRegionCodeInfo";
    public static final String BATCH_GET_INTL_FW_LIST = "batchGetIntlFwList";
    public static final String GET_DEVICE_SERVICE_URL = "getDeviceServiceUrl";
    public static final String GET_SERVICE_URL = "getServiceUrl";
    // device service
    public static final String GET_DEVICE_FEATURE_INFO = "getDeviceFeatureInfo";
    public static final String BATCH_GET_DEVICE_INFO_FOR_BIZ_CLOUD = "batchGetDeviceInfoForBizCloud";
    // eap
    public static final String BATCH_GET_INTL_FW_LIST_EAP = "batchGetIntlFwList";
    /**
     * Unlike the other device lookups, this value is the bare "getDeviceInfo".
     */
    public static final String GET_EAP_DEVICE_INFO = "getDeviceInfo";

    // mfa related
    public static final String LOGIN = "login";
    public static final String CHECK_MFA_CODE_AND_LOGIN = "checkMFACodeAndLogin";
    public static final String SEND_DISABLE_MFA_EMAIL = "sendDisableMFAEmail";
    public static final String GET_TOTP_URL = "getTOTPUrl";
    public static final String CHECK_PASSWORD = "checkPassword";
    public static final String DISABLE_MFA = "disableMFA";
    public static final String ENABLE_MFA = "enableMFA";
    public static final String GET_MFA_FEATURE_STATUS = "getMFAFeatureStatus";


    public static final String ABANDON_DEVICE_USER_ROLE = "abandonDeviceUserRole";
    public static final String GET_DEVICE_LIST_BY_PAGE = "getDeviceListByPage";
    public static final String UNBIND_DEVICE = "unbindDevice";
    public static final String CHECK_DEVICE_TOKEN_WITH_ID = "checkDeviceTokenWithId";
    public static final String UPDATE_ACCOUNT_INFO = "updateAccountInfo";

}
