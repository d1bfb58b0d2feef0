/*
 * In-process implementation of the registry client that calls the request handler directly. Each
 * method puts a user context holding only the admin token into UserContext, then delegates. The
 * handler reads that context to find the service id. Any exception is turned into an IdmResponse
 * by GlobalExceptionUtil, so callers get an error response and not a thrown exception.
 */
package com.jaltatia.nbu.idm.idmapiregistry.client.impl;

import com.jaltatia.nbu.idm.common.IdmResponse;
import com.jaltatia.nbu.idm.common.UserContext;
import com.jaltatia.nbu.idm.common.UserContextInfo;
import com.jaltatia.nbu.idm.common.util.GlobalExceptionUtil;
import com.jaltatia.nbu.idm.idmapiregistry.bean.IdmApiRegistry;
import com.jaltatia.nbu.idm.idmapiregistry.client.IdmApiRegistryClient;
import com.jaltatia.nbu.idm.idmapiregistry.dto.CreateApiRegistryRequestDTO;
import com.jaltatia.nbu.idm.idmapiregistry.dto.UpdateApiRegistryRequestDTO;
import com.jaltatia.nbu.idm.idmapiregistry.handler.IdmApiRegistryRequestHandler;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class IdmApiRegistryClientLocalImpl implements IdmApiRegistryClient {

  /**
   * The same handler bean the REST controller uses, so local and HTTP calls run the same logic.
   */
  @Autowired
  private IdmApiRegistryRequestHandler handler;

  @Override
  public IdmResponse<IdmApiRegistry> create(String adminToken, CreateApiRegistryRequestDTO request) {
    try {
      // Must run before the handler call, because the handler reads UserContext.get() and scopes
      // the work by the service id found there.
      UserContext.set(UserContextInfo.builder().token(adminToken).build());
      return handler.create(request);
    } catch (Exception e) {
      // Catches every Exception, including validation or not-found failures from the service, and
      // returns the converted response.
      return GlobalExceptionUtil.handleException(e);
    }
  }

  @Override
  public IdmResponse<IdmApiRegistry> retrieveById(String adminToken, String id) {
    try {
      UserContext.set(UserContextInfo.builder().token(adminToken).build());
      return handler.retrieveById(id);
    } catch (Exception e) {
      return GlobalExceptionUtil.handleException(e);
    }
  }

  @Override
  public IdmResponse update(String adminToken, String id, UpdateApiRegistryRequestDTO request) {
    try {
      UserContext.set(UserContextInfo.builder().token(adminToken).build());
      return handler.update(id, request);
    } catch (Exception e) {
      return GlobalExceptionUtil.handleException(e);
    }
  }

  @Override
  public IdmResponse deleteById(String adminToken, String id) {
    try {
      // Sets the token context the same way the other methods do; a delete call is not exempt from
      // it.
      UserContext.set(UserContextInfo.builder().token(adminToken).build());
      return handler.deleteById(id);
    } catch (Exception e) {
      return GlobalExceptionUtil.handleException(e);
    }
  }

  @Override
  public IdmResponse<List<IdmApiRegistry>> listServiceApis(String adminToken) {
    try {
      UserContext.set(UserContextInfo.builder().token(adminToken).build());
      // The listing is scoped only by the context set on the line above, since no service id is
      // passed.
      return handler.listServiceApis();
    } catch (Exception e) {
      return GlobalExceptionUtil.handleException(e);
    }
  }
}
