package com.jaltatia.nbu.idm.idmpermission.client;

import com.jaltatia.nbu.idm.common.IdmResponse;
import com.jaltatia.nbu.idm.idmapiregistry.bean.IdmApiRegistry;
import com.jaltatia.nbu.idm.idmpermission.bean.IdmPermission;
import com.jaltatia.nbu.idm.idmpermission.dto.AssignOrRemoveApiRequestDTO;
import com.jaltatia.nbu.idm.idmpermission.dto.CreatePermissionRequestDTO;
import com.jaltatia.nbu.idm.idmpermission.dto.ListPermissionApisRequestDTO;
import com.jaltatia.nbu.idm.idmpermission.dto.UpdatePermissionRequestDTO;

import java.util.List;

/**
 * The client of idm permission module.
 */
public interface IdmPermissionClient {
    /**
     * Creates an idm permission.
     * @param adminToken The admin user token
     * @param dto The create permission request dto
     * @return The permission
     */
    IdmResponse<IdmPermission> create(String adminToken, CreatePermissionRequestDTO dto);

    /**
     * Retrieves an idm permission by id.
     * @param adminToken The admin user token
     * @param permissionId The permission id
     * @return The permission
     */
    IdmResponse<IdmPermission> retrieveById(String adminToken, String permissionId);

    /**
     * Update an idm permission by id.
     * @param adminToken The admin user token
     * @param permissionId The permission id
     * @param dto The update permission request dto
     * @return The permission
     */
    IdmResponse<IdmPermission> update(String adminToken, String permissionId,
                               UpdatePermissionRequestDTO dto);

    /**
     * Deletes an idm permission by id.
     * @param adminToken The admin user token
     * @param permissionId The idm permission id
     * @return Void
     */
    IdmResponse deleteById(String adminToken, String permissionId);

    /**
     * Retrieves all permissions in current service.
     * @return All the permissions in current service
     */
    IdmResponse<List<IdmPermission>> listServicePermissions(String adminToken);

    /**
     * Adds api registry to permission.
     * @param dto The assign api request body
     * @return Void
     */
    IdmResponse assignApi(String adminToken, AssignOrRemoveApiRequestDTO dto);

    /**
     * Removes api registry from permission.
     * @param dto The remove api request body
     * @return Void
     */
    IdmResponse removeApi(String adminToken, AssignOrRemoveApiRequestDTO dto);

    /**
     * Retrieves all apis in a permission.
     *
     * @param adminToken The admin token
     * @param dto The list permission-apis request body
     * @return list api result
     */
    IdmResponse<List<IdmApiRegistry>> listPermissionApis(String adminToken,
                                                    ListPermissionApisRequestDTO dto);
}
