/*
 * Exposes role administration (create, read, update, delete, listing and permission linking) as
 * thin wrappers over IdmRoleService, each wrapping the result in an IdmResponse. Every method
 * first reads the caller's UserContextInfo from UserContext.get() and passes its service id down,
 * so a request only acts within the caller's own service. Mutating operations return an empty
 * response with no data.
 */
package com.jaltatia.nbu.idm.idmrole.handler;

import com.jaltatia.nbu.idm.common.IdmResponse;
import com.jaltatia.nbu.idm.common.UserContext;
import com.jaltatia.nbu.idm.common.UserContextInfo;
import com.jaltatia.nbu.idm.common.annotation.IdmAuth;
import com.jaltatia.nbu.idm.idmapiregistry.bean.IdmApiRegistry;
import com.jaltatia.nbu.idm.idmpermission.bean.IdmPermission;
import com.jaltatia.nbu.idm.idmrole.bean.IdmRole;
import com.jaltatia.nbu.idm.idmrole.dto.AssignOrRemovePermissionDTO;
import com.jaltatia.nbu.idm.idmrole.dto.CreateRoleRequestDTO;
import com.jaltatia.nbu.idm.idmrole.dto.ListServiceRolesRequestDTO;
import com.jaltatia.nbu.idm.idmrole.dto.UpdatePermissionsRequestDTO;
import com.jaltatia.nbu.idm.idmrole.dto.UpdateRoleRequestDTO;
import com.jaltatia.nbu.idm.idmrole.service.IdmRoleService;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
@IdmAuth(requiredAdmin = true)
public class IdmRoleRequestHandler {

    private static final Logger log = LoggerFactory.getLogger(IdmRoleRequestHandler.class);

    @Autowired
    private IdmRoleService idmRoleService;

    /**
     * Overwrites any serviceId in the request with the caller's before delegating, so a client
     * cannot pick another service; the service returns an IdmRoleDetail, which is returned here
     * through its IdmRole supertype.
     */
    public IdmResponse<IdmRole> create(CreateRoleRequestDTO dto) {
        UserContextInfo userContextInfo = UserContext.get();
        dto.setServiceId(userContextInfo.getServiceId());
        IdmRole idmRole = idmRoleService.create(dto);
        return IdmResponse.<IdmRole>builder().data(idmRole).build();
    }

    /**
     * A missing role or one of another service surfaces as the service's IdmException rather than
     * an empty response.
     */
    public IdmResponse<IdmRole> retrieveById(String roleId) {
        UserContextInfo userContextInfo = UserContext.get();
        IdmRole idmRole = idmRoleService.checkAndRetrieveById(roleId, userContextInfo.getServiceId());
        return IdmResponse.<IdmRole>builder().data(idmRole).build();
    }

    /**
     * The updated detail the service returns is dropped; the response carries no data.
     */
    public IdmResponse update(String roleId, UpdateRoleRequestDTO dto) {
        UserContextInfo userContextInfo = UserContext.get();
        idmRoleService.update(roleId, userContextInfo.getServiceId(), dto);
        return IdmResponse.builder().build();
    }

    public IdmResponse deleteById(String roleId) {
        UserContextInfo userContextInfo = UserContext.get();
        idmRoleService.deleteById(roleId, userContextInfo.getServiceId());
        return IdmResponse.builder().build();
    }

    /**
     * Prefix and excludedAdmin pass through unchanged; an empty prefix lists every role of the
     * caller's service.
     */
    public IdmResponse<List<IdmRole>> listServiceRoles(ListServiceRolesRequestDTO dto) {
        UserContextInfo userContextInfo = UserContext.get();
        List<IdmRole> list = idmRoleService.listRolesByServiceId(userContextInfo.getServiceId(), dto.getPrefix(),
                dto.isExcludedAdmin());
        return IdmResponse.<List<IdmRole>>builder().data(list).build();
    }

    /**
     * The DTO's list is handed over as is and the service edits it in place, removing found and
     * empty ids, so it must be mutable.
     */
    public IdmResponse updatePermissions(String roleId, UpdatePermissionsRequestDTO dto) {
        UserContextInfo userContextInfo = UserContext.get();
        idmRoleService.updateRolePermissions(userContextInfo.getServiceId(), roleId,
                dto.getPermissionIds());
        return IdmResponse.builder().build();
    }

    public IdmResponse<List<IdmPermission>> listRolePermissions(String roleId) {
        UserContextInfo userContextInfo = UserContext.get();
        List<IdmPermission> idmPermissionList = idmRoleService.listRolePermissions(userContextInfo.getServiceId(),
                roleId);
        return IdmResponse.<List<IdmPermission>>builder().data(idmPermissionList).build();
    }

    public IdmResponse<List<IdmApiRegistry>> listRoleApis(String roleId) {
        UserContextInfo userContextInfo = UserContext.get();
        List<IdmApiRegistry> idmApiRegistries = idmRoleService.listRoleApis(userContextInfo.getServiceId(),
                roleId);
        return IdmResponse.<List<IdmApiRegistry>>builder().data(idmApiRegistries).build();
    }

    /**
     * assignPermission and removePermission share one DTO; the service checks that both role and
     * permission sit in the caller's service before linking or unlinking.
     */
    public IdmResponse assignPermission(String roleId, AssignOrRemovePermissionDTO dto) {
        UserContextInfo userContextInfo = UserContext.get();
        idmRoleService.assignPermission(userContextInfo.getServiceId(), roleId,
                dto.getPermissionId());
        return IdmResponse.builder().build();
    }

    public IdmResponse removePermission(String roleId, AssignOrRemovePermissionDTO dto) {
        UserContextInfo userContextInfo = UserContext.get();
        idmRoleService.removePermission(userContextInfo.getServiceId(), roleId,
                dto.getPermissionId());
        return IdmResponse.builder().build();
    }

}
