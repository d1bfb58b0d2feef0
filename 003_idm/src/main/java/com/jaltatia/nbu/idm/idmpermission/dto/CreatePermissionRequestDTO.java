package com.jaltatia.nbu.idm.idmpermission.dto;

import javax.validation.constraints.NotEmpty;

/**
 * The Create permission request dto.
 */
public class CreatePermissionRequestDTO {

    /**
     * NotEmpty rejects null and "" only when the controller's Valid annotation triggers
     * validation; a blank of spaces still passes.
     */
    @NotEmpty
    private String permissionName;

    /**
     * Optional; when null the id is left for the service or store to assign.
     */
    private String permissionId;

    /**
     * Gets permission name.
     *
     * @return the permission name
     */
    public String getPermissionName() {
        return permissionName;
    }

    /**
     * Gets permission id.
     *
     * @return the permission id
     */
    public String getPermissionId() {
        return permissionId;
    }

    /**
     * Sets permission name.
     *
     * @param permissionName the permission name
     */
    public void setPermissionName(final String permissionName) {
        this.permissionName = permissionName;
    }

    /**
     * Sets permission id.
     *
     * @param permissionId the permission id
     */
    public void setPermissionId(final String permissionId) {
        this.permissionId = permissionId;
    }
}
