/*
 * Implements the user client within the same process by forwarding each call to the injected user
 * request handler. Most methods put the given token, admin or user, into the user context as a
 * token-only UserContextInfo, call the handler method with the remaining arguments, and catch any
 * Exception into an error response from GlobalExceptionUtil. The two group and role delete
 * operations differ: they set no context and have no catch, so failures propagate to the caller.
 * pageList and listUserDetails rebuild the error response into their own response type, copying
 * request id, code and message.
 */
package com.jaltatia.nbu.idm.idmaccount.client.impl;

import com.jaltatia.nbu.idm.common.IdmPageListingResponse;
import com.jaltatia.nbu.idm.common.IdmResponse;
import com.jaltatia.nbu.idm.common.PageDTO;
import com.jaltatia.nbu.idm.common.UserContext;
import com.jaltatia.nbu.idm.common.UserContextInfo;
import com.jaltatia.nbu.idm.common.util.GlobalExceptionUtil;
import com.jaltatia.nbu.idm.idmaccount.bean.IdmUser;
import com.jaltatia.nbu.idm.idmaccount.bean.IdmUserAddResult;
import com.jaltatia.nbu.idm.idmaccount.bean.IdmUserDetail;
import com.jaltatia.nbu.idm.idmaccount.client.IdmUserClient;
import com.jaltatia.nbu.idm.idmaccount.dto.AddTplinkUserRequestDTO;
import com.jaltatia.nbu.idm.idmaccount.dto.AddUserRequestDTO;
import com.jaltatia.nbu.idm.idmaccount.dto.AssignOrRemoveRoleRequestDTO;
import com.jaltatia.nbu.idm.idmaccount.dto.DeleteUsersByRoleRequestDTO;
import com.jaltatia.nbu.idm.idmaccount.dto.UpdateRolesRequestDTO;
import com.jaltatia.nbu.idm.idmaccount.dto.UpdateUserRequestDTO;
import com.jaltatia.nbu.idm.idmaccount.handler.IdmUserRequestHandler;
import com.jaltatia.nbu.idm.idmapiregistry.bean.IdmApiRegistry;
import com.jaltatia.nbu.idm.idmpermission.bean.IdmPermission;
import com.jaltatia.nbu.idm.idmrole.bean.IdmRole;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Sort;
import org.springframework.stereotype.Component;

@Component
public class IdmUserClientLocalImpl implements IdmUserClient {

    /**
     * Injected by Spring; every method here delegates to it.
     */
    @Autowired
    private IdmUserRequestHandler handler;

    @Override
    public IdmResponse<IdmUserAddResult> addUser(String adminToken, AddUserRequestDTO addUserParams) {
        try {
            // The admin token goes into the context first because the handler method receives only
            // the request DTO.
            UserContext.set(UserContextInfo.builder().token(adminToken).build());
            return handler.addUser(addUserParams);
        } catch (Exception e) {
            return GlobalExceptionUtil.handleException(e);
        }
    }

    @Override
    public IdmResponse<IdmUserAddResult> addTplinkIdUser(String adminToken, AddTplinkUserRequestDTO tplinkUserDTO) {
        try {
            UserContext.set(UserContextInfo.builder().token(adminToken).build());
            // Same pattern as addUser; the result can carry role-assignment failures alongside the
            // created user.
            return handler.addTplinkIdUser(tplinkUserDTO);
        } catch (Exception e) {
            return GlobalExceptionUtil.handleException(e);
        }
    }

    @Override
    public IdmResponse<IdmUser> retrieveById(String adminToken, String userId) {
        try {
            UserContext.set(UserContextInfo.builder().token(adminToken).build());
            return handler.retrieveById(userId);
        } catch (Exception e) {
            return GlobalExceptionUtil.handleException(e);
        }
    }

    @Override
    public IdmResponse<IdmUserDetail> retrieveDetailById(String adminToken, String userId) {
        try {
            UserContext.set(UserContextInfo.builder().token(adminToken).build());
            return handler.retrieveDetailById(userId);
        } catch (Exception e) {
            return GlobalExceptionUtil.handleException(e);
        }
    }

    @Override
    public IdmResponse<IdmUserDetail> getAccountInfo(String token) {
        try {
            // Uses the caller's own token. The handler gets no arguments, so the token in the
            // context is the only input this method supplies.
            UserContext.set(UserContextInfo.builder().token(token).build());
            return handler.getAccountInfo();
        } catch (Exception e) {
            return GlobalExceptionUtil.handleException(e);
        }
    }

    @Override
    public IdmResponse deleteById(String adminToken, String userId) {
        try {
            UserContext.set(UserContextInfo.builder().token(adminToken).build());
            return handler.deleteById(userId);
        } catch (Exception e) {
            return GlobalExceptionUtil.handleException(e);
        }
    }

    @Override
    public IdmResponse deleteByGroupId(String groupId) {
        // No context is set and nothing is caught, so exceptions from the handler reach the caller
        // directly.
        return handler.deleteByGroupId(groupId);
    }

    @Override
    public IdmResponse deleteByRole(DeleteUsersByRoleRequestDTO dto) {
        // Only the role ids are passed on. A null dto throws NullPointerException here, and it is
        // not caught.
        return handler.deleteByRole(dto.getRoleIds());
    }

    @Override
    public IdmPageListingResponse<IdmUser> pageList(String adminToken, PageDTO pageDTO, Sort sort) {
        try {
            UserContext.set(UserContextInfo.builder().token(adminToken).build());
            return handler.list(pageDTO, sort);
        } catch (Exception e) {
            // handleException yields a plain IdmResponse, which cannot be returned as an
            // IdmPageListingResponse. Its request id, code and message are therefore copied into a
            // new listing response with no page content set.
            IdmResponse idmResponse = GlobalExceptionUtil.handleException(e);
            return IdmPageListingResponse.<IdmUser>builder()
                    .requestId(idmResponse.getRequestId())
                    .code(idmResponse.getCode())
                    .msg(idmResponse.getMsg())
                    .build();
        }
    }

    @Override
    public IdmResponse<List<IdmUserDetail>> listUserDetails(String adminToken, String fuzzyField, String fuzzyWord) {
        try {
            UserContext.set(UserContextInfo.builder().token(adminToken).build());
            return handler.listUserDetails(fuzzyField, fuzzyWord);
        } catch (Exception e) {
            // Same rebuild as pageList, but into an IdmResponse typed for a list of user details,
            // leaving the data unset.
            IdmResponse idmResponse = GlobalExceptionUtil.handleException(e);
            return IdmResponse.<List<IdmUserDetail>>builder()
                    .requestId(idmResponse.getRequestId())
                    .code(idmResponse.getCode())
                    .msg(idmResponse.getMsg())
                    .build();
        }
    }

    @Override
    public IdmResponse updateRoles(String adminToken, String userId, UpdateRolesRequestDTO dto) {
        try {
            UserContext.set(UserContextInfo.builder().token(adminToken).build());
            // Both the target user id and the DTO go to the handler as arguments; the admin token
            // travels only through the context.
            return handler.updateRoles(userId, dto);
        } catch (Exception e) {
            return GlobalExceptionUtil.handleException(e);
        }
    }

    @Override
    public IdmResponse<List<IdmRole>> listSelfRolesByService(String token) {
        try {
            UserContext.set(UserContextInfo.builder().token(token).build());
            // The self variant uses the caller's token and passes no user id. The variant for
            // another user takes an admin token and the target id.
            return handler.listSelfRolesByService();
        } catch (Exception e) {
            return GlobalExceptionUtil.handleException(e);
        }
    }

    @Override
    public IdmResponse<List<IdmRole>> listUserRolesByService(String adminToken, String userId) {
        try {
            UserContext.set(UserContextInfo.builder().token(adminToken).build());
            return handler.listUserRolesByService(userId);
        } catch (Exception e) {
            return GlobalExceptionUtil.handleException(e);
        }
    }

    @Override
    public IdmResponse<List<IdmPermission>> listSelfPermissionsByService(String token) {
        try {
            UserContext.set(UserContextInfo.builder().token(token).build());
            // Mirrors the role pair above: the caller's token here, and an admin token plus a user
            // id in the next method.
            return handler.listSelfPermissionsByService();
        } catch (Exception e) {
            return GlobalExceptionUtil.handleException(e);
        }
    }

    @Override
    public IdmResponse<List<IdmPermission>> listUserPermissionsByService(String adminToken, String userId) {
        try {
            UserContext.set(UserContextInfo.builder().token(adminToken).build());
            return handler.listUserPermissionsByService(userId);
        } catch (Exception e) {
            return GlobalExceptionUtil.handleException(e);
        }
    }

    @Override
    public IdmResponse<List<IdmApiRegistry>> listUserApisByService(String adminToken, String userId) {
        try {
            UserContext.set(UserContextInfo.builder().token(adminToken).build());
            // Only the target user id is passed; the admin token reaches the handler through the
            // context.
            return handler.listUserApisByService(userId);
        } catch (Exception e) {
            return GlobalExceptionUtil.handleException(e);
        }
    }

    @Override
    public IdmResponse assignRole(String adminToken, AssignOrRemoveRoleRequestDTO dto) {
        try {
            UserContext.set(UserContextInfo.builder().token(adminToken).build());
            // assignRole and removeRole take the same DTO type, so only the handler method called
            // decides whether roles are added or removed.
            return handler.assignRole(dto);
        } catch (Exception e) {
            return GlobalExceptionUtil.handleException(e);
        }
    }

    @Override
    public IdmResponse removeRole(String adminToken, AssignOrRemoveRoleRequestDTO dto) {
        try {
            UserContext.set(UserContextInfo.builder().token(adminToken).build());
            return handler.removeRole(dto);
        } catch (Exception e) {
            return GlobalExceptionUtil.handleException(e);
        }
    }

    @Override
    public IdmResponse updateUser(String adminToken, String userId, UpdateUserRequestDTO dto) {
        try {
            UserContext.set(UserContextInfo.builder().token(adminToken).build());
            // Like updateRoles, the target user id is passed separately from the DTO that holds
            // the new basic info.
            return handler.updateUser(userId, dto);
        } catch (Exception e) {
            return GlobalExceptionUtil.handleException(e);
        }
    }
}
