/*
 * Carries out registry operations for both the REST controller and the local client. The
 * class-level IdmAuth annotation sets requiredAdmin for every method. Each method reads
 * UserContext, takes the service id from it, and passes that id to the service, so a caller only
 * touches entries of its own service. Results are wrapped in IdmResponse, and update and delete
 * return an empty one.
 */
package com.jaltatia.nbu.idm.idmapiregistry.handler;

import com.jaltatia.nbu.idm.common.IdmResponse;
import com.jaltatia.nbu.idm.common.UserContext;
import com.jaltatia.nbu.idm.common.UserContextInfo;
import com.jaltatia.nbu.idm.common.annotation.IdmAuth;
import com.jaltatia.nbu.idm.idmapiregistry.bean.IdmApiRegistry;
import com.jaltatia.nbu.idm.idmapiregistry.dto.CreateApiRegistryRequestDTO;
import com.jaltatia.nbu.idm.idmapiregistry.dto.UpdateApiRegistryRequestDTO;
import com.jaltatia.nbu.idm.idmapiregistry.service.IdmApiRegistryService;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
@IdmAuth(requiredAdmin = true)
public class IdmApiRegistryRequestHandler {

  private static final Logger log = LoggerFactory.getLogger(IdmApiRegistryRequestHandler.class);

  @Autowired
  private IdmApiRegistryService idmApiRegistryService;

  /**
   * The service id comes from the context, not the DTO, which has no such field. The apiId may be
   * null, in which case no id is preset.
   */
  public IdmResponse<IdmApiRegistry> create(CreateApiRegistryRequestDTO request) {
    UserContextInfo userContextInfo = UserContext.get();
    IdmApiRegistry toSave = new IdmApiRegistry();
    toSave.setId(request.getApiId());
    toSave.setApi(request.getApi());
    toSave.setServiceId(userContextInfo.getServiceId());
    IdmApiRegistry saved = idmApiRegistryService.create(toSave);
    return IdmResponse.<IdmApiRegistry>builder().data(saved).build();
  }

  public IdmResponse<IdmApiRegistry> retrieveById(String id) {
    UserContextInfo userContextInfo = UserContext.get();
    // The service checks the entry against the caller's service id before returning it.
    IdmApiRegistry idmApiRegistry = idmApiRegistryService.checkAndRetrieveById(id, userContextInfo.getServiceId());
    return IdmResponse.<IdmApiRegistry>builder().data(idmApiRegistry).build();
  }

  public IdmResponse update(String id, UpdateApiRegistryRequestDTO request) {
    UserContextInfo userContextInfo = UserContext.get();
    // The service receives only the new api string plus the id and service scope; nothing from the
    // service is returned.
    idmApiRegistryService.update(id, request.getApi(), userContextInfo.getServiceId());
    return IdmResponse.builder().build();
  }

  public IdmResponse deleteById(String id) {
    UserContextInfo userContextInfo = UserContext.get();
    // Returns an empty response once the service call completes; any failure surfaces as an
    // exception to the caller.
    idmApiRegistryService.deleteById(id, userContextInfo.getServiceId());
    return IdmResponse.builder().build();
  }

  public IdmResponse<List<IdmApiRegistry>> listServiceApis() {
    UserContextInfo userContextInfo = UserContext.get();
    // The service lists entries for this service id only.
    List<IdmApiRegistry> list = idmApiRegistryService.list(userContextInfo.getServiceId());
    return IdmResponse.<List<IdmApiRegistry>>builder().data(list).build();
  }
}
