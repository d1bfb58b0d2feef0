/*
 * Manages a service's users, roles, permissions and registered APIs, together with the relation
 * rows that link them: user-role, role-permission, permission-API, role-manage and user-resource.
 * Save methods build each relation row's id from the ids it joins before handing the row to its
 * DAO. Delete methods remove an entity and then the relation rows that point at it. Read methods
 * walk from user to roles to permissions to APIs, one DAO query per step, keep distinct ids, load
 * the entities by id and map them into beans with one shared ModelMapper. User details are the
 * mapped user plus the user's roles within one service.
 */
package com.jaltatia.nbu.idm.relation.service.impl;

import com.jaltatia.nbu.idm.common.util.AESUtil;
import com.jaltatia.nbu.idm.common.util.Utils;
import com.jaltatia.nbu.idm.idmaccount.bean.IdmUser;
import com.jaltatia.nbu.idm.idmaccount.bean.IdmUserDetail;
import com.jaltatia.nbu.idm.idmaccount.dao.IdmUserDao;
import com.jaltatia.nbu.idm.idmaccount.dao.po.IdmUserPO;
import com.jaltatia.nbu.idm.idmapiregistry.bean.IdmApiRegistry;
import com.jaltatia.nbu.idm.idmapiregistry.dao.IdmApiRegistryDao;
import com.jaltatia.nbu.idm.idmapiregistry.dao.po.IdmApiRegistryPO;
import com.jaltatia.nbu.idm.idmpermission.bean.IdmPermission;
import com.jaltatia.nbu.idm.idmpermission.dao.IdmPermissionDao;
import com.jaltatia.nbu.idm.idmpermission.dao.po.IdmPermissionPO;
import com.jaltatia.nbu.idm.idmrole.bean.IdmRole;
import com.jaltatia.nbu.idm.idmrole.dao.IdmRoleDao;
import com.jaltatia.nbu.idm.idmrole.dao.po.IdmRolePO;
import com.jaltatia.nbu.idm.idmservice.dao.IdmServiceDao;
import com.jaltatia.nbu.idm.relation.dao.IdmPermissionApiDao;
import com.jaltatia.nbu.idm.relation.dao.IdmRoleManageDao;
import com.jaltatia.nbu.idm.relation.dao.IdmRolePermissionDao;
import com.jaltatia.nbu.idm.relation.dao.IdmUserResourceDao;
import com.jaltatia.nbu.idm.relation.dao.IdmUserRoleDao;
import com.jaltatia.nbu.idm.relation.dao.po.IdmPermissionApiPO;
import com.jaltatia.nbu.idm.relation.dao.po.IdmRoleManagePO;
import com.jaltatia.nbu.idm.relation.dao.po.IdmRolePermissionPO;
import com.jaltatia.nbu.idm.relation.dao.po.IdmUserResourcePO;
import com.jaltatia.nbu.idm.relation.dao.po.IdmUserRolePO;
import com.jaltatia.nbu.idm.relation.service.IdmRelationService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.modelmapper.ModelMapper;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageImpl;
import org.springframework.data.domain.PageRequest;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

/**
 * Registered as a Spring service bean, with every DAO below injected by field.
 */
@Service
public class IdmRelationServiceImpl implements IdmRelationService {
    private static final Logger log = LoggerFactory.getLogger(IdmRelationServiceImpl.class);

    @Autowired
    private IdmServiceDao idmServiceDao;
    @Autowired
    private IdmUserDao idmUserDao;
    @Autowired
    private IdmRoleDao idmRoleDao;
    @Autowired
    private IdmPermissionDao idmPermissionDao;
    @Autowired
    private IdmApiRegistryDao idmApiRegistryDao;

    @Autowired
    private IdmUserRoleDao idmUserRoleDao;
    @Autowired
    private IdmRolePermissionDao idmRolePermissionDao;
    @Autowired
    private IdmPermissionApiDao idmPermissionApiDao;
    @Autowired
    private IdmRoleManageDao idmRoleManageDao;
    @Autowired
    private IdmUserResourceDao idmUserResourceDao;

    /**
     * One mapper from Utils serves every conversion in this class, both PO to bean and user bean
     * to detail.
     */
    private ModelMapper modelMapper = Utils.getModelMapper();


    /**
     * Runs in the order written, each step a separate DAO call: the service row, then every user,
     * role, permission and API row with that serviceId, then the user-role, role-permission and
     * permission-API rows with that serviceId.
     */
    @Override
    public void deleteAllByService(String serviceId) {
        this.idmServiceDao.deleteById(serviceId);
        this.idmUserDao.deleteAllByServiceId(serviceId);
        this.idmRoleDao.deleteAllByServiceId(serviceId);
        this.idmPermissionDao.deleteAllByServiceId(serviceId);
        this.idmApiRegistryDao.deleteAllByServiceId(serviceId);

        // These relation deletes filter by serviceId directly rather than by the ids of the
        // entities removed above.
        this.deleteAllUserRoleRelationsByServiceId(serviceId);
        this.deleteAllRolePermissionRelationsByServiceId(serviceId);
        this.deleteAllPermissionApiRelationsByServiceId(serviceId);
    }

    /**
     * Removes the user row and every user-role and user-resource row with that userId, whatever
     * service those rows name; the roles themselves stay.
     */
    @Override
    public void deleteAllByUser(String userId) {
        this.idmUserDao.deleteById(userId);
        this.deleteAllUserRoleRelationsByUserId(userId);
        this.deleteAllUserResourceRelationsByUserId(userId);
    }

    /**
     * Removes the role row and its user-role, role-permission and role-manage rows, while linked
     * users and permissions stay.
     */
    @Override
    public void deleteAllByRole(String roleId) {
        this.idmRoleDao.deleteById(roleId);
        this.deleteAllUserRoleRelationsByRoleId(roleId);
        this.deleteAllRolePermissionRelationsByRoleId(roleId);
        this.deleteAllRoleManageRelationsByRoleId(roleId);
    }

    /**
     * Removes the permission row and its role-permission and permission-API rows, while linked
     * roles and APIs stay.
     */
    @Override
    public void deleteAllByPermission(String permissionId) {
        this.idmPermissionDao.deleteById(permissionId);
        this.deleteAllRolePermissionRelationsByPermissionId(permissionId);
        this.deleteAllPermissionApiRelationsByPermissionId(permissionId);
    }

    /**
     * Removes the API row and its permission-API rows only.
     */
    @Override
    public void deleteAllByApiRegistry(String apiId) {
        this.idmApiRegistryDao.deleteById(apiId);
        this.deleteAllPermissionApiRelationsByApiId(apiId);
    }

    /**
     * Loads the service's permissions first and sends each id through deleteAllByPermission, so
     * each permission's role and API links go with it; this costs three DAO deletes per
     * permission. A null or empty lookup returns without deleting anything.
     */
    @Override
    public void deleteAllPermissionsByService(String serviceId) {
        List<IdmPermissionPO> permissions = this.idmPermissionDao.findAllByServiceId(serviceId);
        if (CollectionUtils.isEmpty(permissions)) {
            return;
        }
        for (IdmPermissionPO permission : permissions) {
            deleteAllByPermission(permission.getId());
        }
    }

    /**
     * Same pattern as deleteAllPermissionsByService, cascading each API of the service through
     * deleteAllByApiRegistry; null or empty lookups return at once.
     */
    @Override
    public void deleteAllApisByService(String serviceId) {
        List<IdmApiRegistryPO> apis = this.idmApiRegistryDao.findAllByServiceId(serviceId);
        if (CollectionUtils.isEmpty(apis)) {
            return;
        }
        for (IdmApiRegistryPO api : apis) {
            deleteAllByApiRegistry(api.getId());
        }
    }

    /**
     * The id is userId and roleId joined by a hyphen, so user "u1" with role "r2" gets id "u1-r2"
     * and the same pair always produces the same id.
     */
    @Override
    public void saveUserRoleRelation(IdmUserRolePO idmUserRolePO) {
        idmUserRolePO.setId(idmUserRolePO.getUserId() + "-" + idmUserRolePO.getRoleId());
        this.idmUserRoleDao.save(idmUserRolePO);
    }

    /**
     * Ids are set on each element in place before the single saveAll, so the caller's objects
     * carry their ids afterwards.
     */
    @Override
    public void saveAllUserRoleRelations(List<IdmUserRolePO> idmUserRolePOS) {
        for (IdmUserRolePO po : idmUserRolePOS) {
            po.setId(po.getUserId() + "-" + po.getRoleId());
        }
        this.idmUserRoleDao.saveAll(idmUserRolePOS);
    }

    /**
     * The id joins four parts with hyphens: userId "u1", serviceId "s1", resourceId "x9" and tag
     * "t1" give "u1-s1-x9-t1", so the same user and resource under a different tag gets a separate
     * id.
     */
    @Override
    public void saveAllUserResourceRelations(List<IdmUserResourcePO> idmUserResourcePOS) {
        for (IdmUserResourcePO po : idmUserResourcePOS) {
            po.setId(po.getUserId() + "-" + po.getServiceId() + "-" + po.getResourceId() + "-" + po.getTag());
        }
        this.idmUserResourceDao.saveAll(idmUserResourcePOS);
    }

    @Override
    public void deleteAllUserRoleRelationsByUserId(String userId) {
        this.idmUserRoleDao.deleteAllByUserId(userId);
    }

    @Override
    public void deleteAllUserResourceRelationsByUserId(String userId) {
        this.idmUserResourceDao.deleteAllByUserId(userId);
    }

    @Override
    public void deleteAllUserResourceRelationsByUserIdAndServiceId(String userId, String serviceId) {
        this.idmUserResourceDao.deleteAllByUserIdAndServiceId(userId, serviceId);
    }

    @Override
    public void deleteAllUserRoleRelationsByRoleId(String roleId) {
        this.idmUserRoleDao.deleteAllByRoleId(roleId);
    }

    @Override
    public void deleteUserRoleRelationByUserIdAndRoleId(String userId, String roleId) {
        this.idmUserRoleDao.deleteByUserIdAndRoleId(userId, roleId);
    }

    /**
     * Removes link rows only; the users and roles they join remain.
     */
    @Override
    public void deleteAllUserRoleRelationsByServiceId(String serviceId) {
        this.idmUserRoleDao.deleteAllByServiceId(serviceId);
    }

    @Override
    public void deleteAllUserRoleRelationsByServiceIdAndUserId(String serviceId, String userId) {
        this.idmUserRoleDao.deleteAllByServiceIdAndUserId(serviceId, userId);
    }

    /**
     * Role ids come from listRoleIdsByUserAndService, so only roles linked in this service count;
     * findAllById loads them and each is mapped, and an empty id list yields an empty result.
     */
    @Override
    public List<IdmRole> listRolesByUserAndService(String userId, String serviceId) {
        List<String> roleIds = this.listRoleIdsByUserAndService(userId, serviceId);
        Iterable<IdmRolePO> idmRolePOS = this.idmRoleDao.findAllById(roleIds);
        List<IdmRole> result = new ArrayList<>();
        for (IdmRolePO idmRolePO : idmRolePOS) {
            result.add(modelMapper.map(idmRolePO, IdmRole.class));
        }
        return result;
    }

    /**
     * Resolves permission ids through the user's roles in this service, then loads and maps those
     * permissions.
     */
    @Override
    public List<IdmPermission> listPermissionsByUserAndService(String userId, String serviceId) {
        List<String> permissionIds = this.listPermissionIdsByUserAndService(userId, serviceId);
        return this.convertIdmPermissions(this.idmPermissionDao.findAllById(permissionIds));
    }

    /**
     * Resolves API ids through role and permission links, then loads each API and maps it to an
     * IdmApiRegistry.
     */
    @Override
    public List<IdmApiRegistry> listApisByUserAndService(String userId, String serviceId) {
        List<String> apiIds = this.listApiIdsByUserAndService(userId, serviceId);
        Iterable<IdmApiRegistryPO> idmApiRegistryPOS = this.idmApiRegistryDao.findAllById(apiIds);
        List<IdmApiRegistry> result = new ArrayList<>();
        for (IdmApiRegistryPO idmApiRegistryPO : idmApiRegistryPOS) {
            result.add(modelMapper.map(idmApiRegistryPO, IdmApiRegistry.class));
        }
        return result;
    }

    /**
     * Reads every user-role row for the role without filtering by service or removing repeated
     * user ids, then loads and maps the users those rows name.
     */
    @Override
    public List<IdmUser> listUsersByRole(String roleId) {
        List<IdmUserRolePO> idmUserRolePOS = this.idmUserRoleDao.getAllByRoleId(roleId);
        List<String> userIds = idmUserRolePOS.stream().map(IdmUserRolePO::getUserId).collect(Collectors.toList());
        Iterable<IdmUserPO> idmUserPOS = this.idmUserDao.findAllById(userIds);
        List<IdmUser> result = new ArrayList<>();
        for (IdmUserPO idmUserPO : idmUserPOS) {
            result.add(modelMapper.map(idmUserPO, IdmUser.class));
        }
        return result;
    }

    /**
     * Users are collected role by role, so a user holding two of the given roles appears twice in
     * the result. Details for all of them are built against the serviceId of the first user found;
     * an empty role list or no matches returns a new empty list.
     */
    @Override
    public List<IdmUserDetail> listUserDetailsByRole(List<String> roleIds) {
        List<IdmUser> idmUsers = new ArrayList<>();
        for (String roleId : roleIds) {
            idmUsers.addAll(this.listUsersByRole(roleId));
        }
        if (CollectionUtils.isEmpty(idmUsers)) {
            return new ArrayList<>();
        }
        return getUserDetails(idmUsers, idmUsers.get(0).getServiceId());
    }

    /**
     * Outcomes by input: field "userName" with a word gives name and second-identifier matches;
     * field "email" with a word gives email matches; any field with no word, or any other field
     * with a word, returns every user of the service; an empty field with a word searches all
     * three fields. For example field "" and word "li" takes the all-fields search.
     */
    @Override
    public List<IdmUser> listUsersByServiceId(String serviceId, String fuzzyField, String fuzzyWord) {
        List<IdmUserPO> idmUserPOS;
        // 如果没有输入关键词，不管有没有输入模糊字段，都全量返回（不分页）
        if (!StringUtils.isEmpty(fuzzyField) || StringUtils.isEmpty(fuzzyWord)) {
            if ("userName".equals(fuzzyField) && !StringUtils.isEmpty(fuzzyWord)) {
                idmUserPOS = this.fuzzyListUsersByUserNameAndTplinkId(serviceId, fuzzyWord);
            } else if ("email".equals(fuzzyField) && !StringUtils.isEmpty(fuzzyWord)) {
                idmUserPOS = this.idmUserDao.findAllByServiceIdAndEmailLike(serviceId, fuzzyWord);
            } else {
                idmUserPOS = this.idmUserDao.findAllByServiceId(serviceId);
            }
        } else {
            // Reached only when fuzzyField is empty and fuzzyWord is not.
            idmUserPOS = this.fuzzyListUsersByAllFuzzyFields(serviceId, fuzzyWord);
        }
        return idmUserPOS.stream().map(idmUserPO -> modelMapper.map(idmUserPO, IdmUser.class)).collect(Collectors.toList());
    }

    /**
     * Runs the name, second-identifier and email like-queries and merges their hits by user id,
     * keeping first-seen order. Example: name hits [u1, u2], second [u2, u3], email [u3, u4] merge
     * to [u1, u2, u3, u4].
     */
    private List<IdmUserPO> fuzzyListUsersByAllFuzzyFields(String serviceId, String fuzzyWord) {
        List<IdmUserPO> idmUserPOS = new ArrayList<>();
        List<IdmUserPO> idmUsersByName = this.idmUserDao.findAllByServiceIdAndNameLike(serviceId, fuzzyWord);
        if (!CollectionUtils.isEmpty(idmUsersByName)) {
            idmUserPOS.addAll(idmUsersByName);
        }
        List<IdmUserPO> idmUsersByTplinkId = this.idmUserDao.findAllByServiceIdAndTplinkIdLike(serviceId, fuzzyWord);
        List<IdmUserPO> idmUsersByEmail = this.idmUserDao.findAllByServiceIdAndEmailLike(serviceId, fuzzyWord);
        // The id set starts with the name hits and grows as later hits are appended, so a user
        // matched by several queries is kept once, at its first position.
        Set<String> idmUserIds = idmUserPOS.stream().map(IdmUserPO::getId).collect(Collectors.toSet());
        if (!CollectionUtils.isEmpty(idmUsersByTplinkId)) {
            idmUsersByTplinkId.forEach(item -> {
                if (!idmUserIds.contains(item.getId())) {
                    idmUserIds.add(item.getId());
                    idmUserPOS.add(item);
                }
            });
        }
        if (!CollectionUtils.isEmpty(idmUsersByEmail)) {
            idmUsersByEmail.forEach(item -> {
                if (!idmUserIds.contains(item.getId())) {
                    idmUserIds.add(item.getId());
                    idmUserPOS.add(item);
                }
            });
        }
        return idmUserPOS;
    }

    /**
     * Two-query form of the merge above: name hits first, then second-identifier hits whose id is
     * not already present; the email query is not run.
     */
    private List<IdmUserPO> fuzzyListUsersByUserNameAndTplinkId(String serviceId, String fuzzyWord) {
        List<IdmUserPO> idmUserPOS = new ArrayList<>();
        List<IdmUserPO> idmUsersByName = this.idmUserDao.findAllByServiceIdAndNameLike(serviceId, fuzzyWord);
        List<IdmUserPO> idmUsersByTplinkId = this.idmUserDao.findAllByServiceIdAndTplinkIdLike(serviceId, fuzzyWord);
        if (!CollectionUtils.isEmpty(idmUsersByName)) {
            idmUserPOS.addAll(idmUsersByName);
        }
        Set<String> idmUserIds = idmUserPOS.stream().map(IdmUserPO::getId).collect(Collectors.toSet());
        if (!CollectionUtils.isEmpty(idmUsersByTplinkId)) {
            idmUsersByTplinkId.forEach(item -> {
                if (!idmUserIds.contains(item.getId())) {
                    idmUserIds.add(item.getId());
                    idmUserPOS.add(item);
                }
            });
        }
        return idmUserPOS;
    }

    /**
     * Maps only the page content and rebuilds the page with the original pageable and total count,
     * so page numbers and totals stay those of the DAO query.
     */
    @Override
    public Page<IdmUser> pageListUsersByServiceId(String serviceId, PageRequest pageRequest) {
        Page<IdmUserPO> page = this.idmUserDao.findAllByServiceId(serviceId, pageRequest);
        List<IdmUser> list = page.stream().map(idmUserPO -> modelMapper.map(idmUserPO, IdmUser.class)).collect(Collectors.toList());
        return new PageImpl<>(list, page.getPageable(), page.getTotalElements());
    }

    /**
     * Returns null when no user has this id; otherwise the roles in the detail come from the
     * user's own serviceId.
     */
    @Override
    public IdmUserDetail getUserDetailById(String userId) {
        IdmUserPO idmUserPO = this.idmUserDao.findById(userId).orElse(null);
        if (idmUserPO == null) {
            return null;
        }
        return getUserDetail(modelMapper.map(idmUserPO, IdmUser.class), idmUserPO.getServiceId());
    }

    /**
     * The DAO is queried with AESUtil.encrypt(accountId) rather than the raw id, so it matches
     * rows whose accountId column holds that encrypted form; returns null on no match, and takes
     * the first match if several share the service.
     */
    @Override
    public IdmUserDetail getUserDetailByTplinkAccountId(String serviceId, String accountId) {
        IdmUserPO idmUserPO = this.idmUserDao.findFirstByServiceIdAndAccountId(serviceId, AESUtil.encrypt(accountId));
        if (idmUserPO == null) {
            return null;
        }
        return getUserDetail(modelMapper.map(idmUserPO, IdmUser.class), serviceId);
    }

    /**
     * Filters users exactly as listUsersByServiceId does, then costs one role lookup per user to
     * build details.
     */
    @Override
    public List<IdmUserDetail> listUserDetailsByServiceId(String serviceId, String fuzzyField, String fuzzyWord) {
        List<IdmUser> users = this.listUsersByServiceId(serviceId, fuzzyField, fuzzyWord);
        return getUserDetails(users, serviceId);
    }


    /**
     * The id is roleId and managedBy joined by a hyphen, so role "r1" managed by "m1" gets
     * "r1-m1"; ids are set in place before the single saveAll.
     */
    @Override
    public void saveAllRoleManageRelations(List<IdmRoleManagePO> idmRoleManagePOS) {
        for (IdmRoleManagePO po : idmRoleManagePOS) {
            po.setId(po.getRoleId() + "-" + po.getManagedBy());
        }
        this.idmRoleManageDao.saveAll(idmRoleManagePOS);
    }

    @Override
    public void deleteAllRoleManageRelationsByRoleId(String roleId) {
        this.idmRoleManageDao.deleteAllByRoleId(roleId);
    }

    /**
     * The id is roleId and permissionId joined by a hyphen, for example "r1-p3", so saving the
     * same pair again produces the same id.
     */
    @Override
    public void saveRolePermissionRelation(IdmRolePermissionPO idmRolePermissionPO) {
        idmRolePermissionPO.setId(idmRolePermissionPO.getRoleId() + "-" + idmRolePermissionPO.getPermissionId());
        this.idmRolePermissionDao.save(idmRolePermissionPO);
    }

    /**
     * Same id rule as saveRolePermissionRelation, applied to every element in place before one
     * saveAll.
     */
    @Override
    public void saveAllRolePermissionRelations(List<IdmRolePermissionPO> idmRolePermissionPOS) {
        for (IdmRolePermissionPO idmRolePermissionPO : idmRolePermissionPOS) {
            idmRolePermissionPO.setId(idmRolePermissionPO.getRoleId() + "-" + idmRolePermissionPO.getPermissionId());
        }
        this.idmRolePermissionDao.saveAll(idmRolePermissionPOS);
    }

    @Override
    public void deleteRolePermissionRelationByRoleIdAndPermissionId(String roleId, String permissionId) {
        this.idmRolePermissionDao.deleteByRoleIdAndPermissionId(roleId, permissionId);
    }

    @Override
    public void deleteAllRolePermissionRelationsByRoleId(String roleId) {
        this.idmRolePermissionDao.deleteAllByRoleId(roleId);
    }

    @Override
    public void deleteAllRolePermissionRelationsByPermissionId(String permissionId) {
        this.idmRolePermissionDao.deleteAllByPermissionId(permissionId);
    }

    @Override
    public void deleteAllRolePermissionRelationsByServiceId(String serviceId) {
        this.idmRolePermissionDao.deleteAllByServiceId(serviceId);
    }

    /**
     * Loads the permissions linked to this role, regardless of any user, and maps them.
     */
    @Override
    public List<IdmPermission> listPermissionsByRole(String roleId) {
        List<String> permissionIds = this.listPermissionIdsByRole(roleId);
        return this.convertIdmPermissions(this.idmPermissionDao.findAllById(permissionIds));
    }

    /**
     * Resolves APIs from the role's permission links and maps them; an empty chain gives an empty
     * list.
     */
    @Override
    public List<IdmApiRegistry> listApisByRole(String roleId) {
        List<String> apiIds = this.listApiIdsByRole(roleId);
        return this.convertIdmApiRegistries(this.idmApiRegistryDao.findAllById(apiIds));
    }

    /**
     * The id is permissionId and apiId joined by a hyphen, for example "p3-a7".
     */
    @Override
    public void savePermissionApiRelation(IdmPermissionApiPO idmPermissionApiPO) {
        idmPermissionApiPO.setId(idmPermissionApiPO.getPermissionId() + "-" + idmPermissionApiPO.getApiId());
        this.idmPermissionApiDao.save(idmPermissionApiPO);
    }

    /**
     * Same id rule as savePermissionApiRelation, set in place on each element before one saveAll.
     */
    @Override
    public void saveAllPermissionApiRelations(List<IdmPermissionApiPO> idmPermissionApiPOS) {
        for (IdmPermissionApiPO po : idmPermissionApiPOS) {
            po.setId(po.getPermissionId() + "-" + po.getApiId());
        }
        this.idmPermissionApiDao.saveAll(idmPermissionApiPOS);
    }

    @Override
    public void deletePermissionApiRelationByPermissionIdAndApiId(String permissionId, String apiId) {
        this.idmPermissionApiDao.deleteByPermissionIdAndApiId(permissionId, apiId);
    }

    @Override
    public void deleteAllPermissionApiRelationsByPermissionId(String permissionId) {
        this.idmPermissionApiDao.deleteAllByPermissionId(permissionId);
    }

    @Override
    public void deleteAllPermissionApiRelationsByApiId(String apiId) {
        this.idmPermissionApiDao.deleteAllByApiId(apiId);
    }

    @Override
    public void deleteAllPermissionApiRelationsByServiceId(String serviceId) {
        this.idmPermissionApiDao.deleteAllByServiceId(serviceId);
    }

    /**
     * A null or empty link lookup returns an immutable empty list, so callers cannot add to that
     * result; otherwise API ids are deduplicated in first-seen order before loading.
     */
    @Override
    public List<IdmApiRegistry> listApisByPermission(String permissionId) {
        List<IdmPermissionApiPO> idmPermissionApiPOS = idmPermissionApiDao.getAllByPermissionId(permissionId);
        if (CollectionUtils.isEmpty(idmPermissionApiPOS)) {
            return Collections.emptyList();
        }
        List<String> apiIds = idmPermissionApiPOS.stream().map(IdmPermissionApiPO::getApiId).distinct().collect(Collectors.toList());
        return convertIdmApiRegistries(idmApiRegistryDao.findAllById(apiIds));
    }


    /**
     * 获取用户拥有的角色ids
     */
    @Override
    public List<String> listRoleIdsByUserAndService(String userId, String serviceId) {
        // Filters by both user and service, so links to roles in other services are ignored;
        // distinct drops repeated role ids in first-seen order, and a null or empty lookup returns
        // an immutable empty list.
        List<IdmUserRolePO> idmUserRolePOS = this.idmUserRoleDao.getAllByUserIdAndServiceId(userId, serviceId);
        if (CollectionUtils.isEmpty(idmUserRolePOS)) {
            return Collections.emptyList();
        }
        return idmUserRolePOS.stream().map(IdmUserRolePO::getRoleId).distinct().collect(Collectors.toList());
    }

    /**
     * 获取用户拥有的权限ids
     */
    @Override
    public List<String> listPermissionIdsByUserAndService(String userId, String serviceId) {
        // One role-permission query per role, then distinct permission ids; for example r1 linked
        // to [p1, p2] and r2 linked to [p2, p3] give [p1, p2, p3].
        List<String> roleIds = this.listRoleIdsByUserAndService(userId, serviceId);
        List<IdmRolePermissionPO> idmRolePermissionPOS = new ArrayList<>();
        roleIds.forEach(roleId -> {
            idmRolePermissionPOS.addAll(this.idmRolePermissionDao.getAllByRoleId(roleId));
        });
        if (CollectionUtils.isEmpty(idmRolePermissionPOS)) {
            return Collections.emptyList();
        }
        return idmRolePermissionPOS.stream().map(IdmRolePermissionPO::getPermissionId).distinct().collect(Collectors.toList());
    }

    /**
     * 获取角色拥有的权限ids
     */
    @Override
    public List<String> listPermissionIdsByRole(String roleId) {
        // Unlike the sibling methods, no links yields a new mutable list rather than
        // Collections.emptyList.
        List<IdmRolePermissionPO> idmRolePermissionPOS = this.idmRolePermissionDao.getAllByRoleId(roleId);
        if (CollectionUtils.isEmpty(idmRolePermissionPOS)) {
            return new ArrayList<>();
        }
        return idmRolePermissionPOS.stream().map(IdmRolePermissionPO::getPermissionId).distinct().collect(Collectors.toList());
    }

    /**
     * 获取用户拥有的apiIds
     */
    @Override
    public List<String> listApiIdsByUserAndService(String userId, String serviceId) {
        // Costs one user-role query, one query per role and one query per permission, after which
        // repeated API ids are dropped in first-seen order.
        List<String> permissionIds = this.listPermissionIdsByUserAndService(userId, serviceId);
        List<IdmPermissionApiPO> idmPermissionApiPOS = new ArrayList<>();
        permissionIds.forEach(permissionId -> {
            idmPermissionApiPOS.addAll(this.idmPermissionApiDao.getAllByPermissionId(permissionId));
        });
        if (CollectionUtils.isEmpty(idmPermissionApiPOS)) {
            return Collections.emptyList();
        }
        return idmPermissionApiPOS.stream().map(IdmPermissionApiPO::getApiId).distinct().collect(Collectors.toList());
    }

    /**
     * 获取角色拥有的apiIds
     */
    @Override
    public List<String> listApiIdsByRole(String roleId) {
        // Same walk as listApiIdsByUserAndService but starting from one role, so one query for its
        // permissions plus one per permission.
        List<IdmPermissionApiPO> idmPermissionApiPOS = new ArrayList<>();
        List<String> permissionIds = this.listPermissionIdsByRole(roleId);
        permissionIds.forEach(permissionId -> {
            idmPermissionApiPOS.addAll(this.idmPermissionApiDao.getAllByPermissionId(permissionId));
        });
        if (CollectionUtils.isEmpty(idmPermissionApiPOS)) {
            return Collections.emptyList();
        }
        return idmPermissionApiPOS.stream().map(IdmPermissionApiPO::getApiId).distinct().collect(Collectors.toList());
    }

    /**
     * 和某用户相关的信息
     */
    private IdmUserDetail getUserDetail(IdmUser user, String serviceId) {
        // The user bean is mapped into a detail, then roles are looked up for the user within the
        // given serviceId, which callers may pass apart from the user's own.
        IdmUserDetail detail = modelMapper.map(user, IdmUserDetail.class);
        List<IdmRole> roles = this.listRolesByUserAndService(user.getId(), serviceId);
        detail.setRoles(roles);
        // groupIds is set to null after mapping, so any value the mapper copied is dropped from
        // the detail.
        detail.setGroupIds(null);
        return detail;
    }

    /**
     * Builds one detail per user in input order, costing one role lookup per user; an empty list
     * gives an empty result.
     */
    private List<IdmUserDetail> getUserDetails(List<IdmUser> users, String serviceId) {
        List<IdmUserDetail> userDetails = new ArrayList<>();
        for (IdmUser user : users) {
            userDetails.add(this.getUserDetail(user, serviceId));
        }
        return userDetails;
    }

    /**
     * A null iterable gives a new empty list; otherwise each PO is mapped in the order the
     * iterable yields it.
     */
    private List<IdmPermission> convertIdmPermissions(Iterable<IdmPermissionPO> idmPermissionPOS) {
        if (idmPermissionPOS == null) {
            return new ArrayList<>();
        }
        List<IdmPermission> result = new ArrayList<>();
        for (IdmPermissionPO idmPermissionPO : idmPermissionPOS) {
            result.add(modelMapper.map(idmPermissionPO, IdmPermission.class));
        }
        return result;
    }

    /**
     * A null iterable gives a new empty list; otherwise each PO is mapped to an IdmApiRegistry in
     * iteration order.
     */
    private List<IdmApiRegistry> convertIdmApiRegistries(Iterable<IdmApiRegistryPO> idmApiRegistryPOS) {
        if (idmApiRegistryPOS == null) {
            return new ArrayList<>();
        }
        List<IdmApiRegistry> result = new ArrayList<>();
        for (IdmApiRegistryPO idmApiRegistryPO : idmApiRegistryPOS) {
            result.add(modelMapper.map(idmApiRegistryPO, IdmApiRegistry.class));
        }
        return result;
    }
}
