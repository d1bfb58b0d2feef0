/*
 * Spring Data MongoDB repository for IdmUserResourcePO with derived deletes by user id, optionally
 * narrowed by service id.
 */
package com.jaltatia.nbu.idm.relation.dao;

import com.jaltatia.nbu.idm.relation.dao.po.IdmUserResourcePO;

import org.springframework.data.mongodb.repository.MongoRepository;

public interface IdmUserResourceDao extends MongoRepository<IdmUserResourcePO, String> {
	
	void deleteAllByUserId(String userId);
	
	void deleteAllByUserIdAndServiceId(String userId, String serviceId);

}
