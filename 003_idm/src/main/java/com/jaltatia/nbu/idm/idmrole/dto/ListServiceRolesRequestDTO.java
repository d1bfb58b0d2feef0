/*
 * Query filters for listing a service's roles: an optional name prefix, and a flag that drops
 * admin roles when true and is false by default.
 */
package com.jaltatia.nbu.idm.idmrole.dto;

/**
 * <p> List service roles request. </p >
 *
 */

public class ListServiceRolesRequestDTO {

    /**
     * prefix
     */
    private String prefix;

    /**
     * excludedAdmin
     */
    private boolean excludedAdmin = false;

    public String getPrefix() {
        return prefix;
    }

    /**
     * False unless the request sets it, so admin roles are included by default.
     */
    public boolean isExcludedAdmin() {
        return excludedAdmin;
    }

    public void setPrefix(final String prefix) {
        this.prefix = prefix;
    }

    public void setExcludedAdmin(final boolean excludedAdmin) {
        this.excludedAdmin = excludedAdmin;
    }
}
