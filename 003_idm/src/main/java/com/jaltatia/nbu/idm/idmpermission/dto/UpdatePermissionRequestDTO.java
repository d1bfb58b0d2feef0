package com.jaltatia.nbu.idm.idmpermission.dto;

import java.util.List;

/**
 * The Update permission request dto.
 */
public class UpdatePermissionRequestDTO {

    /**
     * No field here is validated, so any of them may be null; the service decides what a null
     * means for the update.
     */
    private String permissionName;

    /**
     * Parallel forms of the API set: apiIds names APIs by id, apis by the API value itself.
     */
    private List<String> apiIds;

    private List<String> apis;

    /**
     * Gets permission name.
     *
     * @return the permission name
     */
    public String getPermissionName() {
        return permissionName;
    }

    /**
     * Gets api ids.
     *
     * @return the api ids
     */
    public List<String> getApiIds() {
        return apiIds;
    }

    /**
     * Get apis list.
     *
     * @return the list
     */
    public List<String> getApis() {
        return apis;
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
     * Sets api ids.
     *
     * @param apiIds the api ids
     */
    public void setApiIds(final List<String> apiIds) {
        this.apiIds = apiIds;
    }

    /**
     * Sets apis.
     *
     * @param apis the apis
     */
    public void setApis(final List<String> apis) {
        this.apis = apis;
    }
}
