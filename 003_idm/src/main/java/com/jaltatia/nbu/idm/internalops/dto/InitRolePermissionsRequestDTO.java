/*
 * Middle level of the roles setup tree: one role id and the permission entries to set up for it.
 */
package com.jaltatia.nbu.idm.internalops.dto;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class InitRolePermissionsRequestDTO {
    private String roleId;
    private List<InitPermissionRequestDTO> permissions;
}
