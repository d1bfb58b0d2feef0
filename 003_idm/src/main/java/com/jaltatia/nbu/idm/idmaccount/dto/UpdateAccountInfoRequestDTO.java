package com.jaltatia.nbu.idm.idmaccount.dto;

import com.jaltatia.nbu.idm.constants.FieldLengthConstant;

import javax.validation.constraints.Email;
import javax.validation.constraints.Size;

import lombok.Getter;
import lombok.Setter;

/**
 * Updates the caller's own account. IDM users send a temp token of the "updateAccountInfo" event
 * with the userName, email and password to change (empty ones are left unchanged); TPLink ID
 * users send userName and countryCode, which go to the platform cloud.
 */
@Getter
@Setter
public class UpdateAccountInfoRequestDTO {
    private String tempToken;
    @Size(max = FieldLengthConstant.GLOBAL_MAX)
    private String userName;
    @Email
    @Size(max = FieldLengthConstant.GLOBAL_EMAIL)
    private String email;
    @Size(max = FieldLengthConstant.GLOBAL_PASSWORD)
    private String password;
    /**
     * Read only for TPLink ID users.
     */
    @Size(max = FieldLengthConstant.GLOBAL_REGION_CODE)
    private String countryCode;
}
