/*
 * Implements the role client by calling the in-process IdmRoleRequestHandler directly, with no
 * network request. Every method follows the same two steps: it stores the caller's admin token in
 * UserContext, then hands its arguments unchanged to the handler method of the same name. Any
 * exception thrown in either step is caught and turned by GlobalExceptionUtil into an IdmResponse,
 * so callers get a response object back instead of an exception.
 */
package com.jaltatia.nbu.idm.idmrole.client.impl;

import com.jaltatia.nbu.idm.common.IdmResponse;
import com.jaltatia.nbu.idm.common.UserContext;
import com.jaltatia.nbu.idm.common.UserContextInfo;
import com.jaltatia.nbu.idm.common.util.GlobalExceptionUtil;
import com.jaltatia.nbu.idm.idmapiregistry.bean.IdmApiRegistry;
import com.jaltatia.nbu.idm.idmpermission.bean.IdmPermission;
import com.jaltatia.nbu.idm.idmrole.bean.IdmRole;
import com.jaltatia.nbu.idm.idmrole.client.IdmRoleClient;
import com.jaltatia.nbu.idm.idmrole.dto.AssignOrRemovePermissionDTO;
import com.jaltatia.nbu.idm.idmrole.dto.CreateRoleRequestDTO;
import com.jaltatia.nbu.idm.idmrole.dto.ListServiceRolesRequestDTO;
import com.jaltatia.nbu.idm.idmrole.dto.UpdatePermissionsRequestDTO;
import com.jaltatia.nbu.idm.idmrole.dto.UpdateRoleRequestDTO;
import com.jaltatia.nbu.idm.idmrole.handler.IdmRoleRequestHandler;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * IdmRoleClient 的本地调用实现类,不需要走网络请求，直接调用本地 Handler
 *
 */
@Component
public class IdmRoleClientLocalImpl implements IdmRoleClient {

    /**
     * The same handler bean the REST controller uses, so local and HTTP callers reach the same
     * role logic.
     */
    @Autowired
    private IdmRoleRequestHandler handler;

    @Override
    public IdmResponse<IdmRole> create(String adminToken, CreateRoleRequestDTO requestDTO) {
        // The try covers the context setup as well as the handler call, so a failure while
        // building the context also comes back as an IdmResponse.
        try {
            // The token has to be in UserContext before the handler runs, so that code reading
            // UserContext during the call can find it; the token is passed through as given, even
            // if null.
            UserContext.set(UserContextInfo.builder().token(adminToken).build());
            return handler.create(requestDTO);
        } catch (Exception exception) {
            // Catches every Exception, including unchecked ones, so no exception escapes this
            // client.
            return GlobalExceptionUtil.handleException(exception);
        }
    }

    @Override
    public IdmResponse<IdmRole> retrieveById(String adminToken, String roleId) {
        try {
            UserContext.set(UserContextInfo.builder().token(adminToken).build());
            return handler.retrieveById(roleId);
        } catch (Exception exception) {
            return GlobalExceptionUtil.handleException(exception);
        }
    }

    @Override
    public IdmResponse<IdmRole> update(String adminToken, String roleId, UpdateRoleRequestDTO requestDTO) {
        try {
            UserContext.set(UserContextInfo.builder().token(adminToken).build());
            return handler.update(roleId, requestDTO);
        } catch (Exception exception) {
            return GlobalExceptionUtil.handleException(exception);
        }
    }

    /**
     * Returns a raw IdmResponse, like the controller's delete endpoint, because the handler's
     * result carries no typed payload.
     */
    @Override
    public IdmResponse deleteById(String adminToken, String roleId) {
        try {
            UserContext.set(UserContextInfo.builder().token(adminToken).build());
            return handler.deleteById(roleId);
        } catch (Exception exception) {
            return GlobalExceptionUtil.handleException(exception);
        }
    }

    /**
     * The prefix and excludedAdmin filters in the DTO go to the handler as given; the DTO is not
     * validated on this path.
     */
    @Override
    public IdmResponse<List<IdmRole>> listServiceRoles(String adminToken, ListServiceRolesRequestDTO requestDto) {
        try {
            UserContext.set(UserContextInfo.builder().token(adminToken).build());
            return handler.listServiceRoles(requestDto);
        } catch (Exception exception) {
            return GlobalExceptionUtil.handleException(exception);
        }
    }

    @Override
    public IdmResponse updatePermissions(String adminToken, String roleId, UpdatePermissionsRequestDTO request) {
        try {
            UserContext.set(UserContextInfo.builder().token(adminToken).build());
            return handler.updatePermissions(roleId, request);
        } catch (Exception exception) {
            return GlobalExceptionUtil.handleException(exception);
        }
    }

    @Override
    public IdmResponse<List<IdmPermission>> listRolePermissions(String adminToken, String roleId) {
        try {
            UserContext.set(UserContextInfo.builder().token(adminToken).build());
            return handler.listRolePermissions(roleId);
        } catch (Exception exception) {
            return GlobalExceptionUtil.handleException(exception);
        }
    }

    @Override
    public IdmResponse<List<IdmApiRegistry>> listRoleApis(String adminToken, String roleId) {
        try {
            UserContext.set(UserContextInfo.builder().token(adminToken).build());
            return handler.listRoleApis(roleId);
        } catch (Exception exception) {
            return GlobalExceptionUtil.handleException(exception);
        }
    }

    /**
     * The same DTO type serves both assign and remove; which action runs depends only on which
     * handler method is called.
     */
    @Override
    public IdmResponse assignPermission(String adminToken, String roleId, AssignOrRemovePermissionDTO dto) {
        try {
            UserContext.set(UserContextInfo.builder().token(adminToken).build());
            return handler.assignPermission(roleId, dto);
        } catch (Exception exception) {
            return GlobalExceptionUtil.handleException(exception);
        }
    }

    /**
     * Removal follows the same context-then-delegate order as assignPermission.
     */
    @Override
    public IdmResponse removePermission(String adminToken, String roleId, AssignOrRemovePermissionDTO dto) {
        try {
            UserContext.set(UserContextInfo.builder().token(adminToken).build());
            return handler.removePermission(roleId, dto);
        } catch (Exception exception) {
            return GlobalExceptionUtil.handleException(exception);
        }
    }
}
