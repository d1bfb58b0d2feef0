/*
 * Request body for creating a role. Only roleName is constrained: it must be non-empty when
 * checked by @Valid. The other fields may be omitted, and the handler decides how to treat missing
 * values.
 */
package com.jaltatia.nbu.idm.idmrole.dto;

import java.util.List;

import javax.validation.constraints.NotEmpty;

/**
 * <p>
 * Create role.
 *
 */

public class CreateRoleRequestDTO {

    /**
     * roleId
     */
    private String roleId;

    /**
     * roleName
     */
    @NotEmpty
    private String roleName;

    /**
     * serviceId
     */
    private String serviceId;

    /**
     * userNumLimit
     */
    private Integer userNumLimit;

    /**
     * admin
     */
    private boolean admin;

    /**
     * managedBy
     */
    private List<String> managedBy;

    public String getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getServiceId() {
        return serviceId;
    }

    /**
     * Returns null when no limit was supplied, because the field is a boxed Integer.
     */
    public Integer getUserNumLimit() {
        return userNumLimit;
    }

    /**
     * A primitive boolean, so an omitted value reads as false rather than null.
     */
    public boolean isAdmin() {
        return admin;
    }

    /**
     * Returns the stored list reference, which may be null if none was supplied.
     */
    public List<String> getManagedBy() {
        return managedBy;
    }

    public void setRoleId(final String roleId) {
        this.roleId = roleId;
    }

    public void setRoleName(final String roleName) {
        this.roleName = roleName;
    }

    public void setServiceId(final String serviceId) {
        this.serviceId = serviceId;
    }

    public void setUserNumLimit(final Integer userNumLimit) {
        this.userNumLimit = userNumLimit;
    }

    public void setAdmin(final boolean admin) {
        this.admin = admin;
    }

    /**
     * Stores the given list reference itself, so later changes to the caller's list show up here.
     */
    public void setManagedBy(final List<String> managedBy) {
        this.managedBy = managedBy;
    }
}
