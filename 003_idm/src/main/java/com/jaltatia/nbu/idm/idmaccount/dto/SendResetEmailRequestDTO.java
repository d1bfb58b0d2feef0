package com.jaltatia.nbu.idm.idmaccount.dto;

import javax.validation.constraints.NotEmpty;

/**
 * <pre>
 * This Data Transfer Object (DTO) handles requests to send password reset emails. It contains:
 *
 * Two required fields:
 *
 * userName - Identifier for the user account
 * loginType - Specifies the type of login/account
 *
 * Both fields are validated with @NotEmpty to ensure they contain values
 * Standard getters and setters for both fields
 * <pre/>
 */
public class SendResetEmailRequestDTO {
    @NotEmpty
    private String userName;
    /**
     * Unlike CheckExistRequestDTO, loginType is mandatory here.
     */
    @NotEmpty
    private String loginType;

    public String getUserName() {
        return this.userName;
    }

    public String getLoginType() {
        return this.loginType;
    }

    public void setUserName(final String userName) {
        this.userName = userName;
    }

    public void setLoginType(final String loginType) {
        this.loginType = loginType;
    }
}
