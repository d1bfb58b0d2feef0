package com.jaltatia.nbu.idm.idmpermission.handler;

import com.jaltatia.nbu.idm.common.IdmResponse;
import com.jaltatia.nbu.idm.common.UserContext;
import com.jaltatia.nbu.idm.common.UserContextInfo;
import com.jaltatia.nbu.idm.common.annotation.IdmAuth;
import com.jaltatia.nbu.idm.idmapiregistry.bean.IdmApiRegistry;
import com.jaltatia.nbu.idm.idmpermission.bean.IdmPermission;
import com.jaltatia.nbu.idm.idmpermission.dto.AssignOrRemoveApiRequestDTO;
import com.jaltatia.nbu.idm.idmpermission.dto.CreatePermissionRequestDTO;
import com.jaltatia.nbu.idm.idmpermission.dto.ListPermissionApisRequestDTO;
import com.jaltatia.nbu.idm.idmpermission.dto.UpdatePermissionRequestDTO;
import com.jaltatia.nbu.idm.idmpermission.service.IdmPermissionService;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * The Permission request handler.
 */
@Component
@IdmAuth(requiredAdmin = true)
public class IdmPermissionRequestHandler {

    /**
     * Declared but unused in this handler.
     */
    private static final Logger log = LoggerFactory.getLogger(IdmPermissionRequestHandler.class);

    @Autowired
    private IdmPermissionService idmPermissionService;

    /**
     * Create idm response.
     *
     * @param dto the dto
     * @return the idm response
     */
    public IdmResponse<IdmPermission> create(CreatePermissionRequestDTO dto) {
        // The service id always comes from the user context and is never taken from the client,
        // which scopes every operation to the caller's service.
        UserContextInfo userContextInfo = UserContext.get();

        IdmPermission toSave = new IdmPermission();
        // A null id from the request is passed through as is, leaving id assignment to the
        // service.
        toSave.setId(dto.getPermissionId());
        toSave.setName(dto.getPermissionName());
        // Set after the name so that every new permission belongs to the caller's service.
        toSave.setServiceId(userContextInfo.getServiceId());

        IdmPermission saved = idmPermissionService.create(toSave);
        return IdmResponse.<IdmPermission>builder().data(saved).build();
    }

    /**
     * Retrieve by id idm response.
     *
     * @param permissionId the permission id
     * @return the idm response
     */
    public IdmResponse<IdmPermission> retrieveById(String permissionId) {
        UserContextInfo userContextInfo = UserContext.get();
        // Goes through the checked lookup, which also checks that the permission belongs to the
        // caller's service, not only that it exists.
        IdmPermission idmPermission = idmPermissionService.checkAndRetrieveById(
            permissionId, userContextInfo.getServiceId());
        return IdmResponse.<IdmPermission>builder().data(idmPermission).build();
    }

    /**
     * Update idm response.
     *
     * @param permissionId the permission id
     * @param dto the dto
     * @return the idm response
     */
    public IdmResponse update(String permissionId, UpdatePermissionRequestDTO dto) {
        UserContextInfo userContextInfo = UserContext.get();
        // Returns an empty response, not the updated permission; clients must fetch it again to
        // see the result.
        idmPermissionService.update(permissionId, userContextInfo.getServiceId(), dto);
        return IdmResponse.builder().build();
    }

    /**
     * Delete by id idm response.
     *
     * @param permissionId the permission id
     * @return the idm response
     */
    public IdmResponse deleteById(String permissionId) {
        UserContextInfo userContextInfo = UserContext.get();
        idmPermissionService.deleteById(permissionId, userContextInfo.getServiceId());
        return IdmResponse.builder().build();
    }

    /**
     * List service permissions idm response.
     *
     * @return the idm response
     */
    public IdmResponse<List<IdmPermission>> listServicePermissions() {
        UserContextInfo userContextInfo = UserContext.get();
        List<IdmPermission> list = idmPermissionService.listPermissionsByServiceId(
            userContextInfo.getServiceId());
        return IdmResponse.<List<IdmPermission>>builder().data(list).build();
    }

    /**
     * Assign api idm response.
     *
     * @param dto the dto
     * @return the idm response
     */
    public IdmResponse assignApi(AssignOrRemoveApiRequestDTO dto) {
        UserContextInfo userContextInfo = UserContext.get();
        // All four identifiers are passed even when some are null; the service chooses between id
        // and name for both the permission and the API.
        idmPermissionService.assignApi(dto.getPermissionId(), dto.getPermissionName(),
            dto.getApiId(), dto.getApi(), userContextInfo.getServiceId());
        return IdmResponse.builder().build();
    }

    /**
     * Remove api idm response.
     *
     * @param dto the dto
     * @return the idm response
     */
    public IdmResponse removeApi(AssignOrRemoveApiRequestDTO dto) {
        UserContextInfo userContextInfo = UserContext.get();
        idmPermissionService.removeApi(dto.getPermissionId(), dto.getPermissionName(),
            dto.getApiId(), dto.getApi(), userContextInfo.getServiceId());
        return IdmResponse.builder().build();
    }

    /**
     * List permission apis idm response.
     *
     * @param dto the dto
     * @return the idm response
     */
    public IdmResponse<List<IdmApiRegistry>> listPermissionApis(ListPermissionApisRequestDTO dto) {
        UserContextInfo userContextInfo = UserContext.get();

        // Id and name are both forwarded unchanged, and the service decides which one locates the
        // permission.
        List<IdmApiRegistry> list = idmPermissionService.listPermissionApis(dto.getPermissionId(),
            dto.getPermissionName(), userContextInfo.getServiceId());

        return IdmResponse.<List<IdmApiRegistry>>builder().data(list).build();
    }
}
