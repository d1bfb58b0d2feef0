/*
 * Seeds identity records so that repeated calls find existing records instead of adding
 * duplicates. initIDM creates the fixed-id "idm" service and its "admin" super-admin role on first
 * run, then gives that role to the requested user. initDPMSLocal creates a caller-described
 * service and its roles only if that service id is absent. initServiceRoles checks the request,
 * deletes the service's role-permission and permission-api links, and rebuilds them through
 * initPermissions and initApis. initPermissions and initApis reuse records found by name and
 * create the missing ones. State is shared only through the injected services.
 */
package com.jaltatia.nbu.idm.internalops.service.impl;

import com.jaltatia.nbu.idm.common.util.AssertUtil;
import com.jaltatia.nbu.idm.common.util.Utils;
import com.jaltatia.nbu.idm.exception.IdmException;
import com.jaltatia.nbu.idm.exception.IdmResultCode;
import com.jaltatia.nbu.idm.idmaccount.bean.IdmUser;
import com.jaltatia.nbu.idm.idmaccount.service.IdmUserService;
import com.jaltatia.nbu.idm.idmapiregistry.ApiUtil;
import com.jaltatia.nbu.idm.idmapiregistry.bean.IdmApiRegistry;
import com.jaltatia.nbu.idm.idmapiregistry.service.IdmApiRegistryService;
import com.jaltatia.nbu.idm.idmpermission.bean.IdmPermission;
import com.jaltatia.nbu.idm.idmpermission.service.IdmPermissionService;
import com.jaltatia.nbu.idm.idmrole.bean.IdmRoleDetail;
import com.jaltatia.nbu.idm.idmrole.dto.CreateRoleRequestDTO;
import com.jaltatia.nbu.idm.idmrole.service.IdmRoleService;
import com.jaltatia.nbu.idm.idmservice.bean.IdmService;
import com.jaltatia.nbu.idm.idmservice.bean.IdmServiceDetail;
import com.jaltatia.nbu.idm.idmservice.dto.CreateServiceRequestDTO;
import com.jaltatia.nbu.idm.idmservice.service.IdmServiceService;
import com.jaltatia.nbu.idm.internalops.dto.InitDPMSLocalRequestDTO;
import com.jaltatia.nbu.idm.internalops.dto.InitIDMRequestDTO;
import com.jaltatia.nbu.idm.internalops.dto.InitPermissionRequestDTO;
import com.jaltatia.nbu.idm.internalops.dto.InitRolePermissionsRequestDTO;
import com.jaltatia.nbu.idm.internalops.dto.InitServiceRolesRequestDTO;
import com.jaltatia.nbu.idm.internalops.service.InternalOpsService;
import com.jaltatia.nbu.idm.relation.service.IdmRelationService;

import java.util.Collections;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.StringUtils;

/**
 * Internal ops service implementation.
 */
@Service
public class InternalOpsServiceImpl implements InternalOpsService {

    private static final Logger log = LoggerFactory.getLogger(InternalOpsServiceImpl.class);

    /**
     * Fixed id of the identity service's own record; initIDM both looks it up and assigns it on
     * creation, so reruns find the same record.
     */
    private static final String IDM_SERVICE_ID = "4028658174d937c10174d937c6310000";

    @Autowired
    private IdmServiceService idmServiceService;

    @Autowired
    private IdmUserService idmUserService;

    @Autowired
    private IdmRoleService idmRoleService;

    @Autowired
    private IdmPermissionService idmPermissionService;

    @Autowired
    private IdmApiRegistryService idmApiRegistryService;

    @Autowired
    private IdmRelationService idmRelationService;

    /**
     * Runs in one transaction, so the SERVICE_INIT_ERROR thrown below also rolls back a service
     * and role created earlier in the same call; returns the service with all its roles.
     */
    @Override
    @Transactional
    public IdmServiceDetail initIDM(InitIDMRequestDTO initIdmRequest) {
        String superAdminName = "admin";
        IdmServiceDetail idmServiceDetail = new IdmServiceDetail();

        IdmService idmService = idmServiceService.retrieveById(IDM_SERVICE_ID);
        // Role creation happens only together with service creation, so an existing service that
        // lacks the admin role gets no new role and fails the check below.
        if (idmService == null) {
            CreateServiceRequestDTO registerServiceRequestDTO = new CreateServiceRequestDTO();
            registerServiceRequestDTO.setServiceId(IDM_SERVICE_ID);
            registerServiceRequestDTO.setServiceName("idm");
            idmService = idmServiceService.create(registerServiceRequestDTO);

            CreateRoleRequestDTO registerSuperAdminDTO = new CreateRoleRequestDTO();
            String superAdminId = Utils.gen32BitUUID();
            registerSuperAdminDTO.setRoleId(superAdminId);
            registerSuperAdminDTO.setServiceId(IDM_SERVICE_ID);
            registerSuperAdminDTO.setRoleName(superAdminName);
            registerSuperAdminDTO.setAdmin(true);
            // The role lists its own id as its manager, so the super-admin role manages itself.
            registerSuperAdminDTO.setManagedBy(Collections.singletonList(superAdminId));
            idmRoleService.create(registerSuperAdminDTO);
            log.warn("IDM: Super admin created.");
        }
        // Listed after any creation so a role made in this call is included.
        List<IdmRoleDetail> idmRoles = idmRoleService.listRoleDetailsByServiceId(IDM_SERVICE_ID, null, false);
        idmServiceDetail.setService(idmService);
        idmServiceDetail.setRoles(idmRoles);

        String superAdminId = null;
        // Takes the first role that is both flagged admin and named "admin"; a non-admin role with
        // that name is skipped.
        for (IdmRoleDetail role : idmRoles) {
            if (role.isAdmin() && role.getName().equals(superAdminName)) {
                superAdminId = role.getId();
                break;
            }
        }
        if (StringUtils.isEmpty(superAdminId)) {
            throw new IdmException(IdmResultCode.SERVICE_INIT_ERROR);
        }
        // An existing user of that name in the idm service only gets the role added and the
        // request's password is not used; otherwise a new user is created whose only role is the
        // super admin.
        IdmUser idmUser = idmUserService.retrieveByUserNameAndServiceId(initIdmRequest.getUserName(), IDM_SERVICE_ID);
        if (idmUser != null) {
            idmUserService.assignRole(idmUser.getId(), IDM_SERVICE_ID, superAdminId);
        } else {
            idmUserService.addUser(IDM_SERVICE_ID, initIdmRequest.getUserName(), initIdmRequest.getPassword(), null, Collections.singletonList(superAdminId), null);
        }
        return idmServiceDetail;
    }

    /**
     * The service id comes from the request's service DTO; request roles are created only in the
     * call that creates the service, so roles sent for an existing service are ignored.
     */
    @Override
    @Transactional
    public IdmServiceDetail initDPMSLocal(InitDPMSLocalRequestDTO initDPMSLocalRequest) {
        String serviceId = initDPMSLocalRequest.getService().getServiceId();
        IdmServiceDetail idmServiceDetail = new IdmServiceDetail();

        IdmService idmService = idmServiceService.retrieveById(serviceId);
        if (idmService == null) {
            idmService = idmServiceService.create(initDPMSLocalRequest.getService());
            log.warn("DPMS: service created.");
            List<CreateRoleRequestDTO> registerRoleRequestDTOS = initDPMSLocalRequest.getRoles();
            if (registerRoleRequestDTOS != null) {
                for (CreateRoleRequestDTO registerRoleRequestDTO : registerRoleRequestDTOS) {
                    // Overwrites each role DTO's service id with the created service's id, so
                    // every request role attaches to the new service whatever id the DTO carried.
                    registerRoleRequestDTO.setServiceId(idmService.getId());
                    idmRoleService.create(registerRoleRequestDTO);
                }
                log.warn("DPMS: Roles from request created.");
            }
        }
        List<IdmRoleDetail> idmRoles = idmRoleService.listRoleDetailsByServiceId(serviceId, null, false);
        idmServiceDetail.setService(idmService);
        idmServiceDetail.setRoles(idmRoles);

        return idmServiceDetail;
    }

    /**
     * Replaces, not merges: every role-permission and permission-api relation of the service is
     * deleted first, then rebuilt from the request. Not transactional here, so the request's roles,
     * permission names and apis are checked before anything is deleted.
     */
    @Override
    public void initServiceRoles(InitServiceRolesRequestDTO initServiceRolesRequest) {
        // Validation pass before any deletion: the retrieved role is unused, and a rejected role,
        // empty permission name or api that fails to split stops the method with nothing removed.
        for (InitRolePermissionsRequestDTO role : initServiceRolesRequest.getRoles()) {
            idmRoleService.checkAndRetrieveById(role.getRoleId(), initServiceRolesRequest.getServiceId());
            for (InitPermissionRequestDTO permission : role.getPermissions()) {
                AssertUtil.nonEmpty(permission.getPermissionName());
                for (String api : permission.getApis()) {
                    // ApiUtil.split returning null is treated as a malformed api string.
                    if (ApiUtil.split(api) == null) {
                        throw new IdmException(IdmResultCode.IDM_API_WRONG_FORMAT);
                    }
                }
            }
        }
        // delete all roles permission relation and all apis
        idmRelationService.deleteAllPermissionsByService(initServiceRolesRequest.getServiceId());
        // Links of roles missing from the request are removed too and are not rebuilt.
        idmRelationService.deleteAllApisByService(initServiceRolesRequest.getServiceId());

        // A permission name listed under two roles is created for the first and found by name for
        // the second, so it is stored once and assigned to both.
        for (InitRolePermissionsRequestDTO role : initServiceRolesRequest.getRoles()) {
            initPermissions(initServiceRolesRequest.getServiceId(), role.getRoleId(), role.getPermissions());
        }
    }

    /**
     * For each permission: find it by name in the service or create it, assign it to the role,
     * then link its apis; the order matters because initApis needs the permission id.
     */
    private void initPermissions(String serviceId, String roleId,
                                 List<InitPermissionRequestDTO> permissions) {
        for (InitPermissionRequestDTO permission : permissions) {
            String permissionId = null;
            // init if permission not exist
            String permissionName = permission.getPermissionName();
            try {
                IdmPermission idmPermission = idmPermissionService.checkAndRetrieveByName(permissionName, serviceId);
                permissionId = idmPermission.getId();
            } catch (IdmException e) {
                // Only a not-found code leads to creation; any other IdmException is rethrown and
                // ends the rebuild.
                if (e.getCode() != IdmResultCode.IDM_PERMISSION_NOT_FOUND.getCode()) {
                    throw e;
                }
                IdmPermission idmPermission = new IdmPermission();
                idmPermission.setServiceId(serviceId);
                idmPermission.setName(permissionName);
                IdmPermission saved = idmPermissionService.create(idmPermission);
                permissionId = saved.getId();
            }
            // assign permission to role
            idmRoleService.assignPermission(serviceId, roleId, permissionId);

            // init apis
            initApis(serviceId, permissionId, permission.getApis());
        }
    }

    /**
     * Same find-or-create pattern per api string, looked up by api text and service with no id,
     * then linked to the permission.
     */
    private void initApis(String serviceId, String permissionId, List<String> apis) {
        for (String api : apis) {
            String apiId = null;
            // init if api not exist
            try {
                IdmApiRegistry idmApiRegistry = idmApiRegistryService.checkAndRetrieve(null, api, serviceId);
                apiId = idmApiRegistry.getId();
            } catch (IdmException e) {
                // Any error other than api-registry-not-found is rethrown.
                if (e.getCode() != IdmResultCode.IDM_API_REGISTRY_NOT_FOUND.getCode()) {
                    throw e;
                }
                IdmApiRegistry idmApiRegistry = new IdmApiRegistry();
                idmApiRegistry.setServiceId(serviceId);
                idmApiRegistry.setApi(api);
                IdmApiRegistry saved = idmApiRegistryService.create(idmApiRegistry);
                apiId = saved.getId();
            }
            // assign api to permission
            idmPermissionService.assignApi(permissionId, null, apiId, null, serviceId);
        }
    }
}
