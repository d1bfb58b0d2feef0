package com.jaltatia.nbu.idm.idmpermission.controller;

import com.jaltatia.nbu.idm.common.IdmResponse;
import com.jaltatia.nbu.idm.idmapiregistry.bean.IdmApiRegistry;
import com.jaltatia.nbu.idm.idmpermission.bean.IdmPermission;
import com.jaltatia.nbu.idm.idmpermission.dto.AssignOrRemoveApiRequestDTO;
import com.jaltatia.nbu.idm.idmpermission.dto.CreatePermissionRequestDTO;
import com.jaltatia.nbu.idm.idmpermission.dto.ListPermissionApisRequestDTO;
import com.jaltatia.nbu.idm.idmpermission.dto.UpdatePermissionRequestDTO;
import com.jaltatia.nbu.idm.idmpermission.handler.IdmPermissionRequestHandler;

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
 * The Permission REST controller.
 */
@RestController
@RequestMapping("/v1/idm-permissions")
public class IdmPermissionController {

    /**
     * The logger is declared but nothing in this controller writes to it; all work is passed to
     * the handler.
     */
    private static final Logger log = LoggerFactory.getLogger(IdmPermissionController.class);

    @Autowired
    private IdmPermissionRequestHandler handler;

    /**
     * Create idm permission.
     *
     * @param dto the dto
     * @return the idm response
     */
    @PostMapping()
    public IdmResponse<IdmPermission> create(@Valid @RequestBody CreatePermissionRequestDTO dto) {
        return handler.create(dto);
    }

    /**
     * Retrieve by id idm response.
     *
     * @param permissionId the permission id
     * @return the idm response
     */
    @GetMapping("/{permissionId}")
    public IdmResponse<IdmPermission> retrieveById(@PathVariable String permissionId)  {
        // The service id is never taken from the request; the handler reads it from the caller's
        // user context, so one service cannot address another's permissions by path.
        return handler.retrieveById(permissionId);
    }


    /**
     * Update idm permission.
     *
     * @param permissionId the permission id
     * @param dto the dto
     * @return the idm response
     */
    @PostMapping("/{permissionId}")
    public IdmResponse<IdmPermission> update(@PathVariable String permissionId,
        @Valid @RequestBody UpdatePermissionRequestDTO dto) {
        // Update is mapped to POST on the id path, not PUT, so it shares a verb with create and
        // differs from it only by the path segment.
        return handler.update(permissionId, dto);
    }

    /**
     * Delete by id idm response.
     *
     * @param permissionId the permission id
     * @return the idm response
     */
    @DeleteMapping("/{permissionId}")
    public IdmResponse deleteById(@PathVariable String permissionId) {
        return handler.deleteById(permissionId);
    }

    /**
     * List idm response.
     *
     * @return the idm response
     */
    @GetMapping()
    public IdmResponse<List<IdmPermission>> list() {
        // Lists only the permissions of the caller's own service, never all services.
        return handler.listServicePermissions();
    }

    /**
     * Assign api idm response.
     *
     * @param dto the dto
     * @return the idm response
     */
    @PostMapping("/assignApi")
    public IdmResponse assignApi(@Valid @RequestBody AssignOrRemoveApiRequestDTO dto) {
        // Static paths such as "/assignApi" and "/apis" are only POST mappings, so they do not
        // collide with the GET and DELETE mappings on "/{permissionId}".
        return handler.assignApi(dto);
    }

    /**
     * Remove api idm response.
     *
     * @param dto the dto
     * @return the idm response
     */
    @PostMapping("/removeApi")
    public IdmResponse removeApi(@Valid @RequestBody AssignOrRemoveApiRequestDTO dto) {
        return handler.removeApi(dto);
    }

    /**
     * List permission apis idm response.
     *
     * @param dto the dto
     * @return the idm response
     */
    @PostMapping("/apis")
    public IdmResponse<List<IdmApiRegistry>> listPermissionApis(@Valid @RequestBody ListPermissionApisRequestDTO dto) {
        // Uses POST with a body rather than GET so the permission can be picked by id or by name.
        return handler.listPermissionApis(dto);
    }
}
