package com.jaltatia.nbu.idm.idmaccount.dto;

import com.jaltatia.nbu.idm.constants.FieldLengthConstant;

import javax.validation.constraints.NotEmpty;
import javax.validation.constraints.Size;

import lombok.Getter;
import lombok.Setter;

/**
 * Resets a password with a temp token applied for the "resetPassword" event. The service is
 * found by serviceId first, then by serviceName, so either may be left out.
 */
@Getter
@Setter
public class ResetPasswordRequestDTO {
    /**
     * Neither service field is constrained, because either may be given alone.
     */
    private String serviceId;
    private String serviceName;
    @NotEmpty
    @Size(max = FieldLengthConstant.GLOBAL_MAX)
    private String userName;
    @NotEmpty
    @Size(max = FieldLengthConstant.GLOBAL_PASSWORD)
    private String password;
    /**
     * Checked against the cache entry of the resetPassword event for this user.
     */
    @NotEmpty
    private String tempToken;
}
