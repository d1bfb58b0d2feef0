package com.jaltatia.nbu.idm.relation.dao;

import com.jaltatia.nbu.idm.relation.dao.po.IdmUserRolePO;

import java.util.List;

import org.springframework.data.mongodb.repository.MongoRepository;
import org.springframework.stereotype.Repository;

/**
 * Links users to roles per service; rows carry service id so one user can hold roles in several
 * services.
 */
@Repository
public interface IdmUserRoleDao extends MongoRepository<IdmUserRolePO, String> {
    /**
     * get alter of user-role
     *
     * @param userId user key, not null nor empty
     * @param roleId role key, not null nor empty
     * @return alter, nullable
     */
    IdmUserRolePO getByUserIdAndRoleId(String userId, String roleId);

    /**
     * delete all by user key
     *
     * @param userId user key, not null nor empty
     */
    void deleteAllByUserId(String userId);

    /**
     * delete by role key
     *
     * @param roleId role key, not null nor empty
     */
    void deleteAllByRoleId(String roleId);

    /**
     * delete all by service key
     *
     * @param serviceId service key, not null nor empty
     */
    void deleteAllByServiceId(String serviceId);

    /**
     * delete specified alter
     *
     * @param userId user key, not null nor empty
     * @param roleId role key, not null nor empty
     */
    void deleteByUserIdAndRoleId(String userId, String roleId);

    /**
     * delete all by service key and user key
     *
     * @param serviceId service key, not null nor empty
     * @param userId    user key, not null nor empty
     */
    void deleteAllByServiceIdAndUserId(String serviceId, String userId);

    /**
     * get all alter of given role key
     *
     * @param roleId role key, not null nor empty
     * @return alter list, not null
     */
    List<IdmUserRolePO> getAllByRoleId(String roleId);

    /**
     * get all alter
     *
     * @param userId    user key, not null nor empty
     * @param serviceId service key, not null nor empty
     * @return list, not null
     */
    List<IdmUserRolePO> getAllByUserIdAndServiceId(String userId, String serviceId);

    /**
     * get first by role key
     *
     * @param roleId role key, not null nor empty
     * @return instance, null if not found
     */
    IdmUserRolePO findFirstByRoleId(String roleId);
}
