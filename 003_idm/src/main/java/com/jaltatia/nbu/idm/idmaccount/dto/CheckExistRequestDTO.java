package com.jaltatia.nbu.idm.idmaccount.dto;

import javax.annotation.Nullable;
import javax.validation.constraints.NotEmpty;

/**
 * <pre>
 * This is a Data Transfer Object (DTO) class for user existence checking requests. It carries:
 *
 * userName - the user name to check, must be non-empty
 * loginType - the login type indicator, optional
 *
 * e.g:
 * {
 *    "userName": "username",
 *    "loginType": "login-type"
 * }
 *
 * <pre/>
 */
public class CheckExistRequestDTO {
    @NotEmpty
    private String userName;
    /**
     * Optional. Null is allowed and passes validation.
     */
    @Nullable
    private String loginType;

    public String getUserName() {
        return this.userName;
    }

    @Nullable
    public String getLoginType() {
        return this.loginType;
    }

    public void setUserName(final String userName) {
        this.userName = userName;
    }

    public void setLoginType(@Nullable final String loginType) {
        this.loginType = loginType;
    }
}
