/*
 * Carries a login request that authenticates with cloud account credentials, plus client details,
 * as a plain mutable bean. Unlike LoginRequestDTO, none of its fields has validation annotations,
 * so null or empty values reach whatever code reads them.
 */
package com.jaltatia.nbu.idm.idmaccount.dto;

/**
 * <pre>
 * Data Transfer Object for TPLink ID login requests.
 * Contains the necessary credentials and context for TPLink ID authentication.
 * <pre/>
 */

public class LoginTplinkIdRequestDTO {

    private String serviceId;
    private String serviceName;

    /**
     * The cloud user name and password are held exactly as given; nothing here trims, checks or
     * masks them.
     */
    private String cloudUserName;

    private String cloudPassword;

    /**
     * appType, terminalUUID, platform and appVersion match the same-named LoginRequestDTO fields
     * and are free-form strings.
     */
    private String appType;

    private String terminalUUID;

    private String platform;

    private String appVersion;

    /**
     * A boxed Boolean, so an absent value stays null rather than false; unboxing it without a null
     * check throws NullPointerException.
     */
    private Boolean refreshTokenNeeded;

    public String getServiceId() {
        return this.serviceId;
    }

    public String getServiceName() {
        return this.serviceName;
    }

    public String getCloudUserName() {
        return this.cloudUserName;
    }

    public String getCloudPassword() {
        return this.cloudPassword;
    }

    public String getAppType() {
        return this.appType;
    }

    public String getTerminalUUID() {
        return this.terminalUUID;
    }

    public String getPlatform() {
        return this.platform;
    }

    public String getAppVersion() {
        return this.appVersion;
    }

    public Boolean getRefreshTokenNeeded() {
        return this.refreshTokenNeeded;
    }

    public void setServiceId(final String serviceId) {
        this.serviceId = serviceId;
    }

    public void setServiceName(final String serviceName) {
        this.serviceName = serviceName;
    }

    public void setCloudUserName(final String cloudUserName) {
        this.cloudUserName = cloudUserName;
    }

    public void setCloudPassword(final String cloudPassword) {
        this.cloudPassword = cloudPassword;
    }

    public void setAppType(final String appType) {
        this.appType = appType;
    }

    public void setTerminalUUID(final String terminalUUID) {
        this.terminalUUID = terminalUUID;
    }

    public void setPlatform(final String platform) {
        this.platform = platform;
    }

    public void setAppVersion(final String appVersion) {
        this.appVersion = appVersion;
    }

    public void setRefreshTokenNeeded(final Boolean refreshTokenNeeded) {
        this.refreshTokenNeeded = refreshTokenNeeded;
    }
}
