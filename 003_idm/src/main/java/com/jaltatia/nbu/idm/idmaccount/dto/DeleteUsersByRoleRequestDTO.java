package com.jaltatia.nbu.idm.idmaccount.dto;

import java.util.List;

/**
 * <pre>
 * This Data Transfer Object (DTO) handles requests for deleting users by their role IDs.
 *
 * Contains two properties:
 *
 * serviceId: Identifies the service context
 * roleIds: A list of role IDs whose associated users should be deleted
 *
 * Provides standard getter and setter methods
 * Does not include validation annotations or constraints
 * <pre/>
 */
public class DeleteUsersByRoleRequestDTO {
    private String serviceId;
    /**
     * Unvalidated, so the list may be null or empty, and serviceId may be null.
     */
    private List<String> roleIds;


    public String getServiceId() {
        return this.serviceId;
    }

    public List<String> getRoleIds() {
        return this.roleIds;
    }

    public void setServiceId(final String serviceId) {
        this.serviceId = serviceId;
    }

    public void setRoleIds(final List<String> roleIds) {
        this.roleIds = roleIds;
    }
}
