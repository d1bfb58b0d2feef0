package com.jaltatia.nbu.idm.idmpermission.dto;

/**
 * The List permission apis request dto.
 */
public class ListPermissionApisRequestDTO {

    /**
     * Neither field is validated; the permission is named by id or by name, and the service
     * decides which one is used.
     */
    private String permissionId;

    private String permissionName;

    /**
     * Gets permission id.
     *
     * @return the permission id
     */
    public String getPermissionId() {
        return permissionId;
    }

    /**
     * Gets permission name.
     *
     * @return the permission name
     */
    public String getPermissionName() {
        return permissionName;
    }

    /**
     * Sets permission id.
     *
     * @param permissionId the permission id
     */
    public void setPermissionId(final String permissionId) {
        this.permissionId = permissionId;
    }

    /**
     * Sets permission name.
     *
     * @param permissionName the permission name
     */
    public void setPermissionName(final String permissionName) {
        this.permissionName = permissionName;
    }
}
