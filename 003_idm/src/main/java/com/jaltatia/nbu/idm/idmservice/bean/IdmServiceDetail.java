package com.jaltatia.nbu.idm.idmservice.bean;

import com.jaltatia.nbu.idm.idmrole.bean.IdmRoleDetail;

import java.util.List;

/**
 * Pairs one service with its role details. Neither field has a default, so both are null until
 * set, and the list is stored as given, not copied.
 */
public class IdmServiceDetail {
    private IdmService service;
    private List<IdmRoleDetail> roles;

    /**
     * Getter of property service.
     *
     * @return Return the value of service.
     */
    public IdmService getService() {
        return service;
    }

    /**
     * Getter of property roles.
     *
     * @return Return the value of roles.
     */
    public List<IdmRoleDetail> getRoles() {
        return roles;
    }

    /**
     * Setter of property service.
     *
     * @param service The value to be assigned to the property service.
     */
    public void setService(final IdmService service) {
        this.service = service;
    }

    /**
     * Setter of property roles.
     *
     * @param roles The value to be assigned to the property roles.
     */
    public void setRoles(final List<IdmRoleDetail> roles) {
        this.roles = roles;
    }

}
