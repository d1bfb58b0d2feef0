package com.jaltatia.nbu.idm.idmservice.dao.po;

import org.springframework.data.annotation.Id;
import org.springframework.data.mongodb.core.mapping.Document;

/**
 * Stored in the idm_service collection. Unlike IdmService, it has no defaults and no validation,
 * so every field is null until set.
 */
@Document(collection = "idm_service")
public class IdmServicePO {
    /**
     * Mapped to the document id, which is the key type String given to the MongoRepository in
     * IdmServiceDao.
     */
    @Id
    private String id;
    private String name;
    /**
     * Stored next to the plain name. IdmServiceDao looks services up by this field with
     * findFirstByNameHash, so it must be filled in on save or that lookup won't find the record.
     */
    private Character[] nameHash;
    private Long loginTtlMs;
    private Long refreshIntervalMs;
    private Integer loginNumLimit;
    private Long accountRetryTimeWindowsSecs;
    private Integer accountMaxRetryTimes;
    private Integer accountWarnTimes;
    /**
     * Milliseconds, while accountRetryTimeWindowsSecs is in seconds.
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
     * Getter of property nameHash.
     *
     * @return Return the value of nameHash.
     */
    public Character[] getNameHash() {
        return nameHash;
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
     * Setter of property nameHash.
     *
     * @param nameHash The value to be assigned to the property nameHash.
     */
    public void setNameHash(final Character[] nameHash) {
        this.nameHash = nameHash;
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
