/*
 * Holds the fields of a cloud v2 login reply: session tokens, account identity and profile data,
 * the app server address, counters for failed password and MFA code attempts, and the MFA process
 * ID with its allowed types. The Jackson annotation on mfaProcessId shows the class is bound to
 * JSON, so a binder can build it through the no-argument constructor and setters. Code can also
 * fill every field at once through the full constructor, and the getters read the fields back. The
 * numeric fields are boxed Integer, so a field the reply leaves out stays null instead of 0.
 */
package com.jaltatia.nbu.common.cloudv2.entity;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 *  LoginInfo for cloud v2 respond message
 */
public class LoginInfoV2 extends AbstractV2InternalResponse {

    /**
     * User token.
     */
    private String token;

    /**
     * Account e-mail.
     */
    private String email;

    /**
     * User ID.
     */
    private String accountId;

    /**
     * Register time.
     */
    private String regTime;

    /**
     * User registration region.
     */
    private String regionCode;

    /**
     * username
     */
    private String username;

    /**
     * Account nickname.
     */
    private String nickname;

    /**
     * Account avatar URL.
     */
    private String avatarUrl;

    /**
     * Account avatar HTTPS URL.
     */
    private String avatarHttpsUrl;

    /**
     * Token for refreshing token.
     */
    private String refreshToken;

    /**
     * App server URL.
     */
    private String appServerUrl;

    /**
     * Failed attempt count.
     */
    private Integer failedAttempts;

    /**
     * Remaining attempt count.
     */
    private Integer remainAttempts;

    /**
     * Lock time in minutes.
     */
    private Integer lockedMinutes;

    /**
     * MFA code failed attempt count.
     */
    private Integer codeFailedAttempts;

    /**
     * MFA code remaining attempt count.
     */
    private Integer codeRemainAttempts;

    /**
     * MFA process id.
     */
    @JsonProperty("MFAProcessId")
    private String mfaProcessId;

    /**
     * MFA type which is supported. list of MFA types.
     */
    private List<Integer> supportedMFATypes;

    /**
     * Each getter returns its field as last set, or null if no setter or constructor filled it;
     * nothing here derives or defaults a value.
     */
    public String getToken() {
        return token;
    }

    public String getEmail() {
        return email;
    }

    public String getAccountId() {
        return accountId;
    }

    public String getRegTime() {
        return regTime;
    }

    public String getRegionCode() {
        return regionCode;
    }

    public String getUsername() {
        return username;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getAvatarHttpsUrl() {
        return avatarHttpsUrl;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public String getAppServerUrl() {
        return appServerUrl;
    }

    /**
     * Unboxing this into an int throws NullPointerException when no count was set, so test for
     * null first; the same holds for the other four Integer getters.
     */
    public Integer getFailedAttempts() {
        return failedAttempts;
    }

    public Integer getRemainAttempts() {
        return remainAttempts;
    }

    public Integer getLockedMinutes() {
        return lockedMinutes;
    }

    public Integer getCodeFailedAttempts() {
        return codeFailedAttempts;
    }

    public Integer getCodeRemainAttempts() {
        return codeRemainAttempts;
    }

    /**
     * Jackson reads and writes this property under the JSON key MFAProcessId, because the
     * annotation on the field renames the whole property, getter and setter included.
     */
    public String getMfaProcessId() {
        return mfaProcessId;
    }

    /**
     * Returns the same List object that was stored, not a copy, so changes made through it show up
     * in this object and in anyone else holding it.
     */
    public List<Integer> getSupportedMFATypes() {
        return supportedMFATypes;
    }

    /**
     * Setters store the argument as given, with no check for null, empty or format.
     */
    public void setToken(final String token) {
        this.token = token;
    }

    public void setEmail(final String email) {
        this.email = email;
    }

    public void setAccountId(final String accountId) {
        this.accountId = accountId;
    }

    public void setRegTime(final String regTime) {
        this.regTime = regTime;
    }

    public void setRegionCode(final String regionCode) {
        this.regionCode = regionCode;
    }

    public void setUsername(final String username) {
        this.username = username;
    }

    public void setNickname(final String nickname) {
        this.nickname = nickname;
    }

    public void setAvatarUrl(final String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public void setAvatarHttpsUrl(final String avatarHttpsUrl) {
        this.avatarHttpsUrl = avatarHttpsUrl;
    }

    public void setRefreshToken(final String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public void setAppServerUrl(final String appServerUrl) {
        this.appServerUrl = appServerUrl;
    }

    public void setFailedAttempts(final Integer failedAttempts) {
        this.failedAttempts = failedAttempts;
    }

    public void setRemainAttempts(final Integer remainAttempts) {
        this.remainAttempts = remainAttempts;
    }

    public void setLockedMinutes(final Integer lockedMinutes) {
        this.lockedMinutes = lockedMinutes;
    }

    public void setCodeFailedAttempts(final Integer codeFailedAttempts) {
        this.codeFailedAttempts = codeFailedAttempts;
    }

    public void setCodeRemainAttempts(final Integer codeRemainAttempts) {
        this.codeRemainAttempts = codeRemainAttempts;
    }

    public void setMfaProcessId(final String mfaProcessId) {
        this.mfaProcessId = mfaProcessId;
    }

    /**
     * Keeps the caller's list reference, so later edits to that list also change this object's
     * supportedMFATypes.
     */
    public void setSupportedMFATypes(final List<Integer> supportedMFATypes) {
        this.supportedMFATypes = supportedMFATypes;
    }

    /**
     * Lists only this class's fields, not any state from AbstractV2InternalResponse. Unset fields
     * print as null, because string concatenation turns a null reference into the text null.
     */
    @Override
    public String toString() {
        // The token, refreshToken and email are left out of this string, so logging the object
        // does not print them.
        return "LoginInfoV2(accountId=" + this.getAccountId() +
                ", regTime=" + this.getRegTime() +
                ", regionCode=" + this.getRegionCode() +
                ", username=" + this.getUsername() +
                ", nickname=" + this.getNickname() +
                ", avatarUrl=" + this.getAvatarUrl() +
                ", avatarHttpsUrl=" + this.getAvatarHttpsUrl() +
                ", appServerUrl=" + this.getAppServerUrl() +
                ", failedAttempts=" + this.getFailedAttempts() +
                ", remainAttempts=" + this.getRemainAttempts() +
                ", lockedMinutes=" + this.getLockedMinutes() +
                ", codeFailedAttempts=" + this.getCodeFailedAttempts() +
                ", codeRemainAttempts=" + this.getCodeRemainAttempts() +
                ", mfaProcessId=" + this.getMfaProcessId() +
                ", supportedMFATypes=" + this.getSupportedMFATypes() +
                ")";
    }

    /**
     * Creates an object with every field null; a JSON binder such as Jackson needs this
     * constructor to build an instance before calling the setters.
     */
    public LoginInfoV2() {
    }

    /**
     * Takes all 18 fields in declaration order. The first eleven parameters are all String, so
     * swapping two of them, say accountId and username, still compiles and only shows up at run
     * time.
     */
    public LoginInfoV2(final String token, final String email, final String accountId, final String regTime, final String regionCode, final String username,
                       final String nickname, final String avatarUrl, final String avatarHttpsUrl, final String refreshToken, final String appServerUrl,
                       final Integer failedAttempts, final Integer remainAttempts, final Integer lockedMinutes, final Integer codeFailedAttempts,
                       final Integer codeRemainAttempts, final String mfaProcessId, final List<Integer> supportedMFATypes) {
        this.token = token;
        this.email = email;
        this.accountId = accountId;
        this.regTime = regTime;
        this.regionCode = regionCode;
        this.username = username;
        this.nickname = nickname;
        this.avatarUrl = avatarUrl;
        this.avatarHttpsUrl = avatarHttpsUrl;
        this.refreshToken = refreshToken;
        this.appServerUrl = appServerUrl;
        this.failedAttempts = failedAttempts;
        this.remainAttempts = remainAttempts;
        this.lockedMinutes = lockedMinutes;
        this.codeFailedAttempts = codeFailedAttempts;
        this.codeRemainAttempts = codeRemainAttempts;
        this.mfaProcessId = mfaProcessId;
        // The list is stored by reference, as in setSupportedMFATypes.
        this.supportedMFATypes = supportedMFATypes;
    }
}
