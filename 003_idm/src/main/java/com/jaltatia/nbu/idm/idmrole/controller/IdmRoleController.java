/*
 * Exposes the role operations as REST endpoints under /v1/idm-roles, each passing path variables
 * and bound request data straight to IdmRoleRequestHandler. Parameters marked @Valid are checked
 * before the method body runs, so the handler sees only requests that pass the DTO constraints.
 * Unlike the local client, this controller neither sets UserContext nor catches exceptions itself.
 */
package com.jaltatia.nbu.idm.idmrole.controller;

import com.jaltatia.nbu.idm.common.IdmResponse;
import com.jaltatia.nbu.idm.idmapiregistry.bean.IdmApiRegistry;
import com.jaltatia.nbu.idm.idmpermission.bean.IdmPermission;
import com.jaltatia.nbu.idm.idmrole.bean.IdmRole;
import com.jaltatia.nbu.idm.idmrole.dto.AssignOrRemovePermissionDTO;
import com.jaltatia.nbu.idm.idmrole.dto.CreateRoleRequestDTO;
import com.jaltatia.nbu.idm.idmrole.dto.ListServiceRolesRequestDTO;
import com.jaltatia.nbu.idm.idmrole.dto.UpdatePermissionsRequestDTO;
import com.jaltatia.nbu.idm.idmrole.dto.UpdateRoleRequestDTO;
import com.jaltatia.nbu.idm.idmrole.handler.IdmRoleRequestHandler;

import java.util.List;

import javax.validation.Valid;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * IDM角色控制器
 *
 */
@RestController
@RequestMapping("/v1/idm-roles")
public class IdmRoleController {
    private static final Logger log = LoggerFactory.getLogger(IdmRoleController.class);
    /**
     * Shared with the local client implementation, so HTTP and local calls use the same role
     * logic.
     */
    @Autowired
    private IdmRoleRequestHandler handler;

    @PostMapping
    public IdmResponse<IdmRole> create(@Valid @RequestBody CreateRoleRequestDTO requestDTO) {
        return handler.create(requestDTO);
    }

    @GetMapping("/{roleId}")
    public IdmResponse<IdmRole> retrieveById(@PathVariable String roleId) {
        return handler.retrieveById(roleId);
    }

    /**
     * Updates use POST on the role's own path; only GET and DELETE share that path with different
     * verbs.
     */
    @PostMapping("/{roleId}")
    public IdmResponse<IdmRole> update(@PathVariable String roleId, @Valid @RequestBody UpdateRoleRequestDTO requestDTO) {
        return handler.update(roleId, requestDTO);
    }

    @DeleteMapping("/{roleId}")
    public IdmResponse deleteById(@PathVariable String roleId) {
        return handler.deleteById(roleId);
    }

    @GetMapping
    public IdmResponse<List<IdmRole>> listServiceRoles(@Valid ListServiceRolesRequestDTO requestDto) {
        return handler.listServiceRoles(requestDto);
    }

    @PostMapping("/{roleId}/updatePermissions")
    public IdmResponse updatePermissions(@PathVariable String roleId, @Valid @RequestBody UpdatePermissionsRequestDTO request) {
        return handler.updatePermissions(roleId, request);
    }

    /**
     * Returns the permissions held by the role in the path.
     */
    @GetMapping("/{roleId}/permissions")
    public IdmResponse<List<IdmPermission>> listRolePermissions(@PathVariable String roleId) {
        return handler.listRolePermissions(roleId);
    }

    @GetMapping("/{roleId}/apis")
    public IdmResponse<List<IdmApiRegistry>> listRoleApis(@PathVariable String roleId) {
        // Returns the registered APIs linked to the role; both list endpoints take only the role
        // id.
        return handler.listRoleApis(roleId);
    }

    /**
     * assign a permission to a role
     *
     * @param roleId role id
     * @param dto    dto
     * @return IdmResponse
     */
    @PostMapping(value = "/{roleId}/assignPermission")
    public IdmResponse assignPermission(@PathVariable String roleId, @Valid @RequestBody AssignOrRemovePermissionDTO dto) {
        // Validation requires a non-empty permissionId in the body; the role id comes from the
        // path only.
        return handler.assignPermission(roleId, dto);
    }

    /**
     * remove a permission from a role
     *
     * @param roleId role id
     * @param dto    dto
     * @return IdmResponse
     */
    @PostMapping(value = "/{roleId}/removePermission")
    public IdmResponse removePermission(@PathVariable String roleId, @Valid @RequestBody AssignOrRemovePermissionDTO dto) {
        return handler.removePermission(roleId, dto);
    }

}
