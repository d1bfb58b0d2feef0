package com.jaltatia.nbu.idm.idmaccount.client;

import com.jaltatia.nbu.idm.common.IdmPageListingResponse;
import com.jaltatia.nbu.idm.common.IdmResponse;
import com.jaltatia.nbu.idm.common.PageDTO;
import com.jaltatia.nbu.idm.idmaccount.bean.IdmUser;
import com.jaltatia.nbu.idm.idmaccount.bean.IdmUserAddResult;
import com.jaltatia.nbu.idm.idmaccount.bean.IdmUserDetail;
import com.jaltatia.nbu.idm.idmaccount.dto.AddTplinkUserRequestDTO;
import com.jaltatia.nbu.idm.idmaccount.dto.AddUserRequestDTO;
import com.jaltatia.nbu.idm.idmaccount.dto.AssignOrRemoveRoleRequestDTO;
import com.jaltatia.nbu.idm.idmaccount.dto.DeleteUsersByRoleRequestDTO;
import com.jaltatia.nbu.idm.idmaccount.dto.UpdateRolesRequestDTO;
import com.jaltatia.nbu.idm.idmaccount.dto.UpdateUserRequestDTO;
import com.jaltatia.nbu.idm.idmapiregistry.bean.IdmApiRegistry;
import com.jaltatia.nbu.idm.idmpermission.bean.IdmPermission;
import com.jaltatia.nbu.idm.idmrole.bean.IdmRole;

import java.util.List;

import org.springframework.data.domain.Sort;

/**
 * Admin operations take the admin token first, and the "self" operations take the user's own
 * token. deleteByGroupId and deleteByRole take no token at all. pageList returns an
 * IdmPageListingResponse rather than an IdmResponse so that paging data can come back with the
 * list. Untyped IdmResponse results report only status.
 */
public interface IdmUserClient {
    /**
     * 新增用户。
     *
     * @param adminToken    管理员登录凭证
     * @param addUserParams 新增参数
     * @return 新增结果
     */
    IdmResponse<IdmUserAddResult> addUser(String adminToken, AddUserRequestDTO addUserParams);

    /**
     * 添加一个tplink用户
     *
     * @param adminToken     管理员登录凭证
     * @param tplinkUserDTO 添加tplink用户的请求参数
     * @return 添加用户的结果，包含角色分配失败的结果
     */
    IdmResponse<IdmUserAddResult> addTplinkIdUser(String adminToken, AddTplinkUserRequestDTO tplinkUserDTO);

    /**
     * 根据用户id查询用户。
     *
     * @param adminToken 管理员登录凭证
     * @param userId     用户Id
     * @return 用户
     */
    IdmResponse<IdmUser> retrieveById(String adminToken, String userId);

    /**
     * 根据用户id查询用户详情，包含角色。
     *
     * @param adminToken 管理员登录凭证
     * @param userId     用户Id
     * @return 用户详情
     */
    IdmResponse<IdmUserDetail> retrieveDetailById(String adminToken, String userId);

    /**
     * 根据当前上下文查询用户所有信息。
     *
     * @param token 用户凭证。
     * @return 用户详情
     */
    IdmResponse<IdmUserDetail> getAccountInfo(String token);

    /**
     * 删除用户。
     *
     * @param adminToken 管理员凭证
     * @param userId     要删除用户的ID
     * @return 删除结果
     */
    IdmResponse deleteById(String adminToken, String userId);

    /**
     * 根据分组信息，删除该分组下所有用户。
     *
     * @param groupId 要删除用户的分组ID
     * @return 删除结果
     */
    IdmResponse deleteByGroupId(String groupId);

    /**
     * 根据角色信息，删除具有该角色的所有用户。
     *
     * @param deleteUsersByRoleRequestDTO 要删除的角色的DTO
     * @return 删除结果
     */
    IdmResponse deleteByRole(DeleteUsersByRoleRequestDTO deleteUsersByRoleRequestDTO);


    /**
     * 用户分页列表。
     *
     * @param adminToken 管理员登录凭证
     * @param pageDTO    页码等参数DTO
     * @param sort       排序条件
     * @return 用户列表
     */
    IdmPageListingResponse<IdmUser> pageList(String adminToken, PageDTO pageDTO, Sort sort);

    /**
     * 用户详情列表（模糊查询）。
     *
     * @param adminToken 管理员登录凭证
     * @param fuzzyField 模糊域
     * @param fuzzyWord  模糊词
     * @return 用户列表
     */
    IdmResponse<List<IdmUserDetail>> listUserDetails(String adminToken, String fuzzyField, String fuzzyWord);

    /**
     * 用户修改角色信息。
     *
     * @param adminToken 管理员凭证
     * @param userId     用户ID
     * @param dto   更新角色的请求参数
     * @return 修改结果
     */
    IdmResponse updateRoles(String adminToken, String userId, UpdateRolesRequestDTO dto);

    /**
     * 获取当前用户在服务下的角色列表。
     *
     * @param token 当前用户的凭证
     * @return 角色列表
     */
    IdmResponse<List<IdmRole>> listSelfRolesByService(String token);

    /**
     * 获取用户在服务下的角色列表
     *
     * @param adminToken 管理员凭证
     * @param userId     需要被查询的用户的ID
     * @return 角色列表
     */
    IdmResponse<List<IdmRole>> listUserRolesByService(String adminToken, String userId);

    /**
     * 获取当前用户在服务下的权限列表。
     *
     * @param token 当前用户凭证
     * @return 权限列表
     */
    IdmResponse<List<IdmPermission>> listSelfPermissionsByService(String token);

    /**
     * 获取用户在服务下的权限列表
     *
     * @param adminToken 管理员登录凭证
     * @param userId     需要被查询的用户的ID
     * @return 权限列表
     */
    IdmResponse<List<IdmPermission>> listUserPermissionsByService(String adminToken, String userId);

    /**
     * 获取用户在服务下的API列表。
     *
     * @param adminToken 管理员登录凭证
     * @param userId     用户Id
     * @return API列表
     */
    IdmResponse<List<IdmApiRegistry>> listUserApisByService(String adminToken, String userId);

    /**
     * 给用户分配角色。
     *
     * @param adminToken 管理员凭证
     * @param dto        分配角色的请求参数
     * @return 分配结果
     */
    IdmResponse assignRole(String adminToken, AssignOrRemoveRoleRequestDTO dto);

    /**
     * 给用户移除角色。
     *
     * @param adminToken 管理员凭证
     * @param dto        移除角色的请求参数
     * @return 移除结果
     */
    IdmResponse removeRole(String adminToken, AssignOrRemoveRoleRequestDTO dto);

    /**
     * 更新用户的基础信息
     *
     * @param adminToken 管理员凭证
     * @param userId     要更新信息的用户Id
     * @param dto        更新用户基础信息的请求DTO
     * @return 更新结果
     */
    IdmResponse updateUser(String adminToken, String userId, UpdateUserRequestDTO dto);
}
