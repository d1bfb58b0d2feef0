/*
 * Mutable firmware record built through hand-written setters and read through matching getters,
 * with no constructor beyond the implicit one. Most fields are Strings that stay null until set,
 * while fwType and fwLocation are primitive ints, so unset values read as 0 and cannot be told
 * apart from an explicit 0. errorCode sits beside the data fields in the same object. No equals,
 * hashCode or toString is overridden.
 */
package com.jaltatia.nbu.common.cloudv2.entity;

// 设备云控固件固件信息
public class EAPFwInfo {
    private String hwId;
    private String oemId;
    private String devFwCurrentVer;

    private String locale;
    private String controllerVersion;

    /**
     * Primitive int: defaults to 0 and can never be null, unlike the String fields.
     */
    private int fwType;
    private String fwVer;
    private String fwReleaseDate;
    private String fwUrl;
    private String fwTitle;
    private String fwReleaseLog;
    private String fwReleaseLogUrl;
    /**
     * Also a primitive int, so 0 is both the default and a possible set value.
     */
    private int fwLocation;
    private String fwAddition;
    /**
     * Held as given; the getter returns it unchanged and nothing here computes or checks it.
     */
    private String fwMD5;

    private String errorCode;

    public void setHwId(final String hwId) {
        this.hwId = hwId;
    }

    public void setOemId(final String oemId) {
        this.oemId = oemId;
    }

    public void setDevFwCurrentVer(final String devFwCurrentVer) {
        this.devFwCurrentVer = devFwCurrentVer;
    }

    public void setLocale(final String locale) {
        this.locale = locale;
    }

    public void setControllerVersion(final String controllerVersion) {
        this.controllerVersion = controllerVersion;
    }

    /**
     * Accepts any int, including negatives; no range is enforced.
     */
    public void setFwType(final int fwType) {
        this.fwType = fwType;
    }

    public void setFwVer(final String fwVer) {
        this.fwVer = fwVer;
    }

    public void setFwReleaseDate(final String fwReleaseDate) {
        this.fwReleaseDate = fwReleaseDate;
    }

    public void setFwUrl(final String fwUrl) {
        this.fwUrl = fwUrl;
    }

    public void setFwTitle(final String fwTitle) {
        this.fwTitle = fwTitle;
    }

    public void setFwReleaseLog(final String fwReleaseLog) {
        this.fwReleaseLog = fwReleaseLog;
    }

    public void setFwReleaseLogUrl(final String fwReleaseLogUrl) {
        this.fwReleaseLogUrl = fwReleaseLogUrl;
    }

    public void setFwLocation(final int fwLocation) {
        this.fwLocation = fwLocation;
    }

    public void setFwAddition(final String fwAddition) {
        this.fwAddition = fwAddition;
    }

    public void setFwMD5(final String fwMD5) {
        this.fwMD5 = fwMD5;
    }

    /**
     * Setting errorCode does not clear the other fields, so one record can hold both an error and
     * data.
     */
    public void setErrorCode(final String errorCode) {
        this.errorCode = errorCode;
    }

    public String getHwId() {
        return hwId;
    }

    public String getOemId() {
        return oemId;
    }

    public String getDevFwCurrentVer() {
        return devFwCurrentVer;
    }

    public String getLocale() {
        return locale;
    }

    public String getControllerVersion() {
        return controllerVersion;
    }

    /**
     * Returns 0 when setFwType was never called.
     */
    public int getFwType() {
        return fwType;
    }

    public String getFwVer() {
        return fwVer;
    }

    public String getFwReleaseDate() {
        return fwReleaseDate;
    }

    public String getFwUrl() {
        return fwUrl;
    }

    public String getFwTitle() {
        return fwTitle;
    }

    public String getFwReleaseLog() {
        return fwReleaseLog;
    }

    public String getFwReleaseLogUrl() {
        return fwReleaseLogUrl;
    }

    public int getFwLocation() {
        return fwLocation;
    }

    public String getFwAddition() {
        return fwAddition;
    }

    public String getFwMD5() {
        return fwMD5;
    }

    public String getErrorCode() {
        return errorCode;
    }
}
