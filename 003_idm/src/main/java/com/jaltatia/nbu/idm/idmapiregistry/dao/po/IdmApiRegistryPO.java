/*
 * MongoDB document for one registry entry in the idm_api_registry collection, storing the raw API
 * string, a hash of it and the owning service id.
 */
package com.jaltatia.nbu.idm.idmapiregistry.dao.po;

import lombok.Getter;
import lombok.Setter;

import org.springframework.data.annotation.Id;
import org.springframework.data.mongodb.core.index.CompoundIndex;
import org.springframework.data.mongodb.core.index.CompoundIndexes;
import org.springframework.data.mongodb.core.mapping.Document;

@Document(collection = "idm_api_registry")
@CompoundIndexes({
    // Non-unique sparse index on (apiHash, serviceId) that backs the repository's lookup by those
    // two fields.
    @CompoundIndex(name = "idx_api", def = "{'apiHash':1, 'serviceId':1}", sparse = true)
})
@Setter
@Getter
public class IdmApiRegistryPO {
  @Id
  private String id;
  private String api;
  // Stored as a Character array, and the repository queries with the same type.
  private Character[] apiHash;
  private String serviceId;
}
