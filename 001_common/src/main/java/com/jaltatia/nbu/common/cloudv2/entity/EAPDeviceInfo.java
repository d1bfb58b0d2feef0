/*
 * Mutable device record with hand-written accessors and only the implicit no-argument constructor,
 * so callers fill it through setters. Every field is a reference type, so any value not set stays
 * null, and no setter checks or normalises its input. The class does not override equals, hashCode
 * or toString, so two instances holding the same values compare unequal and print as object
 * identities.
 */
package com.jaltatia.nbu.common.cloudv2.entity;

public class EAPDeviceInfo {
    private String deviceId;

    /**
     * Boxed Integer, so a missing status is null rather than 0; unboxing it without a null check
     * throws.
     */
    private Integer status;

    private String deviceName;

    // 设备资源别名
    private String alias;
    /**
     * Stored exactly as given; no format is imposed on this text.
     */
    private String deviceMac;
    private String hwId;
    private String deviceModel;
    private String deviceHwVer;
    private String deviceType;

    private String fwId;
    private String oemId;
    private String fwVer;
    /**
     * Boolean has three states here: true, false, or null when never set.
     */
    private Boolean isSameRegion;
    private String appServerUrl;
    /**
     * Like status, role is nullable rather than defaulting to 0.
     */
    private Integer role;
    private String controllerVersion;

    public String getDeviceId() {
        return deviceId;
    }

    public Integer getStatus() {
        return status;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getAlias() {
        return alias;
    }

    public String getDeviceMac() {
        return deviceMac;
    }

    public String getHwId() {
        return hwId;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public String getDeviceHwVer() {
        return deviceHwVer;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public String getFwId() {
        return fwId;
    }

    public String getOemId() {
        return oemId;
    }

    public String getFwVer() {
        return fwVer;
    }

    /**
     * Named getIsSameRegion, so bean-based tools such as Jackson see the property as isSameRegion,
     * matching the setter.
     */
    public Boolean getIsSameRegion() {
        return isSameRegion;
    }

    public String getAppServerUrl() {
        return appServerUrl;
    }

    public Integer getRole() {
        return role;
    }

    public String getControllerVersion() {
        return controllerVersion;
    }

    /**
     * Setters assign directly; passing null clears a field.
     */
    public void setDeviceId(final String deviceId) {
        this.deviceId = deviceId;
    }

    public void setStatus(final Integer status) {
        this.status = status;
    }

    public void setDeviceName(final String deviceName) {
        this.deviceName = deviceName;
    }

    public void setAlias(final String alias) {
        this.alias = alias;
    }

    public void setDeviceMac(final String deviceMac) {
        this.deviceMac = deviceMac;
    }

    public void setHwId(final String hwId) {
        this.hwId = hwId;
    }

    public void setDeviceModel(final String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public void setDeviceHwVer(final String deviceHwVer) {
        this.deviceHwVer = deviceHwVer;
    }

    public void setDeviceType(final String deviceType) {
        this.deviceType = deviceType;
    }

    public void setFwId(final String fwId) {
        this.fwId = fwId;
    }

    public void setOemId(final String oemId) {
        this.oemId = oemId;
    }

    public void setFwVer(final String fwVer) {
        this.fwVer = fwVer;
    }

    public void setIsSameRegion(final Boolean isSameRegion) {
        this.isSameRegion = isSameRegion;
    }

    public void setAppServerUrl(final String appServerUrl) {
        this.appServerUrl = appServerUrl;
    }

    public void setRole(final Integer role) {
        this.role = role;
    }

    public void setControllerVersion(final String controllerVersion) {
        this.controllerVersion = controllerVersion;
    }
}
