/*
 * Contract for the API registry operations, returning each result wrapped in an IdmResponse.
 */
package com.jaltatia.nbu.idm.idmapiregistry.client;

import com.jaltatia.nbu.idm.common.IdmResponse;
import com.jaltatia.nbu.idm.idmapiregistry.bean.IdmApiRegistry;
import com.jaltatia.nbu.idm.idmapiregistry.dto.CreateApiRegistryRequestDTO;
import com.jaltatia.nbu.idm.idmapiregistry.dto.UpdateApiRegistryRequestDTO;

import java.util.List;

public interface IdmApiRegistryClient {

  /**
   * Each operation takes the admin token as its first argument rather than reading it from an
   * incoming request.
   */
  IdmResponse<IdmApiRegistry> create(String adminToken, CreateApiRegistryRequestDTO request);

  IdmResponse<IdmApiRegistry> retrieveById(String adminToken, String id);

  IdmResponse update(String adminToken, String id, UpdateApiRegistryRequestDTO request);

  IdmResponse deleteById(String adminToken, String id);

  /**
   * Takes no service id; the handler behind it chooses the service.
   */
  IdmResponse<List<IdmApiRegistry>> listServiceApis(String adminToken);
}
