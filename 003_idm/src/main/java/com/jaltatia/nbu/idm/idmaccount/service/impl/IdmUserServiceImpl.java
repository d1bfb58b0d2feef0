/*
 * Manages identity accounts that belong to a service id. It creates accounts either as local
 * name-and-password users, which are active at once, or as users keyed by an external `tplinkId`,
 * which start inactive until activated. Names and external ids are stored and searched through
 * `Utils.sha1` hashes paired with the service id, so name and external-id lookups and duplicate
 * checks rehash the input. Role and resource links are kept through IdmRelationService, and role
 * changes first pass IdmRoleService checks that the requester manages the role and that the role
 * is under its user limit. Password changes clear the login rate-limit key, and name or password
 * changes drop the user's concurrent data in CredentialStorage.
 */
package com.jaltatia.nbu.idm.idmaccount.service.impl;

import com.jaltatia.nbu.common.utils.JacksonUtil;
import com.jaltatia.nbu.idm.common.credential.CredentialStorage;
import com.jaltatia.nbu.idm.common.ratelimit.RateLimiter;
import com.jaltatia.nbu.idm.common.util.AESUtil;
import com.jaltatia.nbu.idm.common.util.TempTokenUtil;
import com.jaltatia.nbu.idm.common.util.Utils;
import com.jaltatia.nbu.idm.constants.GlobalConstant;
import com.jaltatia.nbu.idm.exception.IdmException;
import com.jaltatia.nbu.idm.exception.IdmResultCode;
import com.jaltatia.nbu.idm.idmaccount.bean.IdmUser;
import com.jaltatia.nbu.idm.idmaccount.bean.IdmUserAddResult;
import com.jaltatia.nbu.idm.idmaccount.bean.IdmUserDetail;
import com.jaltatia.nbu.idm.idmaccount.dao.IdmUserDao;
import com.jaltatia.nbu.idm.idmaccount.dao.po.IdmUserPO;
import com.jaltatia.nbu.idm.idmaccount.dto.ResetPasswordRequestDTO;
import com.jaltatia.nbu.idm.idmaccount.dto.UpdateUserRequestDTO;
import com.jaltatia.nbu.idm.idmaccount.service.IdmUserService;
import com.jaltatia.nbu.idm.idmapiregistry.bean.IdmApiRegistry;
import com.jaltatia.nbu.idm.idmpermission.bean.IdmPermission;
import com.jaltatia.nbu.idm.idmresource.bean.IdmResource;
import com.jaltatia.nbu.idm.idmrole.bean.IdmRole;
import com.jaltatia.nbu.idm.idmrole.bean.IdmRoleAssignResult;
import com.jaltatia.nbu.idm.idmrole.service.IdmRoleService;
import com.jaltatia.nbu.idm.idmservice.bean.IdmService;
import com.jaltatia.nbu.idm.idmservice.service.IdmServiceService;
import com.jaltatia.nbu.idm.platformcloud.PlatformCloudUserApi;
import com.jaltatia.nbu.idm.platformcloud.bean.PlatformCloudUserInfo;
import com.jaltatia.nbu.idm.platformcloud.bean.PlatformCloudUserLogin;
import com.jaltatia.nbu.idm.relation.dao.IdmUserRoleDao;
import com.jaltatia.nbu.idm.relation.dao.po.IdmUserResourcePO;
import com.jaltatia.nbu.idm.relation.dao.po.IdmUserRolePO;
import com.jaltatia.nbu.idm.relation.service.IdmRelationService;

import java.util.ArrayList;
import java.util.Collections;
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
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

/**
 * @描述 : user service
 */
@Service
public class IdmUserServiceImpl implements IdmUserService {

    private static final Logger log = LoggerFactory.getLogger(IdmUserServiceImpl.class);

    @Autowired
    private IdmUserDao idmUserDao;

    @Autowired
    private IdmUserRoleDao idmUserRoleDao;

    @Autowired
    private IdmServiceService idmServiceService;

    @Autowired
    private IdmRoleService idmRoleService;

    @Autowired
    private IdmRelationService idmRelationService;

    @Autowired
    private CredentialStorage credentialStorage;

    @Autowired
    private PlatformCloudUserApi platformCloudUserApi;

    @Autowired
    private TempTokenUtil tempTokenUtil;

    @Autowired
    private RateLimiter rateLimiter;

    /**
     * Shared mapper used in both directions, from records to `IdmUser` beans and, in
     * resetPassword, from a bean back to a record.
     */
    private ModelMapper modelMapper = Utils.getModelMapper();

    @Transactional
    @Override
    public IdmUserAddResult addUser(String serviceId, String userName, String password, String email, List<String> roleIds, List<IdmResource> resources) {
        // The hash is computed once and used both for the duplicate check and as the stored
        // `nameHash`, so later lookups by name can find the record. The same name in a different
        // service id passes this check.
        Character[] nameHash = Utils.sha1(userName);
        if (idmUserDao.findFirstByNameHashAndServiceId(nameHash, serviceId) != null) {
            log.warn("Account already existed for username {}.", userName);
            throw new IdmException(IdmResultCode.IDM_ACCOUNT_ALREADY_EXIST);
        }

        IdmUserPO idmUserPO = new IdmUserPO();
        // A new ObjectId string is assigned before saving because saveUser links roles and
        // resources to this id before the record itself is written.
        idmUserPO.setId(new ObjectId().toString());
        idmUserPO.setName(userName);
        idmUserPO.setNameHash(nameHash);
        // Only the BCrypt hash is kept; validatePassword later checks raw input against it.
        idmUserPO.setPassword(Utils.encryptByBCrypt(password));
        idmUserPO.setServiceId(serviceId);
        idmUserPO.setEmail(email);
        // Local accounts are usable at once, unlike external-id accounts, which addTplinkIdUser
        // stores inactive.
        idmUserPO.setActive(true);

        return saveUser(idmUserPO, roleIds, resources);
    }

    @Transactional
    @Override
    public IdmUserAddResult addTplinkIdUser(String serviceId, String tplinkId, String accountId, List<String> roleIds, List<IdmResource> resources) {
        // Same duplicate rule as addUser, keyed by the hash of the external id within the service.
        Character[] tplinkIdHash = Utils.sha1(tplinkId);
        if (idmUserDao.findFirstByTplinkIdHashAndServiceId(tplinkIdHash, serviceId) != null) {
            log.warn("Account already existed for tplinkId {}.", tplinkId);
            throw new IdmException(IdmResultCode.IDM_ACCOUNT_ALREADY_EXIST);
        }

        IdmUserPO idmUserPO = new IdmUserPO();
        idmUserPO.setId(new ObjectId().toString());
        idmUserPO.setAccountId(accountId);
        idmUserPO.setTplinkId(tplinkId);
        idmUserPO.setTplinkIdHash(tplinkIdHash);
        idmUserPO.setServiceId(serviceId);
        // Stays inactive until activateTplinkIdUser finds it by the same hash, sets it active and
        // stores the account id.
        idmUserPO.setActive(false);

        return saveUser(idmUserPO, roleIds, resources);
    }

    @Transactional
    @Override
    public IdmUserAddResult authAndAddTplinkIdUser(String serviceId, String tplinkId, String password, List<String> roleIds, List<IdmResource> resources) {

        // The password is used only for this remote login and is not stored on the account.
        Optional<PlatformCloudUserInfo> platformCloudUserInfoOptional
                = platformCloudUserApi.login(PlatformCloudUserLogin.builder()
                .cloudUserName(tplinkId)
                .password(password)
                .build());

        // An empty result stops the call before any record or relation is written.
        if (!platformCloudUserInfoOptional.isPresent()) {
            log.warn("Cannot get user {} in platform cloud.", tplinkId);
            throw new IdmException(IdmResultCode.PLATFORM_CLOUD_ERROR);
        }

        // The account id comes from the login response. The user is still stored inactive, because
        // addTplinkIdUser always sets active to false.
        return addTplinkIdUser(serviceId, tplinkId, platformCloudUserInfoOptional.get().getAccountId(), roleIds, resources);
    }


    /**
     * Shared tail of both add paths. The service lookup result is unused, so it serves only as a
     * check. Roles are assigned one by one, and their failures are collected rather than thrown,
     * so the user is still saved with whatever roles succeeded. Resource links are saved in one
     * batch, and an exception there ends the call.
     */
    private IdmUserAddResult saveUser(IdmUserPO idmUserPO, List<String> roleIds, List<IdmResource> resources) {
        idmServiceService.checkAndRetrieveById(idmUserPO.getServiceId());

        // 分配角色
        List<IdmRoleAssignResult> failuresOfRoles = assignRoles(idmUserPO.getId(), idmUserPO.getServiceId(), roleIds);
        // 分配资源
        assignResources(idmUserPO.getId(), idmUserPO.getServiceId(), resources);

        // The record is written only after its role and resource links have been created.
        idmUserDao.save(idmUserPO);

        // `failuresOfRoles` is empty when every requested role was assigned or none was requested.
        return IdmUserAddResult.builder()
                .userInfo(modelMapper.map(idmUserPO, IdmUser.class))
                .failuresOfRoles(failuresOfRoles).build();
    }

    @Override
    public IdmUser checkAndRetrieveById(String userId) {
        // An empty Optional becomes null, and the null check turns it into IDM_ACCOUNT_NOT_FOUND.
        IdmUserPO idmUserPO = idmUserDao.findById(userId).orElse(null);
        if (idmUserPO == null) {
            log.warn("Account not found for {}", userId);
            throw new IdmException(IdmResultCode.IDM_ACCOUNT_NOT_FOUND);
        }
        return modelMapper.map(idmUserPO, IdmUser.class);
    }

    @Override
    public IdmUserDetail checkAndRetrieveDetailById(String userId) {
        // The relation service assembles the detail. A null result is reported as a missing
        // account.
        IdmUserDetail idmUserDetail = idmRelationService.getUserDetailById(userId);
        if (idmUserDetail == null) {
            log.warn("User detail not found for {}", userId);
            throw new IdmException(IdmResultCode.IDM_ACCOUNT_NOT_FOUND);
        }
        return idmUserDetail;
    }

    @Override
    public IdmUserDetail checkAndRetrieveDetailByTplinkAccountId(String serviceId, String accountId) {
        // Looks up by the stored account id within the service, not by the hashed external id.
        IdmUserDetail idmUserDetail = idmRelationService.getUserDetailByTplinkAccountId(serviceId, accountId);
        if (idmUserDetail == null) {
            log.warn("User detail not found for accountId {}", accountId);
            throw new IdmException(IdmResultCode.IDM_ACCOUNT_NOT_FOUND);
        }
        return idmUserDetail;
    }

    /**
     * The input is tried as a user name first and as an external id second. If one account's name
     * equals another account's external id in the same service, the name match wins. Returns null
     * when neither lookup matches.
     */
    @Override
    public IdmUser retrieve(String userNameOrTplinkId, String serviceId) {
        // 按照userName查询用户
        IdmUser found = retrieveByUserNameAndServiceId(userNameOrTplinkId, serviceId);
        if (found != null) {
            log.warn("Found user of userName {}.", userNameOrTplinkId);
            return found;
        }

        // 按照tplinkId查询用户
        found = retrieveByTplinkIdAndServiceId(userNameOrTplinkId, serviceId);
        if (found != null) {
            log.warn("Found user of tplinkId {}.", userNameOrTplinkId);
            return found;
        }

        log.warn("Cannot find user by userName neither tplinkId {}.", userNameOrTplinkId);
        return null;
    }

    @Override
    public IdmUser checkAndRetrieve(String userNameOrTplinkId, String serviceId) {
        // Throwing variant of retrieve, with the same name-then-external-id order.
        IdmUser idmUser = retrieve(userNameOrTplinkId, serviceId);
        if (idmUser == null) {
            log.warn("Account not found for {}.", userNameOrTplinkId);
            throw new IdmException(IdmResultCode.IDM_ACCOUNT_NOT_FOUND);
        }
        return idmUser;
    }

    @Override
    public IdmUser retrieveByUserNameAndServiceId(String userName, String serviceId) {
        // Hashes the raw input and queries on hash plus service id, so the record found is the one
        // whose stored hash matches.
        IdmUserPO idmUserPO = idmUserDao.findFirstByNameHashAndServiceId(Utils.sha1(userName), serviceId);
        if (idmUserPO == null) return null;
        return modelMapper.map(idmUserPO, IdmUser.class);
    }

    @Override
    public IdmUser checkAndRetrieveByUserNameAndServiceId(String userName, String serviceId) {
        IdmUser idmUser = retrieveByUserNameAndServiceId(userName, serviceId);
        if (idmUser == null) {
            log.warn("Account not found for {}.", userName);
            throw new IdmException(IdmResultCode.IDM_ACCOUNT_NOT_FOUND);
        }
        return idmUser;
    }

    @Override
    public IdmUser retrieveByTplinkIdAndServiceId(String tplinkId, String serviceId) {
        // Same pattern as the name lookup, against the external-id hash.
        IdmUserPO idmUserPO = idmUserDao.findFirstByTplinkIdHashAndServiceId(Utils.sha1(tplinkId), serviceId);
        if (idmUserPO == null) return null;
        return modelMapper.map(idmUserPO, IdmUser.class);
    }

    @Override
    public IdmUser checkAndRetrieveByTplinkIdAndServiceId(String tplinkId, String serviceId) {
        IdmUser idmUser = retrieveByTplinkIdAndServiceId(tplinkId, serviceId);
        if (idmUser == null) {
            log.warn("Account not found for tplinkId {}.", tplinkId);
            throw new IdmException(IdmResultCode.IDM_ACCOUNT_NOT_FOUND);
        }
        return idmUser;
    }

    @Transactional
    @Override
    public void deleteById(String userId) {
        // Fails with IDM_ACCOUNT_NOT_FOUND for an unknown id. The record's own service id is then
        // used to list the user's current roles.
        IdmUser idmUser = checkAndRetrieveById(userId);

        List<String> roleIds = listUserRoleIdsByServiceId(userId, idmUser.getServiceId());
        // The requester must manage every role the user currently holds. Otherwise nothing is
        // removed, neither links nor concurrent data.
        if (!idmRoleService.isRolesManagedByRequester(roleIds)) {
            log.warn("The deleting for user {} is canceled since managed error.", userId);
            throw new IdmException(IdmResultCode.IDM_ROLE_MANAGED_ERROR);
        }

        // 删除用户角色关联关系
        idmRelationService.deleteAllByUser(userId);

        // 清空并发数据
        credentialStorage.clearConcurrent(userId);
    }

    @Override
    public void deleteByGroupId(String serviceId, String groupId) {
        idmUserDao.deleteAllByServiceId(serviceId);
    }

    @Override
    public void deleteByRoleId(String serviceId, String roleId) {
        // Role lookup with the service id runs before anything is removed, and its result is
        // unused. No requester-management check is made here, unlike deleteById.
        idmRoleService.checkAndRetrieveById(roleId, serviceId);
        List<IdmUser> idmUsers = idmRelationService.listUsersByRole(roleId);
        if (CollectionUtils.isEmpty(idmUsers)) {
            log.warn("there is no user of role {}.", roleId);
            return;
        }
        // For each user holding the role, the relations are removed first and then the cached
        // concurrent data is cleared.
        for (IdmUser idmUser : idmUsers) {
            idmRelationService.deleteAllByUser(idmUser.getId());
            credentialStorage.clearConcurrent(idmUser.getId());
        }
        log.warn("deleted users of role {}.", roleId);
    }

    @Override
    public void deleteByRoleIds(String serviceId, List<String> roleIds) {
        if (CollectionUtils.isEmpty(roleIds)) {
            log.warn("RoleIds empty.");
            return;
        }
        // Roles are processed in order. An exception on one role stops the loop after earlier
        // roles have already been handled.
        for (String roleId : roleIds) {
            deleteByRoleId(serviceId, roleId);
        }
    }

    @Override
    public Page<IdmUser> list(String serviceId, PageRequest pageRequest) {
        Page<IdmUserPO> idmUserPOPage = idmUserDao.findAllByServiceId(serviceId, pageRequest);

        // Page.map converts the content and keeps the page number, size and total of the original
        // page.
        return idmUserPOPage.map((idmUserPO -> modelMapper.map(idmUserPO, IdmUser.class)));
    }

    @Override
    public List<IdmUserDetail> listUserDetails(String serviceId, String fuzzyField, String fuzzyWord) {
        return idmRelationService.listUserDetailsByServiceId(serviceId, fuzzyField, fuzzyWord);
    }

    @Override
    public List<IdmUserDetail> listUserDetailsByRole(List<String> roleIds) {
        return idmRelationService.listUserDetailsByRole(roleIds);
    }

    @Override
    public List<IdmUser> listUsersByEmail(String serviceId, String email) {

        // The query compares against `AESUtil.encrypt(email)`, so a match needs the stored email
        // value to equal that ciphertext.
        List<IdmUserPO> list = idmUserDao.findAllByServiceIdAndEmail(serviceId, AESUtil.encrypt(email));
        if (CollectionUtils.isEmpty(list)) {
            // A null or empty result becomes an empty list rather than null.
            return Collections.emptyList();
        }

        return list.stream().map(item -> modelMapper.map(item, IdmUser.class)).collect(Collectors.toList());
    }

    @Transactional
    @Override
    public void updateUserRoles(String userId, String serviceId, List<String> roleIds) {
        // Copied because the list is changed below by removeAll and removeIf. This leaves the
        // caller's list untouched and also accepts lists that cannot be modified.
        roleIds = new ArrayList<>(roleIds);

        List<String> existedRoleIds = listUserRoleIdsByServiceId(userId, serviceId);
        // The requester must manage all roles the user holds now, not only the new ones, before
        // anything is replaced.
        if (!idmRoleService.isRolesManagedByRequester(existedRoleIds)) {
            log.warn("The roles updating for user {} is canceled since managed error.", userId);
            throw new IdmException(IdmResultCode.IDM_ROLE_MANAGED_ERROR);
        }
        // Ids that match no role are absent from this result, and the leftover check below detects
        // them.
        List<IdmRole> idmRoles = idmRoleService.batchRetrieveByIds(roleIds);
        Set<String> found = new HashSet<>();
        List<IdmUserRolePO> idmUserRolePOS = new ArrayList<>();

        // The first role that fails the management or user-limit check throws. No link has been
        // deleted at that point, so the user's current roles stay as they are.
        idmRoles.forEach((idmRole -> {
            String roleId = idmRole.getId();
            // 该请求用户是否有管理这个角色的权限
            if (!idmRoleService.isRoleManagedByRequester(roleId)) {
                log.warn("Cannot assign role {} to user {} since managed error.", roleId, userId);
                throw new IdmException(IdmResultCode.IDM_ROLE_MANAGED_ERROR);
            }

            // 该角色是否达到用户数上限
            if (idmRoleService.hasReachedNumLimit(roleId, serviceId)) {
                log.warn("Role reached user num limit of roleId {}.", roleId);
                throw new IdmException(IdmResultCode.IDM_ROLE_REACHED_USER_NUM_LIMIT);
            }

            IdmUserRolePO po = new IdmUserRolePO();
            po.setServiceId(serviceId);
            po.setUserId(userId);
            po.setRoleId(roleId);
            idmUserRolePOS.add(po);

            found.add(roleId);
        }));

        // Example: the request is [a, b, ""] and only a is found. found = {a}, removeAll leaves
        // [b, ""], removeIf drops the empty id, and [b] is reported as IDM_ROLE_NOT_FOUND. Empty
        // ids are tolerated, and removeAll removes repeated ids as well.
        roleIds.removeAll(found);
        roleIds.removeIf(StringUtils::isEmpty);

        if (roleIds.size() != 0) {
            log.warn("Roles not found for {}.", JacksonUtil.parseToStr(roleIds));
            throw new IdmException(IdmResultCode.IDM_ROLE_NOT_FOUND);
        }
        // The update replaces roles rather than merging them. All of the user's links in this
        // service are deleted, then the validated list is saved.
        log.warn("All roles found.");
        // 删除用户原本角色关系
        idmRelationService.deleteAllUserRoleRelationsByServiceIdAndUserId(serviceId, userId);

        // 进行角色保存
        idmRelationService.saveAllUserRoleRelations(idmUserRolePOS);
    }

    @Transactional
    @Override
    public void updateUserResources(String userId, String serviceId, List<IdmResource> resources) {
        //删除用户原有的资源权限并进行新建
        idmRelationService.deleteAllUserResourceRelationsByUserIdAndServiceId(userId, serviceId);
        // Deletion always runs first. A null or empty resource list therefore leaves the user with
        // no resource links in this service, because assignResources returns without saving.
        assignResources(userId, serviceId, resources);
    }

    /**
     * Exceptions thrown here reach assignRoles during account creation, which records them as
     * per-role failures instead of letting them out.
     */
    @Override
    public void assignRole(String userId, String serviceId, String roleId) {
        // 该请求用户是否有管理这个角色的权限
        if (!idmRoleService.isRoleManagedByRequester(roleId)) {
            throw new IdmException(IdmResultCode.IDM_ROLE_MANAGED_ERROR);
        }

        // 该角色是否达到用户数上限
        if (idmRoleService.hasReachedNumLimit(roleId, serviceId)) {
            throw new IdmException(IdmResultCode.IDM_ROLE_REACHED_USER_NUM_LIMIT);
        }

        IdmUserRolePO idmUserRolePO = new IdmUserRolePO();
        idmUserRolePO.setServiceId(serviceId);
        idmUserRolePO.setUserId(userId);
        idmUserRolePO.setRoleId(roleId);
        idmRelationService.saveUserRoleRelation(idmUserRolePO);
    }

    @Override
    public void removeRole(String userId, String serviceId, String roleId) {
        // 该请求用户是否有管理这个角色的权限
        if (!idmRoleService.isRoleManagedByRequester(roleId)) {
            throw new IdmException(IdmResultCode.IDM_ROLE_MANAGED_ERROR);
        }
        // Removes the link by user id and role id. Only the management check guards it.
        idmRelationService.deleteUserRoleRelationByUserIdAndRoleId(userId, roleId);
    }

    @Override
    public void activateTplinkIdUser(String tplinkId, String serviceId, String accountId) {
        // Uses the same hash-plus-service lookup as creation. A missing record throws before
        // anything changes.
        IdmUserPO idmUserPO = idmUserDao.findFirstByTplinkIdHashAndServiceId(Utils.sha1(tplinkId), serviceId);
        if (idmUserPO == null) {
            throw new IdmException(IdmResultCode.IDM_ACCOUNT_NOT_FOUND);
        }
        idmUserPO.setActive(true);
        // Any earlier account id is overwritten, unlike saveAccountId, which refuses a different
        // value.
        idmUserPO.setAccountId(accountId);
        idmUserDao.save(idmUserPO);
    }

    @Override
    public List<IdmRole> listUserRolesByServiceId(String userId, String serviceId) {
        // Runs first so that an unknown user raises IDM_ACCOUNT_NOT_FOUND instead of yielding an
        // empty list.
        checkAndRetrieveById(userId);
        return idmRelationService.listRolesByUserAndService(userId, serviceId);
    }

    /**
     * No existence check, unlike the other list methods. deleteById and updateUserRoles use it to
     * get the ids for the management check.
     */
    public List<String> listUserRoleIdsByServiceId(String userId, String serviceId) {
        return idmRelationService.listRoleIdsByUserAndService(userId, serviceId);
    }

    @Override
    public List<IdmPermission> listUserPermissionsByServiceId(String userId, String serviceId) {
        checkAndRetrieveById(userId);
        return idmRelationService.listPermissionsByUserAndService(userId, serviceId);
    }

    @Override
    public List<IdmApiRegistry> listUserApisByServiceId(String userId, String serviceId) {
        checkAndRetrieveById(userId);
        return idmRelationService.listApisByUserAndService(userId, serviceId);
    }

    @Override
    public boolean isAdmin(String serviceId, String userId) {
        // An unknown user throws inside listUserRolesByServiceId instead of returning false.
        List<IdmRole> roles = listUserRolesByServiceId(userId, serviceId);
        if (roles == null || roles.size() == 0) return false;

        return roles.stream().anyMatch(IdmRole::isAdmin);
    }

    @Override
    public boolean isSuperAdmin(String userId) {
        // Same test as isAdmin, but against the roles held in the IDM service's own id.
        List<IdmRole> roles = listUserRolesByServiceId(userId, GlobalConstant.IDM_SERVICE_ID);
        if (roles == null || roles.size() == 0) return false;

        return roles.stream().anyMatch(IdmRole::isAdmin);
    }

    @Override
    public boolean checkExistUserOfRole(String roleId) {
        // True as soon as one user-role link for the role exists, whatever the service.
        return idmUserRoleDao.findFirstByRoleId(roleId) != null;
    }

    /**
     * Each field is optional. A null or empty name or password means no change. A null email means
     * no change, but an empty email is stored, since only null is checked. Null roles or resources
     * leave them alone, while an empty list replaces them with none.
     */
    @Transactional
    @Override
    public void updateUser(String serviceId, String userId, UpdateUserRequestDTO dto) {
        String userName = dto.getUserName();
        String password = dto.getPassword();
        String email = dto.getEmail();
        List<String> roleIds = dto.getRoleIds();
        List<IdmResource> resources = dto.getResources();

        // Loaded directly as a record rather than through checkAndRetrieveById, because the record
        // itself is changed and saved below.
        IdmUserPO idmUserPO = idmUserDao.findById(userId).orElse(null);
        if (idmUserPO == null) {
            log.warn("Account not found for {}", userId);
            throw new IdmException(IdmResultCode.IDM_ACCOUNT_NOT_FOUND);
        }

        // 更新用户名
        if (!StringUtils.isEmpty(userName)
                && !userName.equals(idmUserPO.getName())) {
            // Hashed only when the name really changes. Checking an unchanged name would otherwise
            // find this same record and report a duplicate.
            Character[] nameHash = Utils.sha1(userName);
            if (idmUserDao.findFirstByNameHashAndServiceId(nameHash, serviceId) != null) {
                log.warn("Username {} already existed.", userName);
                throw new IdmException(IdmResultCode.IDM_ACCOUNT_NAME_DUPLICATED);
            }
            idmUserPO.setName(userName);
            idmUserPO.setNameHash(nameHash);
        }

        // 更新密码
        if (!StringUtils.isEmpty(password)) {
            idmUserPO.setPassword(Utils.encryptByBCrypt(password));
            // Runs after any rename above, so the lock key is built from the new name when both
            // change in one request.
            clearAccountLock(serviceId, idmUserPO.getName());
        }

        // 更新邮箱
        if(email != null) {
            idmUserPO.setEmail(email);
        }

        if (roleIds != null) {
            // A failure in the role or resource update throws before idmUserDao.save, so this call
            // does not persist the name, password or email edits.
            updateUserRoles(userId, serviceId, roleIds);
        }

        if (resources != null) {
            updateUserResources(userId, serviceId, resources);
        }

        // Saves the whole record, with any new name, hash, password hash and email.
        idmUserDao.save(idmUserPO);

        // 清空缓存
        if (!StringUtils.isEmpty(userName) || !StringUtils.isEmpty(password)) {
            // A name or password change removes concurrent data. An email-only change updates it
            // from the DTO instead. A change limited to roles or resources touches neither.
            credentialStorage.clearConcurrent(userId);
        } else if(email != null){ // 目前只更新邮箱的情况才走这个逻辑
            credentialStorage.updateConcurrent(userId, dto);
        }
    }

    @Override
    public boolean validatePassword(String userName, String raw, String encrypted) {
        // A mismatch throws instead of returning false, so the method returns true whenever it
        // returns.
        if (!Utils.validateByBCrypt(raw, encrypted)) {
            log.warn("Wrong password of userName {}.", userName);
            throw new IdmException(IdmResultCode.IDM_ACCOUNT_WRONG_USERNAME_OR_PASSWORD);
        }
        return true;
    }

    @Override
    public void resetPassword(ResetPasswordRequestDTO dto) {
        // The service is resolved from the id and name in the DTO, and the user is looked up by
        // name inside it before the token is checked.
        IdmService idmService = idmServiceService.checkAndRetrieve(dto.getServiceId(), dto.getServiceName());
        String tempToken = dto.getTempToken();
        IdmUser idmUser = checkAndRetrieveByUserNameAndServiceId(dto.getUserName(), idmService.getId());

        // 校验临时token是否合法
        tempTokenUtil.validate(tempToken, "resetPassword", idmUser.getId());

        idmUser.setPassword(Utils.encryptByBCrypt(dto.getPassword()));
        // The bean is mapped back to a record and saved whole, so this save writes every field
        // that IdmUser carries.
        idmUserDao.save(modelMapper.map(idmUser, IdmUserPO.class));
        credentialStorage.clearConcurrent(idmUser.getId());

        // 重置密码成功后，删除临时token
        tempTokenUtil.delete(tempToken, "resetPassword");
        // Clears the login lock for the same service id and name used to find the user.
        clearAccountLock(idmService.getId(), idmUser.getName());
    }

    @Override
    public void saveAccountId(String userId, String accountId) {
        // Sets the account id only once. The same id again returns without a write, a different id
        // fails with INTERNAL_ERROR, and an empty current value is filled in and saved.
        IdmUserPO found = idmUserDao.findById(userId).orElse(null);
        if (found == null) {
            throw new IdmException(IdmResultCode.IDM_ACCOUNT_NOT_FOUND);
        }
        // 如果已经有accountId了
        if (!StringUtils.isEmpty(found.getAccountId())) {
            if (!found.getAccountId().equals(accountId)) {
                log.error("accountId {} not match for userId {}", accountId, userId);
                throw new IdmException(IdmResultCode.INTERNAL_ERROR);
            }
            return;
        }

        found.setAccountId(accountId);
        idmUserDao.save(found);
    }

    @Override
    public void updateUserPwd(String userId, String newPwd) {
        IdmUserPO idmUserPO = idmUserDao.findById(userId).orElse(null);
        if (idmUserPO == null) {
            throw new IdmException(IdmResultCode.IDM_ACCOUNT_NOT_FOUND);
        }
        // The new password is BCrypt-hashed, and the lock key is then built from the record's own
        // service id and name.
        idmUserPO.setPassword(Utils.encryptByBCrypt(newPwd));
        idmUserDao.save(idmUserPO);
        clearAccountLock(idmUserPO.getServiceId(), idmUserPO.getName());
    }

    @Override
    public void clearAccountLock(String serviceId, String userName) {
        // The rate-limiter entry is stored under a key that `Utils.genLoginKey` derives from the
        // service id and user name, and it is cleared here.
        rateLimiter.clear(Utils.genLoginKey(serviceId, userName));
    }

    /**
     * Each resource is mapped to a relation record, then the user and service ids are set on it,
     * replacing whatever the mapping produced. All of them are saved in one batch. A null or empty
     * list saves nothing.
     */
    private void assignResources(String userId, String serviceId, List<IdmResource> resources) {
        if(resources == null || resources.size() == 0) return;

        List<IdmUserResourcePO> idmUserResourcePOS = new ArrayList<>();
        for (IdmResource resource : resources) {
            IdmUserResourcePO idmUserResourcePO = modelMapper.map(resource, IdmUserResourcePO.class);
            idmUserResourcePO.setUserId(userId);
            idmUserResourcePO.setServiceId(serviceId);
            idmUserResourcePOS.add(idmUserResourcePO);
        }
        idmRelationService.saveAllUserResourceRelations(idmUserResourcePOS);
    }

    /**
     * Returns a new empty list for null or empty input. Example: for [r1, r2] where r2 is full, r1
     * is linked, and the result holds one entry with roleId r2 and the code of
     * IDM_ROLE_REACHED_USER_NUM_LIMIT.
     */
    private List<IdmRoleAssignResult> assignRoles(String userId, String serviceId, List<String> roleIds) {
        if (roleIds == null || roleIds.size() == 0) {
            return new ArrayList<>();
        }

        List<IdmRoleAssignResult> failuresOfRoles = new ArrayList<>();
        for (String roleId : roleIds) {
            try {
                assignRole(userId, serviceId, roleId);
            } catch (IdmException e) {
                failuresOfRoles.add(IdmRoleAssignResult.builder().code(e.getCode()).msg(e.getMessage()).roleId(roleId).build());
            } catch (Exception e) {
                failuresOfRoles.add(IdmRoleAssignResult.builder().code(IdmResultCode.INTERNAL_ERROR.getCode()).msg(e.getMessage()).roleId(roleId).build());
            }
        }

        return failuresOfRoles;
    }

}
