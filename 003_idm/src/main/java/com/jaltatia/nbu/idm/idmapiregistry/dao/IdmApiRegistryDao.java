/*
 * Spring Data MongoDB repository for registry entries, with derived queries keyed by service id
 * and API hash.
 */
package com.jaltatia.nbu.idm.idmapiregistry.dao;

import com.jaltatia.nbu.idm.idmapiregistry.dao.po.IdmApiRegistryPO;

import java.util.List;

import org.springframework.data.mongodb.repository.MongoRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface IdmApiRegistryDao extends MongoRepository<IdmApiRegistryPO, String> {
  /**
   * Equality on apiHash and serviceId, the fields of the compound index; returns the first match
   * or null.
   */
  IdmApiRegistryPO findFirstByApiHashAndServiceId(Character[] apiHash, String serviceId);

  List<IdmApiRegistryPO> findAllByServiceId(String serviceId);

  /**
   * Removes every entry of one service.
   */
  void deleteAllByServiceId(String serviceId);
}
