package com.jaltatia.nbu.idm.relation.dao.po;

import org.springframework.data.annotation.Id;
import org.springframework.data.mongodb.core.index.Indexed;
import org.springframework.data.mongodb.core.mapping.Document;

/**
 * One row per role and managing user; roleId is indexed for role lookups.
 */
@Document(collection = "idm_role_manage")
public class IdmRoleManagePO {

    /**
     * alter id
     */
    @Id
    private String id;

    /**
     * role id
     */
    @Indexed
    private String roleId;

    /**
     * userId who should manager role
     */
    private String managedBy;

    /**
     * get alter id
     *
     * @return alter id, not null nor empty
     */
    public String getId() {
        return id;
    }

    /**
     * get role id
     *
     * @return role id, not null nor empty
     */
    public String getRoleId() {
        return roleId;
    }

    /**
     * get the user who should manage the role
     *
     * @return userid
     */
    public String getManagedBy() {
        return managedBy;
    }

    /**
     * set alter id
     *
     * @param id alter id, not null nor empty
     */
    public void setId(final String id) {
        this.id = id;
    }

    /**
     * set role id
     *
     * @param roleId role id, not null nor empty
     */
    public void setRoleId(final String roleId) {
        this.roleId = roleId;
    }

    /**
     * set user id who manages the role
     *
     * @param managedBy user id, not null nor empty
     */
    public void setManagedBy(final String managedBy) {
        this.managedBy = managedBy;
    }
}
