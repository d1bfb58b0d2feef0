package com.jaltatia.nbu.idm.idmaccount.dto;

import com.jaltatia.nbu.idm.constants.FieldLengthConstant;

import javax.annotation.Nullable;
import javax.validation.constraints.NotEmpty;
import javax.validation.constraints.Size;

/**
 * <pre>
 * Data Transfer Object for user login requests.
 * Contains the necessary credentials and context for user authentication.
 *
 * Validation:
 * - Username is required
 * - Password is required and must be at most 255 characters
 * - Service ID is optional
 * - Service name is optional
 *
 * Fields:
 * - userName: User's username for authentication
 * - password: User's password for authentication
 * - serviceId: Optional service identifier
 * - serviceName: Optional service name
 * - loginType: Type of login operation
 *
 * e.g.
 * {
 *   "userName": "username",          // required
 *   "password": "password",          // required
 *   "serviceId": "service-id",
 *   "serviceName": "service-name",
 *   "loginType": "login-type"
 * }
 *
 * <pre/>
 */

public class LoginRequestDTO {

    /**
     * Rejects both null and "".
     */
    @NotEmpty
    private String userName;

    /**
     * Passwords longer than 255 characters fail validation before reaching any login logic.
     */
    @NotEmpty
    @Size(max = FieldLengthConstant.GLOBAL_PASSWORD)
    private String password;

    @Nullable
    private String serviceId;

    @Nullable
    private String serviceName;

    @Nullable
    private String loginType;

    private String appType;

    private String terminalUUID;

    private String platform;

    private String appVersion;

    /**
     * Boxed Boolean: it can be null as well as true or false, so unboxing it directly can throw.
     */
    private Boolean refreshTokenNeeded;

    public String getUserName() {
        return this.userName;
    }
    public String getPassword() {
        return this.password;
    }

    @Nullable
    public String getServiceId() {
        return this.serviceId;
    }

    @Nullable
    public String getServiceName() {
        return this.serviceName;
    }

    @Nullable
    public String getLoginType() {
        return this.loginType;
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

    /**
     * May return null when the client omits the field.
     */
    public Boolean getRefreshTokenNeeded() {
        return this.refreshTokenNeeded;
    }

    public void setUserName(final String userName) {
        this.userName = userName;
    }

    public void setPassword(final String password) {
        this.password = password;
    }

    public void setServiceId(@Nullable final String serviceId) {
        this.serviceId = serviceId;
    }

    public void setServiceName(@Nullable final String serviceName) {
        this.serviceName = serviceName;
    }

    public void setLoginType(@Nullable final String loginType) {
        this.loginType = loginType;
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
