/*
 * String constants for parameter keys used when building cloud v2 request params. Each value is
 * the literal JSON key name, so its case matters.
 */
package com.jaltatia.nbu.common.cloudv2.constant;

public class ParamV2 {

    /**
     * Throws, so the class cannot be instantiated, even through reflection.
     */
    private ParamV2() {
        throw new IllegalStateException("Constant class");
    }

    public static final String DEVICE_ID = "deviceId";
    public static final String ACCOUNT_IDS = "accountIds";
    public static final String MSG_TYPE = "msgType";
    public static final String DATA = "data";
    public static final String APP_TYPES = "appTypes";
    public static final String TIME_TO_LIVE = "timeToLive";
    public static final String RETRY_LIMIT = "retryLimit";
    public static final String PAYLOAD = "payload";
    public static final String REQUEST_DATA = "requestData";
    public static final String DEVICE_TYPE = "deviceType";
    public static final String DEVICE_TOKEN = "deviceToken";
    public static final String SERVICE_ID = "serviceId";
    public static final String REGION_CODE = "regionCode";
    /**
     * "deviceIdList" and "deviceList" are distinct keys and are not interchangeable.
     */
    public static final String DEVICE_ID_LIST = "deviceIdList";
    public static final String DEVICE_LIST = "deviceList";
    public static final String ACCOUNT_ID = "accountId";
    public static final String SERVICE_IDS = "serviceIds";

    // device info service
    public static final String DEVICE_FEATURE_INFO = "featureInfo";
}
