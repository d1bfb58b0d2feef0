package com.jaltatia.nbu.idm.idmpermission.dao;

import com.jaltatia.nbu.idm.idmpermission.dao.po.IdmPermissionPO;

import java.util.List;

import org.springframework.data.mongodb.repository.MongoRepository;
import org.springframework.stereotype.Repository;

/**
 * The Idm permission dao.
 */
@Repository
public interface IdmPermissionDao extends MongoRepository<IdmPermissionPO, String> {

    /**
     * Find all by service id list.
     *
     * @param serviceId the service id
     * @return the list
     */
    List<IdmPermissionPO> findAllByServiceId(String serviceId);

    /**
     * Delete all by service id.
     *
     * @param serviceId the service id
     */
    void deleteAllByServiceId(String serviceId);

    /**
     * Find first by name hash and service id Idm permission po.
     *
     * @param nameHash the name hash
     * @param serviceId the service id
     * @return the idm permission po
     */
    IdmPermissionPO findFirstByNameHashAndServiceId(Character[] nameHash, String serviceId);
}
