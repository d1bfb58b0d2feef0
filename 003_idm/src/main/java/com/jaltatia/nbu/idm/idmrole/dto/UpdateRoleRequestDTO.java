/*
 * Request body for updating a role's name, user limit, admin flag and managers. No fields carry
 * validation constraints, so any of them may arrive null or empty.
 */
package com.jaltatia.nbu.idm.idmrole.dto;

import java.util.List;

/**
 * <p> Update role. </p>
 *
 */

public class UpdateRoleRequestDTO {

    /**
     * roleName
     */
    private String roleName;

    /**
     * userNumLimit
     */
    private Integer userNumLimit;

    /**
     * isAdmin
     */
    private boolean isAdmin;

    /**
     * managedBy
     */
    private List<String> managedBy;

    public String getRoleName() {
        return roleName;
    }

    public Integer getUserNumLimit() {
        return userNumLimit;
    }

    /**
     * The getter isAdmin and setter setAdmin make the bean property name "admin", not "isAdmin".
     */
    public boolean isAdmin() {
        return isAdmin;
    }

    public List<String> getManagedBy() {
        return managedBy;
    }

    public void setRoleName(final String roleName) {
        this.roleName = roleName;
    }

    public void setUserNumLimit(final Integer userNumLimit) {
        this.userNumLimit = userNumLimit;
    }

    /**
     * Writes the isAdmin field; a primitive, so an omitted value reads as false rather than as
     * missing.
     */
    public void setAdmin(final boolean admin) {
        isAdmin = admin;
    }

    public void setManagedBy(final List<String> managedBy) {
        this.managedBy = managedBy;
    }
}
