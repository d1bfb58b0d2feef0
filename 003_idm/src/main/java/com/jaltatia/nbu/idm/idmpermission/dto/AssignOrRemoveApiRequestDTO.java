package com.jaltatia.nbu.idm.idmpermission.dto;

/**
 * The Assign or remove api request dto.
 */
public class AssignOrRemoveApiRequestDTO {

    /**
     * Either permissionId or permissionName is passed on to the service; no field here is
     * validated, so both may arrive null.
     */
    private String permissionId;

    private String permissionName;

    /**
     * The API can likewise be given as apiId or as api; the handler forwards all four fields
     * unchanged.
     */
    private String api;

    private String apiId;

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
     * Get api string.
     *
     * @return the string
     */
    public String getApi() {
        return api;
    }

    /**
     * Gets api id.
     *
     * @return the api id
     */
    public String getApiId() {
        return apiId;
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

    /**
     * Sets api.
     *
     * @param api the api
     */
    public void setApi(final String api) {
        this.api = api;
    }

    /**
     * Sets api id.
     *
     * @param apiId the api id
     */
    public void setApiId(final String apiId) {
        this.apiId = apiId;
    }
}
