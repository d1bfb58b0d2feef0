package com.jaltatia.nbu.idm.idmrole.client;

import com.jaltatia.nbu.idm.common.IdmResponse;
import com.jaltatia.nbu.idm.idmapiregistry.bean.IdmApiRegistry;
import com.jaltatia.nbu.idm.idmpermission.bean.IdmPermission;
import com.jaltatia.nbu.idm.idmrole.bean.IdmRole;
import com.jaltatia.nbu.idm.idmrole.dto.AssignOrRemovePermissionDTO;
import com.jaltatia.nbu.idm.idmrole.dto.CreateRoleRequestDTO;
import com.jaltatia.nbu.idm.idmrole.dto.ListServiceRolesRequestDTO;
import com.jaltatia.nbu.idm.idmrole.dto.UpdatePermissionsRequestDTO;
import com.jaltatia.nbu.idm.idmrole.dto.UpdateRoleRequestDTO;

import java.util.List;

/**
 * 角色相关逻辑
 */
public interface IdmRoleClient {
  /**
   * 创建角色
   *
   * @param adminToken 管理员token
   * @param roleCreate 角色参数
   * @return 创建的角色
   */
  IdmResponse<IdmRole> create(String adminToken, CreateRoleRequestDTO roleCreate);

  /**
   * 通过角色id查询角色
   *
   * @param adminToken 管理员token
   * @param roleId     角色id
   * @return 角色
   */
  IdmResponse<IdmRole> retrieveById(String adminToken, String roleId);

  /**
   * 修改角色
   *
   * @param adminToken 管理员token
   * @param roleId     角色id
   * @param roleUpdate 修改的角色参数
   * @return 修改后的角色
   */
  IdmResponse<IdmRole> update(String adminToken, String roleId, UpdateRoleRequestDTO roleUpdate);

  /**
   * 根据角色id删除角色
   *
   * @param adminToken 管理员token
   * @param roleId     角色id
   */
  IdmResponse deleteById(String adminToken, String roleId);

  /**
   * 查询角色列表
   *
   * @param adminToken                 管理员token
   * @param listServiceRolesRequestDTO 列表查询参数
   */
  IdmResponse<List<IdmRole>> listServiceRoles(String adminToken,
      ListServiceRolesRequestDTO listServiceRolesRequestDTO);

  /**
   * 修改角色关联的资源权限能力关系
   *
   * @param adminToken                  管理员token
   * @param roleId                      角色id
   * @param updatePermissionsRequestDTO 角色对应关联
   */
  IdmResponse updatePermissions(String adminToken, String roleId, UpdatePermissionsRequestDTO updatePermissionsRequestDTO);

  /**
   * 获取角色关联的资源权限能力Id信息
   *
   * @param adminToken 管理员token
   * @param roleId     角色id
   * @return 资源权限能力信息
   */
  IdmResponse<List<IdmPermission>> listRolePermissions(String adminToken, String roleId);

  /**
   * 获取角色关联的OpenApi信息
   *
   * @param adminToken 管理员token
   * @param roleId     角色id
   * @return OpenApi信息
   */
  IdmResponse<List<IdmApiRegistry>> listRoleApis(String adminToken, String roleId);

  /**
   * 为角色授权资源权限能力
   *
   * @param adminToken                  管理员token
   * @param roleId                      角色id
   * @param assignOrRemovePermissionDTO 角色对应资源权限能力关系
   */
  IdmResponse assignPermission(String adminToken, String roleId, AssignOrRemovePermissionDTO assignOrRemovePermissionDTO);

  /**
   * 移除角色的资源权限能力
   *
   * @param adminToken                  管理员token
   * @param roleId                      角色id
   * @param assignOrRemovePermissionDTO 角色对应资源权限能力关系
   */
  IdmResponse removePermission(String adminToken, String roleId, AssignOrRemovePermissionDTO assignOrRemovePermissionDTO);
}
