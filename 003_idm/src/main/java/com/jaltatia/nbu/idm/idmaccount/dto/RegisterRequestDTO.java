package com.jaltatia.nbu.idm.idmaccount.dto;

import com.jaltatia.nbu.idm.constants.FieldLengthConstant;

import javax.validation.constraints.Email;
import javax.validation.constraints.NotEmpty;
import javax.validation.constraints.Size;

import lombok.Getter;
import lombok.Setter;

/**
 * Self registration. loginType picks the account strategy ("idm" or "tplinkid"); an empty one
 * is refused by the default strategy. For "tplinkid" the userName is the TPLink ID.
 */
@Getter
@Setter
public class RegisterRequestDTO {
    @NotEmpty
    private String serviceId;
    @Size(max = FieldLengthConstant.USER_LOGIN_TYPE)
    private String loginType;
    @NotEmpty
    @Size(max = FieldLengthConstant.GLOBAL_MAX)
    private String userName;
    @NotEmpty
    @Size(max = FieldLengthConstant.GLOBAL_PASSWORD)
    private String password;
    @Email
    @Size(max = FieldLengthConstant.GLOBAL_EMAIL)
    private String email;
}
