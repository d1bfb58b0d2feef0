package com.jaltatia.nbu.idm.internalops.dto;

import com.jaltatia.nbu.idm.constants.FieldLengthConstant;

import javax.validation.constraints.NotEmpty;
import javax.validation.constraints.Size;

import lombok.Getter;
import lombok.Setter;

/**
 * The super admin of the idm service; the password is used only when the user is new.
 */
@Getter
@Setter
public class InitIDMRequestDTO {
    @NotEmpty
    @Size(max = FieldLengthConstant.GLOBAL_MAX)
    private String userName;
    /**
     * Still required when the user already exists, even though it is then ignored.
     */
    @NotEmpty
    @Size(max = FieldLengthConstant.GLOBAL_PASSWORD)
    private String password;
}
