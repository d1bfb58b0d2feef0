/*
 * Carries a user's brief login data: ids, name, email and an untyped info slot for any extra
 * payload. Callers build it with the fluent Builder, whose private constructor makes builder() the
 * only way to get one. build() copies the builder's six values into a fresh instance through the
 * setters, and those setters leave the result mutable afterwards.
 */
package com.jaltatia.nbu.idm.idmaccount.bean;

/**
 * @description: SimpleLoginInfo 用户的简要登录信息，info 中携带附加信息
 */
public class SimpleLoginInfo {

    private String userId;
    private String serviceId;
    private String userName;
    private String tplinkId;
    private String email;
    /**
     * Typed as Object so any extra data can ride along; readers must cast it to whatever type the
     * producer stored.
     */
    private Object info;

    public static Builder builder() {
        return new Builder();
    }

    public String getUserId() {
        return this.userId;
    }

    public String getServiceId() {
        return this.serviceId;
    }

    public String getUserName() {
        return this.userName;
    }

    public String getTplinkId() {
        return this.tplinkId;
    }

    public String getEmail() {
        return this.email;
    }

    public Object getInfo() {
        return this.info;
    }

    public void setUserId(final String userId) {
        this.userId = userId;
    }

    public void setServiceId(final String serviceId) {
        this.serviceId = serviceId;
    }

    public void setUserName(final String userName) {
        this.userName = userName;
    }

    public void setTplinkId(final String tplinkId) {
        this.tplinkId = tplinkId;
    }

    public void setEmail(final String email) {
        this.email = email;
    }

    public void setInfo(final Object info) {
        this.info = info;
    }

    /**
     * Each setter returns the same builder so calls can be chained, and any field left unset stays
     * null in the built object.
     */
    public static final class Builder {
        private String userId;
        private String serviceId;
        private String userName;
        private String tplinkId;
        private String email;
        private Object info;

        private Builder() {
        }

        public Builder userId(String userId) {
            this.userId = userId;
            return this;
        }

        public Builder serviceId(String serviceId) {
            this.serviceId = serviceId;
            return this;
        }

        public Builder userName(String userName) {
            this.userName = userName;
            return this;
        }

        public Builder tplinkId(String tplinkId) {
            this.tplinkId = tplinkId;
            return this;
        }

        public Builder email(String email) {
            this.email = email;
            return this;
        }

        public Builder info(Object info) {
            this.info = info;
            return this;
        }

        /**
         * Every call makes a new instance, so one builder can produce several objects that share
         * the same field values, including the same info reference.
         */
        public SimpleLoginInfo build() {
            SimpleLoginInfo simpleLoginInfo = new SimpleLoginInfo();
            simpleLoginInfo.setUserId(userId);
            simpleLoginInfo.setServiceId(serviceId);
            simpleLoginInfo.setUserName(userName);
            simpleLoginInfo.setTplinkId(tplinkId);
            simpleLoginInfo.setEmail(email);
            simpleLoginInfo.setInfo(info);
            return simpleLoginInfo;
        }
    }
}
