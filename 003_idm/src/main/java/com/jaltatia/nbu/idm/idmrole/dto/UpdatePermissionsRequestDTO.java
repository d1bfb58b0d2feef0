/*
 * Request body carrying the list of permission ids for a role; @NotNull rejects a missing list but
 * accepts an empty one.
 */
package com.jaltatia.nbu.idm.idmrole.dto;

import java.util.List;

import javax.validation.constraints.NotNull;

/**
 * <p> 更新角色权限的request. </ p>
 *
 */

public class UpdatePermissionsRequestDTO {

    /**
     * permissionIds - 权限id列表
     */
    @NotNull
    private List<String> permissionIds;

    public List<String> getPermissionIds() {
        return permissionIds;
    }

    public void setPermissionIds(final List<String> permissionIds) {
        this.permissionIds = permissionIds;
    }
}
