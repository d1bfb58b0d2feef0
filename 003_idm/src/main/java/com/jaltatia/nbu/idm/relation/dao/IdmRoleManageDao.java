package com.jaltatia.nbu.idm.relation.dao;

import com.jaltatia.nbu.idm.relation.dao.po.IdmRoleManagePO;

import java.util.List;

import org.springframework.data.mongodb.repository.MongoRepository;

/**
 * Records which users manage a role; a role may have several rows, one per manager.
 */
public interface IdmRoleManageDao extends MongoRepository<IdmRoleManagePO, String> {

    /**
     * get first alter
     *
     * @param roleId role key, not null nor empty
     * @return instance, nullable
     */
    IdmRoleManagePO findFirstByRoleId(String roleId);

    /**
     * get alter
     *
     * @param roleId    role key, not null nor empty
     * @param managedBy user id who should manager the role
     * @return instance, nullable
     */
    IdmRoleManagePO findFirstByRoleIdAndManagedBy(String roleId, String managedBy);

    /**
     * delete all by role key
     *
     * @param roleId role key, not null nor empty
     */
    void deleteAllByRoleId(String roleId);

    /**
     * get all alter
     *
     * @param roleId role key, not null nor empty
     *
     * @return alter list
     */
    List<IdmRoleManagePO> findAllByRoleId(String roleId);
}
