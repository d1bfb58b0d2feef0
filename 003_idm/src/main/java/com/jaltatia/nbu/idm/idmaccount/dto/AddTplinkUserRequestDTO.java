package com.jaltatia.nbu.idm.idmaccount.dto;

import com.jaltatia.nbu.idm.idmresource.bean.IdmResource;

import java.util.List;

import javax.validation.constraints.NotEmpty;

/**
 * <pre>
 * Data Transfer Object for add tplink user operations.
 * Contains the TPLink user ID, password and associated roles.
 *
 * Validation:
 * - TPLink ID: Must not be empty
 *
 * Fields:
 * - serviceId: Service identifier
 * - tplinkId: TPLink user ID (required)
 * - password: User's password
 * - accountId: TPLink cloud account ID
 * - roleIds: List of role IDs to be assigned to the user
 * - resources: List of resources to be assigned to the user
 *
 * <pre/>
 */
public class AddTplinkUserRequestDTO {

    /**
     * Not validated here, unlike tplinkId, so it may arrive null or empty.
     */
    private String serviceId;

    @NotEmpty
    private String tplinkId;
    private String password;
    private String accountId;

    /**
     * Neither list is validated, so either may be null or empty.
     */
    private List<String> roleIds;
    private List<IdmResource> resources;

    public String getServiceId() {
        return this.serviceId;
    }
    public String getTplinkId() {
        return this.tplinkId;
    }

    public String getPassword() {
        return this.password;
    }

    public String getAccountId() {
        return this.accountId;
    }

    public List<String> getRoleIds() {
        return this.roleIds;
    }

    public List<IdmResource> getResources() {
        return this.resources;
    }

    public void setServiceId(final String serviceId) {
        this.serviceId = serviceId;
    }

    public void setTplinkId(final String tplinkId) {
        this.tplinkId = tplinkId;
    }

    public void setPassword(final String password) {
        this.password = password;
    }

    public void setAccountId(final String accountId) {
        this.accountId = accountId;
    }

    public void setRoleIds(final List<String> roleIds) {
        this.roleIds = roleIds;
    }

    public void setResources(final List<IdmResource> resources) {
        this.resources = resources;
    }
}
