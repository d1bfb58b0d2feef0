package com.jaltatia.nbu.idm.relation.dao.po;

import org.springframework.data.annotation.Id;
import org.springframework.data.mongodb.core.index.Indexed;
import org.springframework.data.mongodb.core.mapping.Document;

/**
 * One row per user-role grant within a service; userId and roleId are indexed, serviceId is not.
 */
@Document(collection = "idm_user_role")
public class IdmUserRolePO {
    @Id
    private String id;
    private String serviceId;
    @Indexed
    private String userId;
    @Indexed
    private String roleId;

    /**
     * get alter key
     *
     * @return alter key, not null nor empty
     */
    public String getId() {
        return id;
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
     * get user key
     *
     * @return user key, not null nor empty
     */
    public String getUserId() {
        return userId;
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
     * set alter key
     *
     * @param id alter key, not null nor empty
     */
    public void setId(final String id) {
        this.id = id;
    }

    /**
     * set service key
     *
     * @param serviceId service key, not null nor empty
     */
    public void setServiceId(final String serviceId) {
        this.serviceId = serviceId;
    }

    /**
     * set user key
     *
     * @param userId user key, not null nor empty
     */
    public void setUserId(final String userId) {
        this.userId = userId;
    }

    /**
     * set role key
     *
     * @param roleId role key, not null nor empty
     */
    public void setRoleId(final String roleId) {
        this.roleId = roleId;
    }
}
