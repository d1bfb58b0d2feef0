package com.jaltatia.nbu.idm.idmservice.bean;

import com.jaltatia.nbu.idm.constants.FieldLengthConstant;
import com.jaltatia.nbu.idm.constants.GlobalConstant;

import javax.validation.constraints.NotEmpty;
import javax.validation.constraints.Size;

public class IdmService {
    private String id;

    /**
     * Must be non-null and non-empty and at most 255 characters whenever the bean is validated.
     */
    @NotEmpty
    @Size(max = FieldLengthConstant.GLOBAL_MAX)
    private String name;

    /**
     * Starts at the global default so a bean built without this value still carries a TTL; an
     * explicit null set later replaces the default.
     */
    private Long loginTtlMs = GlobalConstant.DEFAULT_LOGIN_TTL_MS;

    /**
     * Defaults to the global refresh interval; unit is milliseconds, like the login TTL.
     */
    private Long refreshIntervalMs = GlobalConstant.DEFAULT_REFRESH_INTERVAL_MS;

    /**
     * Defaults to the global concurrent login count; stays at that value unless a caller sets it.
     */
    private Integer loginNumLimit = GlobalConstant.DEFAULT_CONCURRENT_LOGIN;

    /**
     * login fail checking settings.
     */
    private Long accountRetryTimeWindowsSecs;

    /**
     * No default here, so this stays null unless set; readers must handle null.
     */
    private Integer accountMaxRetryTimes;

    /**
     * Null unless set, like the other login fail checking fields.
     */
    private Integer accountWarnTimes;

    /**
     * Unit is milliseconds, while the retry window above is in seconds; convert before comparing
     * them.
     */
    private Long accountLockedTimeMs;//lock time

    /**
     * Getter of property id.
     *
     * @return Return the value of id.
     */
    public String getId() {
        return id;
    }

    /**
     * Getter of property name.
     *
     * @return Return the value of name.
     */
    public String getName() {
        return name;
    }

    /**
     * Getter of property loginTtlMs.
     *
     * @return Return the value of loginTtlMs.
     */
    public Long getLoginTtlMs() {
        return loginTtlMs;
    }

    /**
     * Getter of property refreshIntervalMs.
     *
     * @return Return the value of refreshIntervalMs.
     */
    public Long getRefreshIntervalMs() {
        return refreshIntervalMs;
    }

    /**
     * Getter of property loginNumLimit.
     *
     * @return Return the value of loginNumLimit.
     */
    public Integer getLoginNumLimit() {
        return loginNumLimit;
    }

    /**
     * Getter of property accountRetryTimeWindowsSecs.
     *
     * @return Return the value of accountRetryTimeWindowsSecs.
     */
    public Long getAccountRetryTimeWindowsSecs() {
        return accountRetryTimeWindowsSecs;
    }

    /**
     * Getter of property accountMaxRetryTimes.
     *
     * @return Return the value of accountMaxRetryTimes.
     */
    public Integer getAccountMaxRetryTimes() {
        return accountMaxRetryTimes;
    }

    /**
     * Getter of property accountWarnTimes.
     *
     * @return Return the value of accountWarnTimes.
     */
    public Integer getAccountWarnTimes() {
        return accountWarnTimes;
    }

    /**
     * Getter of property accountLockedTimeMs.
     *
     * @return Return the value of accountLockedTimeMs.
     */
    public Long getAccountLockedTimeMs() {
        return accountLockedTimeMs;
    }

    /**
     * Setter of property id.
     *
     * @param id The value to be assigned to the property id.
     */
    public void setId(final String id) {
        this.id = id;
    }

    /**
     * Setter of property name.
     *
     * @param name The value to be assigned to the property name.
     */
    public void setName(final String name) {
        this.name = name;
    }

    /**
     * Setter of property loginTtlMs.
     *
     * @param loginTtlMs The value to be assigned to the property loginTtlMs.
     */
    public void setLoginTtlMs(final Long loginTtlMs) {
        this.loginTtlMs = loginTtlMs;
    }

    /**
     * Setter of property refreshIntervalMs.
     *
     * @param refreshIntervalMs The value to be assigned to the property refreshIntervalMs.
     */
    public void setRefreshIntervalMs(final Long refreshIntervalMs) {
        this.refreshIntervalMs = refreshIntervalMs;
    }

    /**
     * Setter of property loginNumLimit.
     *
     * @param loginNumLimit The value to be assigned to the property loginNumLimit.
     */
    public void setLoginNumLimit(final Integer loginNumLimit) {
        this.loginNumLimit = loginNumLimit;
    }

    /**
     * Setter of property accountRetryTimeWindowsSecs.
     *
     * @param accountRetryTimeWindowsSecs The value to be assigned to the property accountRetryTimeWindowsSecs.
     */
    public void setAccountRetryTimeWindowsSecs(final Long accountRetryTimeWindowsSecs) {
        this.accountRetryTimeWindowsSecs = accountRetryTimeWindowsSecs;
    }

    /**
     * Setter of property accountMaxRetryTimes.
     *
     * @param accountMaxRetryTimes The value to be assigned to the property accountMaxRetryTimes.
     */
    public void setAccountMaxRetryTimes(final Integer accountMaxRetryTimes) {
        this.accountMaxRetryTimes = accountMaxRetryTimes;
    }

    /**
     * Setter of property accountWarnTimes.
     *
     * @param accountWarnTimes The value to be assigned to the property accountWarnTimes.
     */
    public void setAccountWarnTimes(final Integer accountWarnTimes) {
        this.accountWarnTimes = accountWarnTimes;
    }

    /**
     * Setter of property accountLockedTimeMs.
     *
     * @param accountLockedTimeMs The value to be assigned to the property accountLockedTimeMs.
     */
    public void setAccountLockedTimeMs(final Long accountLockedTimeMs) {
        this.accountLockedTimeMs = accountLockedTimeMs;
    }
}
