package com.jaltatia.nbu.idm.relation.dao.po;

import org.springframework.data.annotation.Id;
import org.springframework.data.mongodb.core.index.Indexed;
import org.springframework.data.mongodb.core.mapping.Document;

/**
 * One row per role-permission link; serviceId is kept so all links of a service can be removed at
 * once.
 */
@Document(collection = "idm_role_permission")
public class IdmRolePermissionPO {
    /**
     * alter id
     */
    @Id
    private String id;

    /**
     * role key
     */
    @Indexed
    private String roleId;

    /**
     * permission key
     */
    private String permissionId;

    /**
     * service key
     */
    private String serviceId;

    /**
     * get alter key
     *
     * @return alter key, not null nor empty
     */
    public String getId() {
        return id;
    }

    /**
     * get role key
     *
     * @return role key, not null nor empty
     */
    public String getRoleId() {
        return roleId;
    }

    /**
     * get permission key
     *
     * @return permission key, not null nor empty
     */
    public String getPermissionId() {
        return permissionId;
    }

    /**
     * get service key
     *
     * @return service key, not null nor empty
     */
    public String getServiceId() {
        return serviceId;
    }

    /**
     * set alter key
     *
     * @param id alter key, not null nor empty
     */
    public void setId(final String id) {
        this.id = id;
    }

    /**
     * set role key
     *
     * @param roleId role key, not null nor empty
     */
    public void setRoleId(final String roleId) {
        this.roleId = roleId;
    }

    /**
     * set permission key
     *
     * @param permissionId permission key, not null nor empty
     */
    public void setPermissionId(final String permissionId) {
        this.permissionId = permissionId;
    }

    /**
     * set service key
     *
     * @param serviceId service key, not null nor empty
     */
    public void setServiceId(final String serviceId) {
        this.serviceId = serviceId;
    }
}
