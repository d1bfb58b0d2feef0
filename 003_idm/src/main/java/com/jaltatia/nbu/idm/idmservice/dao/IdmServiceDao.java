package com.jaltatia.nbu.idm.idmservice.dao;

import com.jaltatia.nbu.idm.idmservice.dao.po.IdmServicePO;

import org.springframework.data.mongodb.repository.MongoRepository;
import org.springframework.stereotype.Repository;

/**
 * service dao
 *
 */
@Repository
public interface IdmServiceDao extends MongoRepository<IdmServicePO, String> {

    /**
     * find one service by name hash.
     * @param nameHash name hash
     * @return  one service po
     */
    IdmServicePO findFirstByNameHash(Character[] nameHash);

}
