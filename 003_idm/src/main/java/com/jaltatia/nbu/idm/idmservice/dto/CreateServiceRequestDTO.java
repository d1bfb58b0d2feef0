/*
 * Carries the input for creating a service record, which IdmServiceServiceImpl.create copies field
 * by field into an IdmService. Only serviceName carries validation constraints, so every other
 * field may arrive null. Create fills in defaults for null login TTL, refresh interval and login
 * limit, generates an id when serviceId is empty, and leaves the account lockout fields null when
 * they are not given.
 */
package com.jaltatia.nbu.idm.idmservice.dto;

import com.jaltatia.nbu.idm.constants.FieldLengthConstant;

import javax.validation.constraints.NotEmpty;
import javax.validation.constraints.Size;

public class CreateServiceRequestDTO {
    /**
     * Optional: null or empty makes create generate a new ObjectId string, while a given id that
     * already exists makes create throw IDM_SERVICE_ALREADY_EXISTED.
     */
    private String serviceId;
    /**
     * Rejects null and "" and caps the length, but only when the DTO is passed through javax
     * validation.
     */
    @NotEmpty
    @Size(max = FieldLengthConstant.GLOBAL_MAX)
    private String serviceName;
    /**
     * After defaulting, create requires this to be at least refreshIntervalMs, e.g. 30000 against
     * 60000 is rejected.
     */
    private Long loginTtlMs;
    private Long refreshIntervalMs;
    private Integer loginNumLimit;
    /**
     * Measured in seconds, unlike the millisecond time fields beside it.
     */
    private Long accountRetryTimeWindowsSecs;
    private Integer accountMaxRetryTimes;
    private Integer accountWarnTimes;
    private Long accountLockedTimeMs;

    public String getServiceId() {
        return serviceId;
    }

    public String getServiceName() {
        return serviceName;
    }

    public Long getLoginTtlMs() {
        return loginTtlMs;
    }

    public Long getRefreshIntervalMs() {
        return refreshIntervalMs;
    }

    public Integer getLoginNumLimit() {
        return loginNumLimit;
    }

    public Long getAccountRetryTimeWindowsSecs() {
        return accountRetryTimeWindowsSecs;
    }

    public Integer getAccountMaxRetryTimes() {
        return accountMaxRetryTimes;
    }

    public Integer getAccountWarnTimes() {
        return accountWarnTimes;
    }

    public Long getAccountLockedTimeMs() {
        return accountLockedTimeMs;
    }

    public void setServiceId(final String serviceId) {
        this.serviceId = serviceId;
    }

    public void setServiceName(final String serviceName) {
        this.serviceName = serviceName;
    }

    public void setLoginTtlMs(final Long loginTtlMs) {
        this.loginTtlMs = loginTtlMs;
    }

    public void setRefreshIntervalMs(final Long refreshIntervalMs) {
        this.refreshIntervalMs = refreshIntervalMs;
    }

    public void setLoginNumLimit(final Integer loginNumLimit) {
        this.loginNumLimit = loginNumLimit;
    }

    public void setAccountRetryTimeWindowsSecs(final Long accountRetryTimeWindowsSecs) {
        this.accountRetryTimeWindowsSecs = accountRetryTimeWindowsSecs;
    }

    public void setAccountMaxRetryTimes(final Integer accountMaxRetryTimes) {
        this.accountMaxRetryTimes = accountMaxRetryTimes;
    }

    public void setAccountWarnTimes(final Integer accountWarnTimes) {
        this.accountWarnTimes = accountWarnTimes;
    }

    public void setAccountLockedTimeMs(final Long accountLockedTimeMs) {
        this.accountLockedTimeMs = accountLockedTimeMs;
    }
}
