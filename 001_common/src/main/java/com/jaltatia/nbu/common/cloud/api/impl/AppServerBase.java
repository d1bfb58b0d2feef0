/*
 * Turns a device object from a cloud JSON response into a Device entity. The device keys are
 * shared as protected constants so that subclasses use the same names. convertToDevice reads most
 * fields with required getters, so a missing or mistyped key fails the whole conversion. Only
 * alias, fwId, role and deviceRegion, plus isSameRegion when an override is given, may be absent.
 */
package com.jaltatia.nbu.common.cloud.api.impl;

import com.jaltatia.nbu.common.cloud.entity.Device;

import org.apache.commons.lang3.StringEscapeUtils;
import org.json.JSONObject;

public class AppServerBase {
    protected static final String DEVICE_PARAM_DEVICE_ID = "deviceId";
    protected static final String DEVICE_PARAM_APP_SERVER_URL = "appServerUrl";
    protected static final String DEVICE_PARAM_ALIAS = "alias";
    protected static final String DEVICE_PARAM_DEVICE_MAC = "deviceMac";
    protected static final String DEVICE_PARAM_DEVICE_TYPE = "deviceType";
    protected static final String DEVICE_PARAM_DEVICE_NAME = "deviceName";
    protected static final String DEVICE_PARAM_DEVICE_MODEL = "deviceModel";
    protected static final String DEVICE_PARAM_DEVICE_HW_VER = "deviceHwVer";
    protected static final String DEVICE_PARAM_STATUS = "status";
    protected static final String DEVICE_PARAM_FW_VER = "fwVer";
    protected static final String DEVICE_PARAM_FW_ID = "fwId";
    protected static final String DEVICE_PARAM_ROLE = "role";
    protected static final String DEVICE_PARAM_HW_ID = "hwId";
    protected static final String DEVICE_PARAM_OEM_ID = "oemId";
    protected static final String DEVICE_PARAM_SAME_REGION = "isSameRegion";
    protected static final String DEVICE_PARAM_DEVICE_REGION = "deviceRegion";
    /**
     * Key names a device object is expected to carry; alias and deviceRegion are not in it, and
     * convertToDevice reads both as optional.
     */
    protected final String[] devValidateParams = {DEVICE_PARAM_DEVICE_ID, DEVICE_PARAM_DEVICE_TYPE, DEVICE_PARAM_DEVICE_NAME,
            DEVICE_PARAM_STATUS, DEVICE_PARAM_DEVICE_MAC, DEVICE_PARAM_DEVICE_MODEL, DEVICE_PARAM_DEVICE_HW_VER, DEVICE_PARAM_FW_VER,
            DEVICE_PARAM_APP_SERVER_URL, DEVICE_PARAM_ROLE, DEVICE_PARAM_SAME_REGION, DEVICE_PARAM_OEM_ID, DEVICE_PARAM_HW_ID,
            DEVICE_PARAM_FW_ID};

    /**
     * 将cloud返回的设备JSON转换为Device
     *
     * @param overrideSameRegion 为null时使用JSON中的isSameRegion
     */
    protected Device convertToDevice(final JSONObject device, final Boolean overrideSameRegion) {
        final Device devModel = new Device();
        // optString returns null for a missing alias, and unescapeJava passes null through, so a
        // device without an alias keeps a null alias instead of failing.
        devModel.setAlias(StringEscapeUtils.unescapeJava(device.optString(DEVICE_PARAM_ALIAS, null)));
        devModel.setAppServerUrl(device.getString(DEVICE_PARAM_APP_SERVER_URL));
        devModel.setDeviceId(device.getString(DEVICE_PARAM_DEVICE_ID));
        devModel.setDeviceMac(device.getString(DEVICE_PARAM_DEVICE_MAC));
        devModel.setDeviceModel(device.getString(DEVICE_PARAM_DEVICE_MODEL));
        devModel.setDeviceType(device.getString(DEVICE_PARAM_DEVICE_TYPE));
        devModel.setFwVer(device.getString(DEVICE_PARAM_FW_VER));
        devModel.setFwId(device.optString(DEVICE_PARAM_FW_ID, null));
        // The raw firmware string is stored as is above, and Device.parseFwVer turns the same
        // string into the numeric form kept alongside it.
        devModel.setFwVerNum(Device.parseFwVer(device.getString(DEVICE_PARAM_FW_VER)));
        devModel.setOemId(device.getString(DEVICE_PARAM_OEM_ID));
        // role falls back to 0 when the key is missing or not convertible to an int.
        devModel.setRole(device.optInt(DEVICE_PARAM_ROLE, 0));
        // status uses the strict getInt, so an absent status throws, unlike role.
        devModel.setStatus(device.getInt(DEVICE_PARAM_STATUS));
        devModel.setHwVer(device.getString(DEVICE_PARAM_DEVICE_HW_VER));
        devModel.setDeviceRegion(device.optString(DEVICE_PARAM_DEVICE_REGION, null));
        // With a null override the isSameRegion key is required and its boolean is used; with a
        // non-null override the JSON value is ignored and the key may be absent.
        if (overrideSameRegion == null)
            devModel.setSameRegion(device.getBoolean(DEVICE_PARAM_SAME_REGION));
        else
            devModel.setSameRegion(overrideSameRegion);
        devModel.setDeviceName(device.getString(DEVICE_PARAM_DEVICE_NAME));
        devModel.setHwId(device.getString(DEVICE_PARAM_HW_ID));

        return devModel;
    }
}
