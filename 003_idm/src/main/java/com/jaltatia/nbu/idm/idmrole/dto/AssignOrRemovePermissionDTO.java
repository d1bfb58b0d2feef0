/*
 * Request body naming one permission to add to or take from a role; its id must be non-empty.
 */
package com.jaltatia.nbu.idm.idmrole.dto;

import javax.validation.constraints.NotEmpty;

public class AssignOrRemovePermissionDTO {
    @NotEmpty
    private String permissionId;

    public String getPermissionId() {
        return permissionId;
    }

    public void setPermissionId(final String permissionId) {
        this.permissionId = permissionId;
    }
}
