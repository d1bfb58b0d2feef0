package com.jaltatia.nbu.idm.idmpermission.service;

import com.jaltatia.nbu.idm.idmapiregistry.bean.IdmApiRegistry;
import com.jaltatia.nbu.idm.idmpermission.bean.IdmPermission;
import com.jaltatia.nbu.idm.idmpermission.dto.UpdatePermissionRequestDTO;

import java.util.List;

/**
 * The service of permission.
 */
public interface IdmPermissionService {

    /**
     * Create idm permission.
     *
     * @param permission the permission
     * @return the permission
     */
    IdmPermission create(IdmPermission permission);

    /**
     * check if the permission exist and do the permission-service mapping check then return the permission info.
     *
     * @param permissionId the permission id
     * @param serviceId the service id
     * @return the idm permission
     */
    IdmPermission checkAndRetrieveById(final String permissionId,
        final String serviceId);

    /**
     * check if the permission exist and do the permission-service mapping check then return the permission info.
     *
     * @param permissionName the permission name
     * @param serviceId the service id
     * @return the idm permission
     */
    IdmPermission checkAndRetrieveByName(String permissionName, String serviceId);

    /**
     * Return the list containing all permissions with ids in param list. not throw exception if not exist.
     *
     * @param permissionIds the permission ids
     * @return all by ids
     */
    List<IdmPermission> batchRetrieveByIds(final List<String> permissionIds);

    /**
     * Update the permission.
     *
     * @param permissionId the permission id
     * @param serviceId current service id, for mapping check
     * @param dto the dto
     */
    void update(final String permissionId,
        final String serviceId, UpdatePermissionRequestDTO dto);

    /**
     * Delete by id.
     *
     * @param permissionId the permission id
     * @param serviceId the service id
     */
    void deleteById(String permissionId, String serviceId);

    /**
     * List permissions by service.
     *
     * @param serviceId the service id
     * @return the list
     */
    List<IdmPermission> listPermissionsByServiceId(String serviceId);

    /**
     * Assign api.
     *
     * @param permissionId the permission id
     * @param permissionName the permission name
     * @param apiId the api id
     * @param api the api
     * @param serviceId the service id
     */
    void assignApi(String permissionId, String permissionName, String apiId, String api, String serviceId);

    /**
     * Remove api.
     *
     * @param permissionId the permission id
     * @param permissionName the permission name
     * @param apiId the api id
     * @param api the api
     * @param serviceId the service id
     */
    void removeApi(String permissionId, String permissionName, String apiId, String api, String serviceId);

    /**
     * List permission apis.
     *
     * @param permissionId the permission id
     * @param permissionName the permission name
     * @param serviceId the service id
     * @return the list
     */
    List<IdmApiRegistry> listPermissionApis(String permissionId, String permissionName, String serviceId);

    /**
     * Check and retrieve the permission by id or name within the service.
     *
     * @param permissionId the permission id
     * @param permissionName the permission name
     * @param serviceId the service id
     * @return the idm permission
     */
    IdmPermission checkAndRetrieve(String permissionId, String permissionName, String serviceId);
}
