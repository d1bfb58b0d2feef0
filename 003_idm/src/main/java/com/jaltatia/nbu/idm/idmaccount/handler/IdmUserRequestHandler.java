/*
 * Manages users on behalf of a caller: creating password and tplink-id users, reading them,
 * deleting them by id, group or role, listing them, and changing or reading their roles,
 * permissions and accessible APIs. Most methods read the caller's UserContextInfo from UserContext
 * and use its service id to scope the call to IdmUserService. The results are wrapped in
 * IdmResponse, or in IdmPageListingResponse for the paged list. retrieveById, retrieveDetailById
 * and deleteById pass only a user id, with no service id. The "self" variants take the user id
 * from the context, whereas their counterparts take it from a parameter.
 */
package com.jaltatia.nbu.idm.idmaccount.handler;

import com.jaltatia.nbu.idm.common.IdmPageListingResponse;
import com.jaltatia.nbu.idm.common.IdmResponse;
import com.jaltatia.nbu.idm.common.PageDTO;
import com.jaltatia.nbu.idm.common.UserContext;
import com.jaltatia.nbu.idm.common.UserContextInfo;
import com.jaltatia.nbu.idm.common.annotation.IdmAuth;
import com.jaltatia.nbu.idm.idmaccount.bean.IdmUser;
import com.jaltatia.nbu.idm.idmaccount.bean.IdmUserAddResult;
import com.jaltatia.nbu.idm.idmaccount.bean.IdmUserDetail;
import com.jaltatia.nbu.idm.idmaccount.dto.AddTplinkUserRequestDTO;
import com.jaltatia.nbu.idm.idmaccount.dto.AddUserRequestDTO;
import com.jaltatia.nbu.idm.idmaccount.dto.AssignOrRemoveRoleRequestDTO;
import com.jaltatia.nbu.idm.idmaccount.dto.UpdateRolesRequestDTO;
import com.jaltatia.nbu.idm.idmaccount.dto.UpdateUserRequestDTO;
import com.jaltatia.nbu.idm.idmaccount.service.IdmUserService;
import com.jaltatia.nbu.idm.idmapiregistry.bean.IdmApiRegistry;
import com.jaltatia.nbu.idm.idmpermission.bean.IdmPermission;
import com.jaltatia.nbu.idm.idmrole.bean.IdmRole;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Sort;
import org.springframework.stereotype.Component;

@Component
public class IdmUserRequestHandler {
    private static final Logger log = LoggerFactory.getLogger(IdmUserRequestHandler.class);
    @Autowired
    private IdmUserService idmUserService;

    /**
     * 添加用户
     */
    @IdmAuth(requiredAdmin = true)
    public IdmResponse<IdmUserAddResult> addUser(AddUserRequestDTO dto) {
        UserContextInfo userContextInfo = UserContext.get();
        // The new user is created in the caller's service. The role ids and resources are
        // forwarded from the DTO unchanged, and this handler does no checks on them.
        IdmUserAddResult idmUserAddResult = idmUserService.addUser(userContextInfo.getServiceId(),
                dto.getUserName(),
                dto.getPassword(),
                dto.getEmail(),
                dto.getRoleIds(),
                dto.getResources());
        return IdmResponse.<IdmUserAddResult>builder()
                .data(idmUserAddResult)
                .build();
    }

    /**
     * 添加用户
     */
    @IdmAuth(requiredAdmin = true)
    public IdmResponse<IdmUserAddResult> addTplinkIdUser(AddTplinkUserRequestDTO dto) {
        UserContextInfo userContextInfo = UserContext.get();
        // Scoping is the same as in addUser, but the account is identified by a tplink id and an
        // account id rather than a user name and password.
        IdmUserAddResult idmUserAddResult = idmUserService.addTplinkIdUser(userContextInfo.getServiceId(),
                dto.getTplinkId(),
                dto.getAccountId(),
                dto.getRoleIds(),
                dto.getResources());
        return IdmResponse.<IdmUserAddResult>builder().data(idmUserAddResult).build();
    }


    /**
     * 通过用户ID获取用户信息
     */
    @IdmAuth(requiredAdmin = true)
    public IdmResponse<IdmUser> retrieveById(String userId) {
        // No service id is passed, so the lookup goes by user id alone.
        IdmUser idmUser = idmUserService.checkAndRetrieveById(userId);
        return IdmResponse.<IdmUser>builder()
                .data(idmUser)
                .build();
    }

    /**
     * 获取账户详情
     */
    @IdmAuth(requiredAdmin = true)
    public IdmResponse<IdmUserDetail> retrieveDetailById(String userId) {
        // As with retrieveById, the user id alone selects the record, with no service scoping
        // here.
        IdmUserDetail idmUserDetail = idmUserService.checkAndRetrieveDetailById(userId);
        return IdmResponse.<IdmUserDetail>builder()
                .data(idmUserDetail)
                .build();
    }

    /**
     * 获取当前用户账户详情
     */
    @IdmAuth
    public IdmResponse<IdmUserDetail> getAccountInfo() {
        UserContextInfo userContextInfo = UserContext.get();
        // The detail is built from the context alone without any service call, so it reflects only
        // what the context holds for this request.
        IdmUserDetail idmUserDetail = IdmUserDetail.of(userContextInfo);
        return IdmResponse.<IdmUserDetail>builder()
                .data(idmUserDetail)
                .build();
    }

    /**
     * 通过用户ID删除用户
     */
    @IdmAuth(requiredAdmin = true)
    public IdmResponse deleteById(String userId) {
        // Unlike the group and role deletes below, this passes no service id.
        idmUserService.deleteById(userId);
        return IdmResponse.builder()
                .build();
    }

    /**
     * 通过用户组ID删除用户
     */
    @IdmAuth(requiredAdmin = true)
    public IdmResponse deleteByGroupId(String groupId) {
        UserContextInfo userContextInfo = UserContext.get();
        // The group id is paired with the caller's service id, so the deletion is scoped to that
        // service.
        idmUserService.deleteByGroupId(userContextInfo.getServiceId(), groupId);
        return IdmResponse.builder()
                .build();
    }

    /**
     * 通过角色ID删除用户
     */
    @IdmAuth(requiredAdmin = true)
    public IdmResponse deleteByRole(List<String> roleIds) {
        UserContextInfo userContextInfo = UserContext.get();
        // The role id list is forwarded as received, together with the caller's service id.
        idmUserService.deleteByRoleIds(userContextInfo.getServiceId(), roleIds);
        return IdmResponse.builder()
                .build();
    }

    /**
     * 获取接入服务的用户列表
     */
    @IdmAuth(requiredAdmin = true)
    public IdmPageListingResponse<IdmUser> list(PageDTO pageDTO, Sort sort) {
        UserContextInfo userContextInfo = UserContext.get();
        // PageRequest takes a zero-based page index. A negative page, or a page size below one,
        // makes PageRequest.of throw IllegalArgumentException before the service is reached.
        Page<IdmUser> page = idmUserService.list(userContextInfo.getServiceId(),
                PageRequest.of(pageDTO.getPage(), pageDTO.getPageSize(), sort));
        // The paged result is wrapped by passing the Spring Page to the constructor, rather than
        // through the builder used elsewhere.
        return new IdmPageListingResponse<>(page);
    }


    @IdmAuth(requiredAdmin = true)
    public IdmResponse<List<IdmUserDetail>> listUserDetails(String fuzzyField, String fuzzyWord) {
        UserContextInfo userContextInfo = UserContext.get();
        // fuzzyField and fuzzyWord pass through unchanged, and the result comes back as a plain
        // list, not paged.
        List<IdmUserDetail> list = idmUserService.listUserDetails(userContextInfo.getServiceId(), fuzzyField, fuzzyWord);
        return IdmResponse.<List<IdmUserDetail>>builder()
                .data(list)
                .build();
    }

    /**
     * 更新用户角色
     */
    @IdmAuth(requiredAdmin = true)
    public IdmResponse updateRoles(String userId, UpdateRolesRequestDTO dto) {
        UserContextInfo userContextInfo = UserContext.get();
        // The argument order is userId then serviceId here, the reverse of updateUser at the end
        // of this class, so keep each call's order when changing either one.
        idmUserService.updateUserRoles(userId, userContextInfo.getServiceId(), dto.getRoleIds());
        return IdmResponse.builder()
                .build();
    }

    /**
     * 获取当前用户所拥有的角色
     */
    @IdmAuth
    public IdmResponse<List<IdmRole>> listSelfRolesByService() {
        UserContextInfo userContextInfo = UserContext.get();
        // In this self variant, both the user id and the service id come from the context, so the
        // method takes no parameters.
        List<IdmRole> idmRoleList = idmUserService.listUserRolesByServiceId(userContextInfo.getUserId(), userContextInfo.getServiceId());
        return IdmResponse.<List<IdmRole>>builder()
                .data(idmRoleList)
                .build();
    }

    /**
     * 获取该用户所拥有的角色
     */
    @IdmAuth(requiredAdmin = true)
    public IdmResponse<List<IdmRole>> listUserRolesByService(String userId) {
        UserContextInfo userContextInfo = UserContext.get();
        // Here the user id comes from the argument, while the service id still comes from the
        // caller's context.
        List<IdmRole> idmRoleList = idmUserService.listUserRolesByServiceId(userId, userContextInfo.getServiceId());
        return IdmResponse.<List<IdmRole>>builder()
                .data(idmRoleList)
                .build();
    }

    /**
     * 获取当前用户在服务内的拥有权限列表
     */
    @IdmAuth
    public IdmResponse<List<IdmPermission>> listSelfPermissionsByService() {
        UserContextInfo userContextInfo = UserContext.get();
        // Permissions follow the same pattern as roles: both ids come from the context in the self
        // variant.
        List<IdmPermission> idmPermissionList = idmUserService.listUserPermissionsByServiceId(userContextInfo.getUserId(), userContextInfo.getServiceId());
        return IdmResponse.<List<IdmPermission>>builder()
                .data(idmPermissionList)
                .build();
    }

    /**
     * 获取对应用户在服务内的拥有权限列表
     */
    @IdmAuth(requiredAdmin = true)
    public IdmResponse<List<IdmPermission>> listUserPermissionsByService(String userId) {
        UserContextInfo userContextInfo = UserContext.get();
        // The permissions of the given user are read within the caller's service, not within any
        // service the user may belong to elsewhere.
        List<IdmPermission> idmPermissionList = idmUserService.listUserPermissionsByServiceId(userId, userContextInfo.getServiceId());
        return IdmResponse.<List<IdmPermission>>builder()
                .data(idmPermissionList)
                .build();
    }

    /**
     * 获取用户可以访问的API列表
     */
    @IdmAuth(requiredAdmin = true)
    public IdmResponse<List<IdmApiRegistry>> listUserApisByService(String userId) {
        UserContextInfo userContextInfo = UserContext.get();
        // API lists exist only in this variant: the user id comes from the argument and the
        // service id from the context.
        List<IdmApiRegistry> idmApiRegistryList = idmUserService.listUserApisByServiceId(userId, userContextInfo.getServiceId());
        return IdmResponse.<List<IdmApiRegistry>>builder()
                .data(idmApiRegistryList)
                .build();
    }

    @IdmAuth(requiredAdmin = true)
    public IdmResponse assignRole(AssignOrRemoveRoleRequestDTO dto) {
        UserContextInfo userContextInfo = UserContext.get();
        // assignRole and removeRole take a single role id and a user id from the DTO, whereas
        // updateRoles takes the user id as a parameter and a list of role ids.
        idmUserService.assignRole(dto.getUserId(), userContextInfo.getServiceId(), dto.getRoleId());
        return IdmResponse.builder().build();
    }

    @IdmAuth(requiredAdmin = true)
    public IdmResponse removeRole(AssignOrRemoveRoleRequestDTO dto) {
        UserContextInfo userContextInfo = UserContext.get();
        idmUserService.removeRole(dto.getUserId(), userContextInfo.getServiceId(), dto.getRoleId());
        return IdmResponse.builder().build();
    }

    /**
     * 更新用户信息
     */
    @IdmAuth(requiredAdmin = true)
    public IdmResponse updateUser(String userId, UpdateUserRequestDTO dto) {
        UserContextInfo userContextInfo = UserContext.get();
        // The service id comes first here, then the user id, so keep this order when calling the
        // service.
        idmUserService.updateUser(userContextInfo.getServiceId(), userId, dto);
        return IdmResponse.builder().build();
    }
}
