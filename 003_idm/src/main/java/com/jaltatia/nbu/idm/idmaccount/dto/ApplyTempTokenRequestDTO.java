package com.jaltatia.nbu.idm.idmaccount.dto;

import javax.validation.constraints.NotEmpty;
import javax.validation.constraints.NotNull;

/**
 * <pre>
 * Data Transfer Object for temporary token requests.
 *
 * Validation:
 * - Service ID must be non-empty
 * - Username must be non-empty
 * - Event must be non-empty
 * - TTL (time-to-live) must be specified
 *
 * Fields:
 * - serviceId: Identifier for the service requesting the token
 * - userName: Username for authentication
 * - password: Password for authentication
 * - event: Event type that triggered the token request
 * - ttl: Time-to-live for the token
 *
 * <pre/>
 */
public class ApplyTempTokenRequestDTO {

    @NotEmpty
    private String serviceId;
    @NotEmpty
    private String userName;
    /**
     * Unlike the other fields, it carries no constraint, so it may be null.
     */
    private String password;

    @NotEmpty
    private String event;
    @NotNull
    private Long ttl;


    public String getServiceId() {
        return this.serviceId;
    }

    public String getUserName() {
        return this.userName;
    }

    public String getPassword() {
        return this.password;
    }

    public String getEvent() {
        return this.event;
    }

    public Long getTtl() {
        return this.ttl;
    }

    public void setServiceId(final String serviceId) {
        this.serviceId = serviceId;
    }

    public void setUserName(final String userName) {
        this.userName = userName;
    }

    public void setPassword(final String password) {
        this.password = password;
    }

    public void setEvent(final String event) {
        this.event = event;
    }

    public void setTtl(final Long ttl) {
        this.ttl = ttl;
    }
}
