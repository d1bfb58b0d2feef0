/*
 * Implements role management over documents with BSON ObjectId ids stored through IdmRoleDao, with
 * role-to-manager links in IdmRoleManageDao and role-permission links written through
 * IdmRelationService. Most public methods first call checkAndRetrievePOById, which loads the role
 * and confirms it belongs to the given service, then read or write the relation stores.
 * Authorization decisions read the per-request UserContextInfo: with no context, or none carrying
 * IdmAuth, the creation rules are skipped and manager checks pass. Stored objects become beans
 * through one shared ModelMapper.
 */
package com.jaltatia.nbu.idm.idmrole.service.impl;

import com.jaltatia.nbu.common.utils.JacksonUtil;
import com.jaltatia.nbu.idm.common.UserContext;
import com.jaltatia.nbu.idm.common.UserContextInfo;
import com.jaltatia.nbu.idm.common.util.Utils;
import com.jaltatia.nbu.idm.exception.IdmException;
import com.jaltatia.nbu.idm.exception.IdmResultCode;
import com.jaltatia.nbu.idm.idmapiregistry.bean.IdmApiRegistry;
import com.jaltatia.nbu.idm.idmpermission.bean.IdmPermission;
import com.jaltatia.nbu.idm.idmpermission.service.IdmPermissionService;
import com.jaltatia.nbu.idm.idmrole.bean.IdmRole;
import com.jaltatia.nbu.idm.idmrole.bean.IdmRoleDetail;
import com.jaltatia.nbu.idm.idmrole.dao.IdmRoleDao;
import com.jaltatia.nbu.idm.idmrole.dao.po.IdmRolePO;
import com.jaltatia.nbu.idm.idmrole.dto.CreateRoleRequestDTO;
import com.jaltatia.nbu.idm.idmrole.dto.UpdateRoleRequestDTO;
import com.jaltatia.nbu.idm.idmrole.service.IdmRoleService;
import com.jaltatia.nbu.idm.idmservice.service.IdmServiceService;
import com.jaltatia.nbu.idm.relation.dao.IdmRoleManageDao;
import com.jaltatia.nbu.idm.relation.dao.IdmUserRoleDao;
import com.jaltatia.nbu.idm.relation.dao.po.IdmRoleManagePO;
import com.jaltatia.nbu.idm.relation.dao.po.IdmRolePermissionPO;
import com.jaltatia.nbu.idm.relation.dao.po.IdmUserRolePO;
import com.jaltatia.nbu.idm.relation.service.IdmRelationService;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.bson.types.ObjectId;
import org.modelmapper.ModelMapper;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

@Service
public class IdmRoleServiceImpl implements IdmRoleService {

    private static final Logger log = LoggerFactory.getLogger(IdmRoleServiceImpl.class);

    @Autowired
    private IdmRoleDao idmRoleDao;

    @Autowired
    private IdmUserRoleDao idmUserRoleDao;

    @Autowired
    private IdmRoleManageDao idmRoleManageDao;

    @Autowired
    private IdmServiceService idmServiceService;

    @Autowired
    private IdmPermissionService idmPermissionService;

    @Autowired
    private IdmRelationService idmRelationService;

    /**
     * Shared mapper from Utils; every PO-to-bean and bean-to-detail conversion below goes through
     * it.
     */
    private ModelMapper modelMapper = Utils.getModelMapper();

    /**
     * Copies the request onto a new PO; a blank roleId gets a fresh ObjectId hex string, while a
     * supplied id must not exist yet. serviceId must be set, since toString is called on it below.
     */
    @Override
    public IdmRoleDetail create(CreateRoleRequestDTO dto) {
        IdmRolePO toSave = new IdmRolePO();
        toSave.setId(dto.getRoleId());
        toSave.setName(dto.getRoleName());
        toSave.setServiceId(dto.getServiceId());
        toSave.setUserNumLimit(dto.getUserNumLimit());
        toSave.setAdmin(dto.isAdmin());
        if (StringUtils.isEmpty(toSave.getId())) {
            toSave.setId(new ObjectId().toString());
        } else {
            if (idmRoleDao.findById(toSave.getId()).isPresent()) {
                throw new IdmException(IdmResultCode.IDM_ROLE_ALREADY_EXIST);
            }
        }
        List<String> managedBy = dto.getManagedBy();
        String serviceId = toSave.getServiceId().toString();
        UserContextInfo userContext = UserContext.get();
        // Without a context, or one lacking IdmAuth, neither rule applies; both refusals use the
        // service-not-matched code.
        if (userContext != null && userContext.getIdmAuth() != null) {
            //only super admin can create roles in other services
            if (!userContext.isSuperAdmin() && !userContext.getServiceId().equals(serviceId)) {
                log.warn("Only super admin can create a role of other service.");
                throw new IdmException(IdmResultCode.IDM_SERVICE_NOT_MATCHED);
            }
            //only super admin or other admins can create admin roles
            if (toSave.isAdmin() && (!userContext.isAdmin() && !userContext.isSuperAdmin())) {
                log.warn("Only super admin or admin can create an admin role.");
                throw new IdmException(IdmResultCode.IDM_SERVICE_NOT_MATCHED);
            }
        }
        // Throws for a service that does not exist; it runs before the save, so nothing is stored
        // for an unknown service.
        idmServiceService.checkAndRetrieveById(serviceId);
        IdmRolePO idmRolePO = idmRoleDao.save(toSave);
        log.warn("Role {} created.", idmRolePO.getId());
        // Runs after the save, so a role may be managed by itself; create is not @Transactional, so
        // the role is deleted again when a managedBy id does not exist.
        try {
            saveIdmRoleManage(idmRolePO.getId(), managedBy);
        } catch (IdmException e) {
            idmRoleDao.deleteById(idmRolePO.getId());
            throw e;
        }
        // managedBy in the result is the request's list as given, which may be null.
        IdmRoleDetail idmRoleDetail = modelMapper.map(idmRolePO, IdmRoleDetail.class);
        idmRoleDetail.setManagedBy(managedBy);
        return idmRoleDetail;
    }

    @Override
    public IdmRole checkAndRetrieveById(String roleId, String serviceId) {
        return modelMapper.map(checkAndRetrievePOById(roleId, serviceId), IdmRole.class);
    }

    /**
     * Two distinct failures: a missing id gives IDM_ROLE_NOT_FOUND, and a role of another service
     * gives IDM_SERVICE_NOT_MATCHED.
     */
    private IdmRolePO checkAndRetrievePOById(String roleId, String serviceId) {
        Optional<IdmRolePO> existed = idmRoleDao.findById(roleId);
        if (!existed.isPresent()) {
            log.warn("Role not found for {}.", roleId);
            throw new IdmException(IdmResultCode.IDM_ROLE_NOT_FOUND);
        }
        if (!existed.get().getServiceId().equals(serviceId)) {
            log.warn("Role {} doesn't match service {}.", roleId, serviceId);
            throw new IdmException(IdmResultCode.IDM_SERVICE_NOT_MATCHED);
        }
        return existed.get();
    }

    /**
     * Ids with no stored role yield nothing, so the result can be shorter than the input; there is
     * no service check.
     */
    @Override
    public List<IdmRole> batchRetrieveByIds(List<String> roleIds) {
        Iterable<IdmRolePO> idmRolePOS = idmRoleDao.findAllById(roleIds);
        List<IdmRole> result = new ArrayList<>();
        for (IdmRolePO idmRolePO : idmRolePOS) {
            result.add(modelMapper.map(idmRolePO, IdmRole.class));
        }
        return result;
    }

    /**
     * Existence is judged by count alone: for ids [r1, r2] where only r1 exists, one role comes
     * back, 1 differs from 2, and IDM_ROLE_NOT_FOUND is thrown. Null or empty input yields an
     * empty list without a query.
     */
    public List<IdmRole> batchCheckAndRetrieveByIds(List<String> roleIds) {
        if (roleIds == null || roleIds.size() == 0) {
            return new ArrayList<>();
        }
        List<IdmRole> roles = batchRetrieveByIds(roleIds);
        if (roleIds.size() != roles.size()) {
            log.warn("There are some roles not found.");
            throw new IdmException(IdmResultCode.IDM_ROLE_NOT_FOUND);
        }
        return roles;
    }

    /**
     * Runs in one Spring transaction with the manager rewrite below. A blank name keeps the old
     * one, and an empty or null managedBy leaves the existing managers untouched, so this path
     * cannot clear them.
     */
    @Override
    @Transactional
    public IdmRoleDetail update(String roleId, String serviceId, UpdateRoleRequestDTO updateRoleRequestDTO) {
        IdmRolePO idmRolePO = checkAndRetrievePOById(roleId, serviceId);
        if (!StringUtils.isEmpty(updateRoleRequestDTO.getRoleName())) {
            idmRolePO.setName(updateRoleRequestDTO.getRoleName());
        }
        List<String> managedBy = updateRoleRequestDTO.getManagedBy();
        if (!CollectionUtils.isEmpty(managedBy)) {
            saveIdmRoleManage(roleId, managedBy);
        }
        // The returned managedBy is the request's list, null when none was sent, not the stored
        // set.
        IdmRoleDetail idmRoleDetail = modelMapper.map(idmRoleDao.save(idmRolePO), IdmRoleDetail.class);
        idmRoleDetail.setManagedBy(managedBy);
        return idmRoleDetail;
    }

    @Override
    @Transactional
    public void deleteById(String roleId, String serviceId) {
        checkAndRetrieveById(roleId, serviceId);
        idmRelationService.deleteAllByRole(roleId);
    }

    @Override
    public List<IdmRole> listRolesByServiceId(String serviceId, String prefix, boolean excludedAdmin) {
        // Throws for an unknown service before any query. The branches pick a DAO query from
        // whether a prefix was given and whether admin roles are excluded; for example, prefix
        // "ops" with excludedAdmin true searches non-admin roles with the name pattern "ops*".
        idmServiceService.checkAndRetrieveById(serviceId);
        List<IdmRolePO> idmRolePOS;
        if (StringUtils.isEmpty(prefix)) {
            if (excludedAdmin) {
                idmRolePOS = idmRoleDao.findAllByServiceIdAndAdmin(serviceId, false);
            } else {
                idmRolePOS = idmRoleDao.findAllByServiceId(serviceId);
            }
        } else {
            if (excludedAdmin) {
                // A trailing * is the Like wildcard of Spring Data MongoDB (% would be matched
                // literally); its regex is unanchored, so a name holding the prefix anywhere matches.
                idmRolePOS = idmRoleDao.findAllByServiceIdAndAdminAndNameLike(serviceId, false, prefix + "*");
            } else {
                idmRolePOS = idmRoleDao.findAllByServiceIdAndNameLike(serviceId, prefix + "*");
            }
        }
        if (idmRolePOS == null) {
            return new ArrayList<>();
        }
        return idmRolePOS.stream().map(idmRolePO -> modelMapper.map(idmRolePO, IdmRole.class)).collect(Collectors.toList());
    }

    @Override
    public List<IdmRoleDetail> listRoleDetailsByServiceId(String serviceId, String prefix, boolean excludedAdmin) {
        List<IdmRoleDetail> idmRoleDetails = new ArrayList<>();
        List<IdmRole> roles = listRolesByServiceId(serviceId, prefix, excludedAdmin);
        for (IdmRole role : roles) {
            IdmRoleDetail idmRoleDetail = modelMapper.map(role, IdmRoleDetail.class);
            List<IdmRoleManagePO> roleManagePOS = idmRoleManageDao.findAllByRoleId(role.getId());
            if (roleManagePOS != null) {
                idmRoleDetail.setManagedBy(roleManagePOS.stream().map((item) -> item.getManagedBy().toString()).collect(Collectors.toList()));
            }
            idmRoleDetails.add(idmRoleDetail);
        }
        return idmRoleDetails;
    }

    @Override
    @Transactional
    public void updateRolePermissions(String serviceId, String roleId, List<String> permissionIds) {
        idmServiceService.checkAndRetrieveById(serviceId);
        checkAndRetrieveById(roleId, serviceId);
        List<IdmPermission> idmPermissions = idmPermissionService.batchRetrieveByIds(permissionIds);
        Set<String> found = new HashSet<>();
        List<IdmRolePermissionPO> idmRolePermissionPOS = new ArrayList<>();
        idmPermissions.forEach(idmPermission -> {
            found.add(idmPermission.getId());
            if (!idmPermission.getServiceId().equals(serviceId)) {
                throw new IdmException(IdmResultCode.IDM_SERVICE_NOT_MATCHED);
            }
            IdmRolePermissionPO po = new IdmRolePermissionPO();
            po.setRoleId(roleId);
            po.setPermissionId(idmPermission.getId());
            po.setServiceId(serviceId);
            idmRolePermissionPOS.add(po);
        });
        // Edits the caller's list in place, so it must be mutable; empty ids are dropped rather
        // than reported as missing.
        permissionIds.removeAll(found);
        permissionIds.removeIf(StringUtils::isEmpty);
        if (permissionIds.size() != 0) {
            log.warn("Permissions not found for {}.", JacksonUtil.parseToStr(permissionIds));
            throw new IdmException(IdmResultCode.IDM_PERMISSION_NOT_FOUND);
        }
        log.warn("All permissions found.");
        // Old links are deleted before the new ones are saved, inside the same transaction, so the
        // role ends up with exactly the links built above.
        idmRelationService.deleteAllRolePermissionRelationsByRoleId(roleId);
        idmRelationService.saveAllRolePermissionRelations(idmRolePermissionPOS);
    }

    /**
     * Both listing methods only check the role against the service; which links exist comes from
     * the relation service.
     */
    @Override
    public List<IdmPermission> listRolePermissions(String serviceId, String roleId) {
        checkAndRetrieveById(roleId, serviceId);
        return idmRelationService.listPermissionsByRole(roleId);
    }

    @Override
    public List<IdmApiRegistry> listRoleApis(String serviceId, String roleId) {
        checkAndRetrieveById(roleId, serviceId);
        return idmRelationService.listApisByRole(roleId);
    }

    @Override
    public void assignPermission(String serviceId, String roleId, String permissionId) {
        checkAndRetrieveById(roleId, serviceId);
        idmPermissionService.checkAndRetrieveById(permissionId, serviceId);
        IdmRolePermissionPO po = new IdmRolePermissionPO();
        po.setServiceId(serviceId);
        po.setRoleId(roleId);
        po.setPermissionId(permissionId);
        idmRelationService.saveRolePermissionRelation(po);
    }

    @Override
    public void removePermission(String serviceId, String roleId, String permissionId) {
        checkAndRetrieveById(roleId, serviceId);
        idmPermissionService.checkAndRetrieveById(permissionId, serviceId);
        idmRelationService.deleteRolePermissionRelationByRoleIdAndPermissionId(roleId, permissionId);
    }

    @Override
    public boolean isRoleManagedBy(String roleId, List<String> managerIds) {
        IdmRolePO idmRolePO = idmRoleDao.findById(roleId).orElse(null);
        if (idmRolePO == null) {
            throw new IdmException(IdmResultCode.IDM_ROLE_NOT_FOUND);
        }
        if (managerIds != null) {
            for (String managedBy : managerIds) {
                IdmRoleManagePO idmRoleManagePO = idmRoleManageDao.findFirstByRoleIdAndManagedBy(roleId, managedBy);
                if (idmRoleManagePO != null) {
                    return true;
                }
            }
        }
        // a role without any manager relation is managed by everyone
        IdmRoleManagePO idmRoleManagePO = idmRoleManageDao.findFirstByRoleId(roleId);
        return idmRoleManagePO == null;
    }

    @Override
    public boolean isRoleManagedByRequester(String roleId) {
        List<String> managerIds = new ArrayList<>();
        UserContextInfo userContext = UserContext.get();
        if (userContext == null) {
            return true;
        } else if (userContext.getIdmAuth() == null) {
            return true;
        } else {
            IdmRole idmRole = checkAndRetrieveById(roleId, userContext.getServiceId());
            if (userContext.isSuperAdmin()) {
                return true;
            }
            if (userContext.isAdmin() && !idmRole.isAdmin()) {
                return true;
            }
            // A null role list leaves managerIds empty, so only a role with no manager passes.
            List<IdmRole> roles = userContext.getRoles();
            if (roles != null) {
                managerIds = roles.stream().map(IdmRole::getId).collect(Collectors.toList());
            }
        }
        return isRoleManagedBy(roleId, managerIds);
    }

    @Override
    public boolean isRolesManagedByRequester(List<String> roleIds) {
        if (roleIds == null) {
            return true;
        }
        for (String roleId : roleIds) {
            if (!isRoleManagedByRequester(roleId)) {
                log.warn("Role {} not managed by the requester.", roleId);
                return false;
            }
        }
        return true;
    }

    /**
     * A null limit means unlimited. Otherwise the count of user-role links is compared with >=:
     * limit 3 with 3 links gives true, so the role is full; a limit of 0 counts as reached even
     * with no users, unless the DAO returns null.
     */
    @Override
    public boolean hasReachedNumLimit(String roleId, String serviceId) {
        IdmRole idmRole = checkAndRetrieveById(roleId, serviceId);

        Integer userNumLimit = idmRole.getUserNumLimit();
        if (userNumLimit == null) {
            return false;
        }

        List<IdmUserRolePO> idmUserRolePOS = idmUserRoleDao.getAllByRoleId(roleId);
        return idmUserRolePOS != null && idmUserRolePOS.size() >= userNumLimit;
    }

    /**
     * Checks that every manager id exists before deleting the old relations, so a bad id leaves
     * them intact; managers are checked for existence only, not for service. A null or empty
     * managedBy clears all managers.
     */
    private void saveIdmRoleManage(String roleId, List<String> managedBy) {
        batchCheckAndRetrieveByIds(managedBy);
        idmRelationService.deleteAllRoleManageRelationsByRoleId(roleId);
        if (managedBy == null || managedBy.size() == 0) {
            log.warn("Role management for {} has been empty.", roleId);
            return;
        }
        List<IdmRoleManagePO> idmRoleManagePOS = new ArrayList<>();
        for (String id : managedBy) {
            IdmRoleManagePO po = new IdmRoleManagePO();
            po.setRoleId(roleId);
            po.setManagedBy(id);
            idmRoleManagePOS.add(po);
        }
        idmRelationService.saveAllRoleManageRelations(idmRoleManagePOS);
        log.warn("Role management for {} saved.", roleId);
    }
}
