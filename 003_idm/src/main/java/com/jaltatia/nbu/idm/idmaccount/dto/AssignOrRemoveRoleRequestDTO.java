package com.jaltatia.nbu.idm.idmaccount.dto;

import javax.validation.constraints.NotEmpty;

/**
 * <pre>
 *  Data Transfer Object for assigning a role to or removing a role from a user.
 *  Contains the user ID, the role ID and the service ID.
 * <pre/>
 */
public class AssignOrRemoveRoleRequestDTO {
    /**
     * userId and roleId must be non-empty. serviceId is unvalidated and may be null.
     */
    @NotEmpty
    private String userId;
    @NotEmpty
    private String roleId;
    private String serviceId;

    public String getUserId() {
        return this.userId;
    }

    public String getRoleId() {
        return this.roleId;
    }

    public String getServiceId() {
        return this.serviceId;
    }

    public void setUserId(final String userId) {
        this.userId = userId;
    }

    public void setRoleId(final String roleId) {
        this.roleId = roleId;
    }

    public void setServiceId(final String serviceId) {
        this.serviceId = serviceId;
    }
}
