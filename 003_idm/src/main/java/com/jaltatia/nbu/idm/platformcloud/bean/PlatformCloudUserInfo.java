/*
 * Holds one cloud user's email, token, account id, country code, nickname and user name, with a
 * hand-written builder in place of a generated one. The builder collects values in its own fields
 * and copies them into a new instance only when build() is called, so the target object is never
 * touched before then. Fields that are never set stay null. The class keeps its public setters, so
 * a built instance can still be changed afterwards.
 */
package com.jaltatia.nbu.idm.platformcloud.bean;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class PlatformCloudUserInfo {

    private String email;
    private String tplinkIdToken;
    private String accountId;
    private String countryCode;
    private String nickName;
    private String userName;

    /**
     * Gives a fresh, empty builder on each call; this is the only way to get one because the
     * builder constructor is private.
     */
    public static PlatformCloudUserInfoBuilder builder() {
        return new PlatformCloudUserInfoBuilder();
    }

    /**
     * Its fields mirror the outer class one for one, so a field added to one must be added to the
     * other and copied in build().
     */
    public static final class PlatformCloudUserInfoBuilder {

        private String email;
        private String tplinkIdToken;
        private String accountId;
        private String countryCode;
        private String nickName;
        private String userName;

        /**
         * Private, so builders come only from PlatformCloudUserInfo.builder().
         */
        private PlatformCloudUserInfoBuilder() {
        }

        public PlatformCloudUserInfoBuilder email(String email) {
            this.email = email;
            return this;
        }

        public PlatformCloudUserInfoBuilder tplinkIdToken(String tplinkIdToken) {
            this.tplinkIdToken = tplinkIdToken;
            return this;
        }

        public PlatformCloudUserInfoBuilder accountId(String accountId) {
            this.accountId = accountId;
            return this;
        }

        public PlatformCloudUserInfoBuilder countryCode(String countryCode) {
            this.countryCode = countryCode;
            return this;
        }

        public PlatformCloudUserInfoBuilder nickName(String nickName) {
            this.nickName = nickName;
            return this;
        }

        public PlatformCloudUserInfoBuilder userName(String userName) {
            this.userName = userName;
            return this;
        }

        /**
         * Creates a new instance on each call and copies every builder field through the setters,
         * so one builder can produce several separate objects. Calls to the builder after build()
         * do not change objects already built.
         */
        public PlatformCloudUserInfo build() {
            PlatformCloudUserInfo platformCloudUserInfo = new PlatformCloudUserInfo();
            platformCloudUserInfo.setEmail(email);
            platformCloudUserInfo.setTplinkIdToken(tplinkIdToken);
            platformCloudUserInfo.setAccountId(accountId);
            platformCloudUserInfo.setCountryCode(countryCode);
            platformCloudUserInfo.setNickName(nickName);
            platformCloudUserInfo.setUserName(userName);
            return platformCloudUserInfo;
        }
    }
}
