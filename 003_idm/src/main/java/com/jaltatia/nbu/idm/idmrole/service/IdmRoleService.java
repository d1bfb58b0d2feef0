/*
 * Declares the role operations callers depend on: service-scoped role create, read, update, delete
 * and listing, whole-set and single permission linking, manager-relation checks and a per-role
 * user cap check.
 */
package com.jaltatia.nbu.idm.idmrole.service;

import com.jaltatia.nbu.idm.idmapiregistry.bean.IdmApiRegistry;
import com.jaltatia.nbu.idm.idmpermission.bean.IdmPermission;
import com.jaltatia.nbu.idm.idmrole.bean.IdmRole;
import com.jaltatia.nbu.idm.idmrole.bean.IdmRoleDetail;
import com.jaltatia.nbu.idm.idmrole.dto.CreateRoleRequestDTO;
import com.jaltatia.nbu.idm.idmrole.dto.UpdateRoleRequestDTO;

import java.util.List;

public interface IdmRoleService {
    IdmRoleDetail create(CreateRoleRequestDTO dto);

    IdmRole checkAndRetrieveById(String roleId, String serviceId);

    List<IdmRole> batchRetrieveByIds(List<String> roleIds);

    IdmRoleDetail update(String roleId, String serviceId, UpdateRoleRequestDTO dto);

    void deleteById(String roleId, String serviceId);

    List<IdmRole> listRolesByServiceId(String serviceId, String prefix, boolean excludedAdmin);

    List<IdmRoleDetail> listRoleDetailsByServiceId(String serviceId, String prefix, boolean excludedAdmin);

    void updateRolePermissions(String serviceId, String roleId, List<String> permissionIds);

    List<IdmPermission> listRolePermissions(String serviceId, String roleId);

    List<IdmApiRegistry> listRoleApis(String serviceId, String roleId);

    void assignPermission(String serviceId, String roleId, String permissionId);

    void removePermission(String serviceId, String roleId, String permissionId);

    /**
     * In IdmRoleServiceImpl, true when one of the given ids manages the role or when the role has
     * no manager at all; throws if the role does not exist.
     */
    boolean isRoleManagedBy(String roleId, List<String> managedBy);

    boolean isRoleManagedByRequester(String roleId);

    boolean isRolesManagedByRequester(List<String> roleIds);

    /**
     * False when the role has no user limit; otherwise true once its user count reaches the limit.
     */
    boolean hasReachedNumLimit(String roleId, String serviceId);
}
