/*
 * Declares the contract for the link records between users, roles, permissions, API registry
 * entries and services. It saves the link records, deletes them by one or two ids, and lists
 * either the linked beans or just their ids. Only signatures are declared here, so transaction
 * scope, ordering and null handling are left to the implementation.
 */
package com.jaltatia.nbu.idm.relation.service;

import com.jaltatia.nbu.idm.idmaccount.bean.IdmUser;
import com.jaltatia.nbu.idm.idmaccount.bean.IdmUserDetail;
import com.jaltatia.nbu.idm.idmapiregistry.bean.IdmApiRegistry;
import com.jaltatia.nbu.idm.idmpermission.bean.IdmPermission;
import com.jaltatia.nbu.idm.idmrole.bean.IdmRole;
import com.jaltatia.nbu.idm.relation.dao.po.IdmPermissionApiPO;
import com.jaltatia.nbu.idm.relation.dao.po.IdmRoleManagePO;
import com.jaltatia.nbu.idm.relation.dao.po.IdmRolePermissionPO;
import com.jaltatia.nbu.idm.relation.dao.po.IdmUserResourcePO;
import com.jaltatia.nbu.idm.relation.dao.po.IdmUserRolePO;

import java.util.List;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;

/**
 * IdmRelationService.
 *
 * <p> 关系操作服务层 </p>
 */
public interface IdmRelationService {
    /**
     * The broad deleteAllBy methods are keyed by a single id of one entity kind; how many relation
     * kinds each one clears is not fixed by this contract.
     */
    void deleteAllByService(String serviceId);

    void deleteAllByUser(String userId);

    void deleteAllByRole(String roleId);

    void deleteAllByPermission(String permissionId);

    void deleteAllByApiRegistry(String apiId);

    void deleteAllPermissionsByService(String serviceId);

    void deleteAllApisByService(String serviceId);

    /**
     * Takes one user-role link record; the batch form saveAllUserRoleRelations takes a list.
     */
    void saveUserRoleRelation(IdmUserRolePO userRole);

    void saveAllUserRoleRelations(List<IdmUserRolePO> userRoles);

    void saveAllUserResourceRelations(List<IdmUserResourcePO> userResources);

    void deleteAllUserRoleRelationsByUserId(String userId);

    void deleteAllUserResourceRelationsByUserId(String userId);

    /**
     * Narrows the user-resource delete to the given service, unlike
     * deleteAllUserResourceRelationsByUserId, which takes only the user id.
     */
    void deleteAllUserResourceRelationsByUserIdAndServiceId(String userId, String serviceId);

    void deleteAllUserRoleRelationsByRoleId(String roleId);

    void deleteUserRoleRelationByUserIdAndRoleId(String userId, String roleId);

    void deleteAllUserRoleRelationsByServiceId(String serviceId);

    void deleteAllUserRoleRelationsByServiceIdAndUserId(String serviceId, String userId);

    /**
     * Both ids are required parameters, so the result is scoped to the user within that one
     * service.
     */
    List<IdmRole> listRolesByUserAndService(String userId, String serviceId);

    List<IdmPermission> listPermissionsByUserAndService(String userId, String serviceId);

    List<IdmApiRegistry> listApisByUserAndService(String userId, String serviceId);

    List<IdmUser> listUsersByRole(String roleId);

    /**
     * Takes a list of role ids, while listUsersByRole takes a single id and returns IdmUser rather
     * than IdmUserDetail.
     */
    List<IdmUserDetail> listUserDetailsByRole(List<String> roleIds);

    /**
     * fuzzyField and fuzzyWord narrow the users of serviceId; whether a null or empty value means no
     * filter is left to the implementation.
     */
    List<IdmUser> listUsersByServiceId(String serviceId, String fuzzyField, String fuzzyWord);

    /**
     * The Spring Data PageRequest carries a zero-based page index and a page size, and the
     * returned Page holds that slice plus the total element count.
     */
    Page<IdmUser> pageListUsersByServiceId(String serviceId, PageRequest pageRequest);

    IdmUserDetail getUserDetailById(String userId);

    /**
     * Looks up the user detail by the pair of service id and account id, not by user id.
     */
    IdmUserDetail getUserDetailByTplinkAccountId(String serviceId, String accountId);

    List<IdmUserDetail> listUserDetailsByServiceId(String serviceId, String fuzzyField, String fuzzyWord);

    /**
     * Declares batch saving of role-manage link records and deletion of them by role id.
     */
    void saveAllRoleManageRelations(List<IdmRoleManagePO> roleManages);

    void deleteAllRoleManageRelationsByRoleId(String roleId);

    void saveRolePermissionRelation(IdmRolePermissionPO rolePermission);

    void saveAllRolePermissionRelations(List<IdmRolePermissionPO> rolePermissions);

    void deleteRolePermissionRelationByRoleIdAndPermissionId(String roleId, String permissionId);

    void deleteAllRolePermissionRelationsByRoleId(String roleId);

    void deleteAllRolePermissionRelationsByPermissionId(String permissionId);

    /**
     * The service-wide deletes take only serviceId, so one call covers every record the
     * implementation associates with that service.
     */
    void deleteAllRolePermissionRelationsByServiceId(String serviceId);

    List<IdmPermission> listPermissionsByRole(String roleId);

    List<IdmApiRegistry> listApisByRole(String roleId);

    void savePermissionApiRelation(IdmPermissionApiPO permissionApi);

    void saveAllPermissionApiRelations(List<IdmPermissionApiPO> permissionApis);

    void deletePermissionApiRelationByPermissionIdAndApiId(String permissionId, String apiId);

    void deleteAllPermissionApiRelationsByPermissionId(String permissionId);

    void deleteAllPermissionApiRelationsByApiId(String apiId);

    void deleteAllPermissionApiRelationsByServiceId(String serviceId);

    List<IdmApiRegistry> listApisByPermission(String permissionId);

    /**
     * Returns ids only, as the counterparts of the list methods that return IdmRole, IdmPermission
     * and IdmApiRegistry beans.
     */
    List<String> listRoleIdsByUserAndService(String userId, String serviceId);

    List<String> listPermissionIdsByUserAndService(String userId, String serviceId);

    List<String> listPermissionIdsByRole(String roleId);

    List<String> listApiIdsByUserAndService(String userId, String serviceId);

    List<String> listApiIdsByRole(String roleId);

}
