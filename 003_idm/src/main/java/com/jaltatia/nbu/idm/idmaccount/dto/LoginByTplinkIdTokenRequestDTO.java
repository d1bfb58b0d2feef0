package com.jaltatia.nbu.idm.idmaccount.dto;

import javax.annotation.Nullable;
import javax.validation.constraints.NotEmpty;

/**
 * <pre>
 * Data Transfer Object for TPLink ID login by token request.
 * Contains the TPLink ID and token required for authentication.
 *
 * Validation:
 * - TPLink ID: Must not be empty
 * - Token: Must not be empty
 *
 * Fields:
 * - tplinkId: The user's TPLink account identifier
 * - tplinkIdToken: The TPLink ID token for authentication
 * - serviceId: Optional service identifier
 * - serviceName: Optional service name
 * <pre/>
 */
public class LoginByTplinkIdTokenRequestDTO {

    /**
     * tplinkId and tplinkIdToken must be non-empty. The service fields are optional and may be
     * null.
     */
    @NotEmpty
    private String tplinkId;

    @NotEmpty
    private String tplinkIdToken;

    @Nullable
    private String serviceId;

    @Nullable
    private String serviceName;

    public String getTplinkId() {
        return this.tplinkId;
    }

    public String getTplinkIdToken() {
        return this.tplinkIdToken;
    }

    /**
     * Callers must handle a null return.
     */
    @Nullable
    public String getServiceId() {
        return this.serviceId;
    }

    @Nullable
    public String getServiceName() {
        return this.serviceName;
    }

    public void setTplinkId(final String tplinkId) {
        this.tplinkId = tplinkId;
    }

    public void setTplinkIdToken(final String tplinkIdToken) {
        this.tplinkIdToken = tplinkIdToken;
    }

    public void setServiceId(@Nullable final String serviceId) {
        this.serviceId = serviceId;
    }

    public void setServiceName(@Nullable final String serviceName) {
        this.serviceName = serviceName;
    }
}
