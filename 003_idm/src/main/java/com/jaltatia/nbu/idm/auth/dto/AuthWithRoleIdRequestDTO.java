/*
 * Body naming the api to test and the role id to test it against.
 */
package com.jaltatia.nbu.idm.auth.dto;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class AuthWithRoleIdRequestDTO {
    private String api;
    private String roleId;
}
