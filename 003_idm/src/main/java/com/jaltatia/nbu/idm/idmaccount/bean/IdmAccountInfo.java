/*
 * Mutable holder for one account's login state: identity fields, login type, service id, and
 * timing values for ttl, refresh interval, login time and last refresh. Instances come either from
 * the no-arg constructor plus setters or from the nested Builder, whose build copies all eleven
 * staged fields into a fresh object. Nothing is validated, and any field left unset stays null.
 */
package com.jaltatia.nbu.idm.idmaccount.bean;

public class IdmAccountInfo {

    private String userId;

    private String token;

    private String userName;

    private String tplinkId;

    private String email;

    private String loginType;

    private String serviceId;

    /**
     * Boxed Long, so it can be null; arithmetic on it unboxes and throws NullPointerException when
     * unset. The same holds for ttlMs and both timestamps.
     */
    private Long refreshIntervalMs;

    /**
     * Nothing here enforces any relation between ttlMs and refreshIntervalMs.
     */
    private Long ttlMs;

    private Long loginTimestamp;

    private Long lastRefreshTimestamp;

    /**
     * Each call returns a new Builder with every field null.
     */
    public static Builder builder(){
        return new Builder();
    }

    public String getUserId() {
		return userId;
	}

    public String getToken() {
		return token;
	}

    public String getUserName() {
		return userName;
	}

    public String getTplinkId() {
		return tplinkId;
	}

    public String getEmail() {
		return email;
	}

    public String getLoginType() {
		return loginType;
	}

    public String getServiceId() {
		return serviceId;
	}

    public Long getRefreshIntervalMs() {
		return refreshIntervalMs;
	}

    public Long getTtlMs() {
		return ttlMs;
	}

    public Long getLoginTimestamp() {
		return loginTimestamp;
	}

    public Long getLastRefreshTimestamp() {
		return lastRefreshTimestamp;
	}

    /**
     * Setters store the argument as given, with no null, empty or length checks.
     */
    public void setUserId(final String userId) {
		this.userId = userId;
	}

    public void setToken(final String token) {
		this.token = token;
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

    public void setLoginType(final String loginType) {
		this.loginType = loginType;
	}

    public void setServiceId(final String serviceId) {
		this.serviceId = serviceId;
	}

    public void setRefreshIntervalMs(final Long refreshIntervalMs) {
		this.refreshIntervalMs = refreshIntervalMs;
	}

    public void setTtlMs(final Long ttlMs) {
		this.ttlMs = ttlMs;
	}

    public void setLoginTimestamp(final Long loginTimestamp) {
		this.loginTimestamp = loginTimestamp;
	}

    public void setLastRefreshTimestamp(final Long lastRefreshTimestamp) {
		this.lastRefreshTimestamp = lastRefreshTimestamp;
	}

    /**
     * Staging object mirroring each field of IdmAccountInfo; each fluent method overwrites its
     * slot and returns the same builder, so calls chain and a repeated call keeps the last value,
     * e.g. userId("a").userId("b") builds with "b".
     */
    public static final class Builder {
        private String userId;
        private String token;
        private String userName;
        private String tplinkId;
        private String email;
        private String loginType;
        private String serviceId;
        private Long refreshIntervalMs;
        private Long ttlMs;
        private Long loginTimestamp;
        private Long lastRefreshTimestamp;

        /**
         * Private, so from outside builders are only obtained through IdmAccountInfo.builder().
         */
        private Builder() {
        }

        public Builder userId(String userId) {
            this.userId = userId;
            return this;
        }

        public Builder token(String token) {
            this.token = token;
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

        public Builder loginType(String loginType) {
            this.loginType = loginType;
            return this;
        }

        public Builder serviceId(String serviceId) {
            this.serviceId = serviceId;
            return this;
        }

        public Builder refreshIntervalMs(Long refreshIntervalMs) {
            this.refreshIntervalMs = refreshIntervalMs;
            return this;
        }

        public Builder ttlMs(Long ttlMs) {
            this.ttlMs = ttlMs;
            return this;
        }

        public Builder loginTimestamp(Long loginTimestamp) {
            this.loginTimestamp = loginTimestamp;
            return this;
        }

        public Builder lastRefreshTimestamp(Long lastRefreshTimestamp) {
            this.lastRefreshTimestamp = lastRefreshTimestamp;
            return this;
        }

        /**
         * Each build creates a new instance from the current staged values, so one builder can
         * yield several objects, and reassigning a builder field afterwards leaves already built
         * objects untouched.
         */
        public IdmAccountInfo build() {
            IdmAccountInfo idmAccountInfo = new IdmAccountInfo();
            idmAccountInfo.setUserId(userId);
            idmAccountInfo.setToken(token);
            idmAccountInfo.setUserName(userName);
            idmAccountInfo.setTplinkId(tplinkId);
            idmAccountInfo.setEmail(email);
            idmAccountInfo.setLoginType(loginType);
            idmAccountInfo.setServiceId(serviceId);
            idmAccountInfo.setRefreshIntervalMs(refreshIntervalMs);
            idmAccountInfo.setTtlMs(ttlMs);
            idmAccountInfo.setLoginTimestamp(loginTimestamp);
            idmAccountInfo.setLastRefreshTimestamp(lastRefreshTimestamp);
            return idmAccountInfo;
        }
    }
}
