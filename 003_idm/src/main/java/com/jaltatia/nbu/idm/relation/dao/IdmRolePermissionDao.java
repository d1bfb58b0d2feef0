package com.jaltatia.nbu.idm.relation.dao;

import com.jaltatia.nbu.idm.relation.dao.po.IdmRolePermissionPO;

import java.util.List;

import org.springframework.data.mongodb.repository.MongoRepository;
import org.springframework.stereotype.Repository;

/**
 * Links roles to permissions in idm_role_permission; service-level deletes remove every link of a
 * service.
 */
@Repository
public interface IdmRolePermissionDao extends MongoRepository<IdmRolePermissionPO, String> {

    /**
     * get alter of given role and permission
     *
     * @param roleId       role key, not null nor empty
     * @param permissionId permission key, not null nor empty
     * @return alter, nullable
     */
    IdmRolePermissionPO getByRoleIdAndPermissionId(String roleId, String permissionId);

    /**
     * delete all by role key
     *
     * @param roleId role key, not null nor empty
     */
    void deleteAllByRoleId(String roleId);

    /**
     * delete all by permission key
     *
     * @param permissionId permission key, not null nor empty
     */
    void deleteAllByPermissionId(String permissionId);

    /**
     * delete all by service key
     *
     * @param serviceId service key, not null nor empty
     */
    void deleteAllByServiceId(String serviceId);

    /**
     * delete specified alter
     *
     * @param roleId       role key, not null nor empty
     * @param permissionId permission key, not null nor empty
     */
    void deleteByRoleIdAndPermissionId(String roleId, String permissionId);

    /**
     * get all alter of given role
     *
     * @param roleId role key, not null nor empty
     * @return alter list, not null
     */
    List<IdmRolePermissionPO> getAllByRoleId(String roleId);

}
