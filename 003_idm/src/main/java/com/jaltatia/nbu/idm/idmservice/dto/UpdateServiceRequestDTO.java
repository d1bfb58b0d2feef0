/*
 * Carries a partial change to an existing service record; the target id is passed separately to
 * IdmServiceServiceImpl.update. There are no validation annotations. A null field keeps the stored
 * value, and an empty serviceName also keeps the stored name.
 */
package com.jaltatia.nbu.idm.idmservice.dto;

public class UpdateServiceRequestDTO {
    /**
     * When non-empty, update hashes it and throws IDM_SERVICE_NAME_DUPLICATED if any stored
     * service already has that hash, then stores both the name and the new hash.
     */
    private String serviceName;
    /**
     * Replaces the stored value directly; update does not compare it with refreshIntervalMs the
     * way create does.
     */
    private Long loginTtlMs;
    private Long refreshIntervalMs;
    private Integer loginNumLimit;
    /**
     * Seconds, whereas the other time fields are milliseconds.
     */
    private Long accountRetryTimeWindowsSecs;
    private Integer accountMaxRetryTimes;
    private Integer accountWarnTimes;
    private Long accountLockedTimeMs;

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
