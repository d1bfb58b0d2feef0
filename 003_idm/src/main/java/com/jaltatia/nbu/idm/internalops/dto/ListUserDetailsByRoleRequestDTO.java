/*
 * Request body naming the roles whose users' details are listed; when the body is validated, a
 * null roleIds list is rejected.
 */
package com.jaltatia.nbu.idm.internalops.dto;

import java.util.List;

import javax.validation.constraints.NotNull;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class ListUserDetailsByRoleRequestDTO {
    @NotNull
    private List<String> roleIds;
}
