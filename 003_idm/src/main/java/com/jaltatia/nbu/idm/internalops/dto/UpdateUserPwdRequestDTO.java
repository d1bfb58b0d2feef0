/*
 * Plain holder pairing a user id with a new password string; neither field is validated.
 */
package com.jaltatia.nbu.idm.internalops.dto;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class UpdateUserPwdRequestDTO {
    private String userId;
    private String newPwd;
}
