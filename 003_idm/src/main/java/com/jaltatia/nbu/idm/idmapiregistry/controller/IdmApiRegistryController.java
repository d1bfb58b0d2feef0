/*
 * Exposes the API registry over HTTP under /v1/idm-api-registries, with create, read, update,
 * delete and list endpoints. Each endpoint passes straight through to the request handler, which
 * applies its admin requirement and scopes every operation by the service id in UserContext.
 * Unlike the local client, this controller sets no user context itself.
 */
package com.jaltatia.nbu.idm.idmapiregistry.controller;

import com.jaltatia.nbu.idm.common.IdmResponse;
import com.jaltatia.nbu.idm.idmapiregistry.bean.IdmApiRegistry;
import com.jaltatia.nbu.idm.idmapiregistry.dto.CreateApiRegistryRequestDTO;
import com.jaltatia.nbu.idm.idmapiregistry.dto.UpdateApiRegistryRequestDTO;
import com.jaltatia.nbu.idm.idmapiregistry.handler.IdmApiRegistryRequestHandler;

import java.util.List;

import javax.validation.Valid;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/v1/idm-api-registries")
public class IdmApiRegistryController {

  private static final Logger log = LoggerFactory.getLogger(IdmApiRegistryController.class);

  @Autowired
  private IdmApiRegistryRequestHandler handler;

  @PostMapping
  public IdmResponse<IdmApiRegistry> create(@Valid @RequestBody CreateApiRegistryRequestDTO request) {
    return handler.create(request);
  }

  /**
   * apiId is looked up only within the caller's service, since the handler passes the context's
   * service id along with it.
   */
  @GetMapping("/{apiId}")
  public IdmResponse<IdmApiRegistry> retrieveById(@PathVariable String apiId) {
    return handler.retrieveById(apiId);
  }

  /**
   * Update uses POST on the item path, not PUT; only the api field can change, and the response
   * carries no data.
   */
  @PostMapping("/{apiId}")
  public IdmResponse update(@PathVariable String apiId, @Valid @RequestBody UpdateApiRegistryRequestDTO request) {
    return handler.update(apiId, request);
  }

  /**
   * Deletes within the caller's service, as the handler passes the context's service id to the
   * service.
   */
  @DeleteMapping("/{apiId}")
  public IdmResponse deleteById(@PathVariable String apiId) {
    return handler.deleteById(apiId);
  }

  /**
   * Returns the entries for the calling service only; no query parameters are accepted.
   */
  @GetMapping
  public IdmResponse<List<IdmApiRegistry>> listServiceApis() {
    return handler.listServiceApis();
  }
}
