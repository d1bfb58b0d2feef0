/*
 * Implements the service client by calling the request handler in the same process instead of
 * going through HTTP. Every method follows one pattern. It stores the admin token in UserContext,
 * then calls the matching handler method. Any exception thrown on the way is turned into an error
 * response by GlobalExceptionUtil, so callers always get a response object rather than an
 * exception.
 */
package com.jaltatia.nbu.idm.idmservice.client.impl;

import com.jaltatia.nbu.idm.common.IdmPageListingResponse;
import com.jaltatia.nbu.idm.common.IdmResponse;
import com.jaltatia.nbu.idm.common.PageDTO;
import com.jaltatia.nbu.idm.common.UserContext;
import com.jaltatia.nbu.idm.common.UserContextInfo;
import com.jaltatia.nbu.idm.common.util.GlobalExceptionUtil;
import com.jaltatia.nbu.idm.idmservice.bean.IdmService;
import com.jaltatia.nbu.idm.idmservice.client.IdmServiceClient;
import com.jaltatia.nbu.idm.idmservice.dto.CreateServiceRequestDTO;
import com.jaltatia.nbu.idm.idmservice.dto.UpdateServiceRequestDTO;
import com.jaltatia.nbu.idm.idmservice.handler.IdmServiceRequestHandler;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Sort;
import org.springframework.stereotype.Component;

/**
 * only for local.
 */
@Component
public class IdmServiceClientLocalImpl implements IdmServiceClient {
    /**
     * This has the same handler type the REST controller injects, so local calls run the same
     * create, read, update, delete and list logic as the HTTP endpoints.
     */
    @Autowired
    private IdmServiceRequestHandler handler;

    @Override
    public IdmResponse<IdmService> create(final String adminToken,
                                          final CreateServiceRequestDTO request) {
        try {
            // The token must be in UserContext before the handler call. A new context object is
            // built on each call, so this call's token replaces whatever an earlier call stored.
            UserContext.set(UserContextInfo.builder().token(adminToken).build());
            return handler.create(request);
        } catch (Exception e) {
            // Catching Exception keeps the client contract. A failure comes back as an IdmResponse
            // carrying the error code and message instead of escaping to the caller.
            return GlobalExceptionUtil.handleException(e);
        }
    }

    @Override
    public IdmResponse<IdmService> retrieveById(final String adminToken,
                                                final String serviceId) {
        try {
            UserContext.set(UserContextInfo.builder().token(adminToken).build());
            return handler.retrieveById(serviceId);
        } catch (Exception e) {
            return GlobalExceptionUtil.handleException(e);
        }
    }

    @Override
    public IdmResponse<IdmService> update(final String adminToken,
                                          final String serviceId,
                                          final UpdateServiceRequestDTO request) {
        try {
            UserContext.set(UserContextInfo.builder().token(adminToken).build());
            return handler.update(serviceId, request);
        } catch (Exception e) {
            return GlobalExceptionUtil.handleException(e);
        }
    }

    @Override
    public IdmResponse deleteById(final String adminToken,
                                  final String serviceId) {
        try {
            UserContext.set(UserContextInfo.builder().token(adminToken).build());
            return handler.deleteById(serviceId);
        } catch (Exception e) {
            return GlobalExceptionUtil.handleException(e);
        }
    }

    @Override
    public IdmPageListingResponse<IdmService> pageList(final String adminToken,
                                                       final PageDTO pageDTO,
                                                       final Sort sort) {
        try {
            UserContext.set(UserContextInfo.builder().token(adminToken).build());
            return handler.list(pageDTO, sort);
        } catch (Exception e) {
            // handleException yields a plain IdmResponse, so its requestId, code and msg are
            // copied into a page listing response. No page data is set, so callers must check the
            // code before reading the listing.
            IdmResponse idmResponse =  GlobalExceptionUtil.handleException(e);
            return IdmPageListingResponse
                .<IdmService>builder()
                .requestId(idmResponse.getRequestId())
                .code(idmResponse.getCode())
                .msg(idmResponse.getMsg())
                .build();
        }
    }
}
