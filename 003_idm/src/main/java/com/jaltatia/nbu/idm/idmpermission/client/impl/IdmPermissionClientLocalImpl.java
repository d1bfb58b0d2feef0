/*
 * Serves IdmPermissionClient by calling IdmPermissionRequestHandler in the same process. Each
 * method follows the same two steps: it stores a UserContextInfo holding only the admin token
 * through UserContext.set, then delegates to the matching handler method, so the handler gets the
 * caller's token from that context rather than from a parameter. Any exception raised while
 * setting the context or inside the handler is caught and turned into an IdmResponse by
 * GlobalExceptionUtil.handleException, so callers receive an error response instead of an
 * exception.
 */
package com.jaltatia.nbu.idm.idmpermission.client.impl;

import com.jaltatia.nbu.idm.common.IdmResponse;
import com.jaltatia.nbu.idm.common.UserContext;
import com.jaltatia.nbu.idm.common.UserContextInfo;
import com.jaltatia.nbu.idm.common.util.GlobalExceptionUtil;
import com.jaltatia.nbu.idm.idmapiregistry.bean.IdmApiRegistry;
import com.jaltatia.nbu.idm.idmpermission.bean.IdmPermission;
import com.jaltatia.nbu.idm.idmpermission.client.IdmPermissionClient;
import com.jaltatia.nbu.idm.idmpermission.dto.AssignOrRemoveApiRequestDTO;
import com.jaltatia.nbu.idm.idmpermission.dto.CreatePermissionRequestDTO;
import com.jaltatia.nbu.idm.idmpermission.dto.ListPermissionApisRequestDTO;
import com.jaltatia.nbu.idm.idmpermission.dto.UpdatePermissionRequestDTO;
import com.jaltatia.nbu.idm.idmpermission.handler.IdmPermissionRequestHandler;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * The local method invoking idm permission client implementation.
 */
@Component
public class IdmPermissionClientLocalImpl implements IdmPermissionClient {
    /**
     * Handler holding the permission logic; each method here passes its arguments to it unchanged
     * apart from the token.
     */
    @Autowired
    private IdmPermissionRequestHandler handler;

    @Override
    public IdmResponse<IdmPermission> create(String adminToken, CreatePermissionRequestDTO dto) {
        try {
            // The context must be set before the handler call, because the token is not passed to
            // the handler in any other way.
            UserContext.set(UserContextInfo.builder().token(adminToken).build());
            return handler.create(dto);
        } catch (Exception exception) {
            // Catching Exception covers runtime exceptions from the handler as well as checked
            // ones; Errors are not caught and still propagate.
            return GlobalExceptionUtil.handleException(exception);
        }
    }

    @Override
    public IdmResponse<IdmPermission> retrieveById(String adminToken, String permissionId) {
        try {
            UserContext.set(UserContextInfo.builder().token(adminToken).build());
            return handler.retrieveById(permissionId);
        } catch (Exception exception) {
            return GlobalExceptionUtil.handleException(exception);
        }
    }

    @Override
    public IdmResponse<IdmPermission> update(String adminToken, String permissionId,
                                     UpdatePermissionRequestDTO dto) {
        try {
            UserContext.set(UserContextInfo.builder().token(adminToken).build());
            return handler.update(permissionId, dto);
        } catch (Exception exception) {
            return GlobalExceptionUtil.handleException(exception);
        }
    }

    @Override
    public IdmResponse deleteById(String adminToken, String permissionId) {
        try {
            UserContext.set(UserContextInfo.builder().token(adminToken).build());
            return handler.deleteById(permissionId);
        } catch (Exception exception) {
            return GlobalExceptionUtil.handleException(exception);
        }
    }

    @Override
    public IdmResponse<List<IdmPermission>> listServicePermissions(String adminToken) {
        try {
            UserContext.set(UserContextInfo.builder().token(adminToken).build());
            // No service argument is given; the token placed in UserContext above is the only
            // input this call supplies.
            return handler.listServicePermissions();
        } catch (Exception exception) {
            return GlobalExceptionUtil.handleException(exception);
        }
    }

    @Override
    public IdmResponse assignApi(String adminToken, AssignOrRemoveApiRequestDTO dto) {
        try {
            UserContext.set(UserContextInfo.builder().token(adminToken).build());
            // Assign and remove share AssignOrRemoveApiRequestDTO; only the handler method called
            // differs.
            return handler.assignApi(dto);
        } catch (Exception exception) {
            return GlobalExceptionUtil.handleException(exception);
        }
    }

    @Override
    public IdmResponse removeApi(String adminToken, AssignOrRemoveApiRequestDTO dto) {
        try {
            UserContext.set(UserContextInfo.builder().token(adminToken).build());
            return handler.removeApi(dto);
        } catch (Exception exception) {
            return GlobalExceptionUtil.handleException(exception);
        }
    }

    @Override
    public IdmResponse<List<IdmApiRegistry>> listPermissionApis(String adminToken,
                                                            ListPermissionApisRequestDTO dto) {
        try {
            UserContext.set(UserContextInfo.builder().token(adminToken).build());
            return handler.listPermissionApis(dto);
        } catch (Exception exception) {
            return GlobalExceptionUtil.handleException(exception);
        }
    }
}
