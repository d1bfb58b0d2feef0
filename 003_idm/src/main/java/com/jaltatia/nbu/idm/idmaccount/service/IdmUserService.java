/*
 * Declares the service-scoped user store. It covers adding users by name and password or by
 * tplinkId, lookups, deletion by user, group or role, paged and filtered listing, role and
 * resource assignment, admin checks and password handling. The account strategies use retrieve and
 * retrieveByUserNameAndServiceId as lookups that return null when nothing is found. They call
 * validatePassword to check a login, addUser to register, updateUser to change account info, and
 * saveAccountId to record the cloud account id after a tplinkId login.
 */
package com.jaltatia.nbu.idm.idmaccount.service;

import com.jaltatia.nbu.idm.idmaccount.bean.IdmUser;
import com.jaltatia.nbu.idm.idmaccount.bean.IdmUserAddResult;
import com.jaltatia.nbu.idm.idmaccount.bean.IdmUserDetail;
import com.jaltatia.nbu.idm.idmaccount.dto.ResetPasswordRequestDTO;
import com.jaltatia.nbu.idm.idmaccount.dto.UpdateUserRequestDTO;
import com.jaltatia.nbu.idm.idmapiregistry.bean.IdmApiRegistry;
import com.jaltatia.nbu.idm.idmpermission.bean.IdmPermission;
import com.jaltatia.nbu.idm.idmresource.bean.IdmResource;
import com.jaltatia.nbu.idm.idmrole.bean.IdmRole;

import java.util.List;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;

public interface IdmUserService {
  /**
   * IdmUserAccountStrategy.register passes null for roleIds and resources, then reads the created
   * user from getUserInfo on the returned result.
   */
  IdmUserAddResult addUser(String serviceId, String userName, String password, String email,
      List<String> roleIds, List<IdmResource> resources);

  IdmUserAddResult addTplinkIdUser(String serviceId, String tplinkId, String accountId,
      List<String> roleIds, List<IdmResource> resources);

  /**
   * Takes a password, unlike addTplinkIdUser, which takes an account id.
   */
  IdmUserAddResult authAndAddTplinkIdUser(String serviceId, String tplinkId, String password,
      List<String> roleIds, List<IdmResource> resources);

  IdmUser checkAndRetrieveById(String userId);

  IdmUserDetail checkAndRetrieveDetailById(String userId);

  IdmUserDetail checkAndRetrieveDetailByTplinkAccountId(String serviceId, String tplinkAccountId);

  /**
   * Takes one string that may be either an IDM user name or a tplinkId. DefaultAccountStrategy
   * treats a null result as an unknown account, then tells the two kinds apart by whether the
   * user's name or tplinkId is set.
   */
  IdmUser retrieve(String userNameOrTplinkId, String serviceId);

  IdmUser checkAndRetrieve(String userNameOrTplinkId, String serviceId);

  /**
   * IdmUserAccountStrategy treats a null return as an unknown name in this service. It uses that
   * both to reject a login and to allow a registration.
   */
  IdmUser retrieveByUserNameAndServiceId(String userName, String serviceId);

  IdmUser checkAndRetrieveByUserNameAndServiceId(String userName, String serviceId);

  IdmUser retrieveByTplinkIdAndServiceId(String tplinkId, String serviceId);

  IdmUser checkAndRetrieveByTplinkIdAndServiceId(String tplinkId, String serviceId);

  void deleteById(String userId);

  void deleteByGroupId(String serviceId, String groupId);

  void deleteByRoleId(String serviceId, final String roleId);

  void deleteByRoleIds(String serviceId, List<String> roleIds);

  Page<IdmUser> list(String serviceId, PageRequest pageRequest);

  List<IdmUserDetail> listUserDetails(String serviceId, String fuzzyField, String fuzzyWord);

  List<IdmUserDetail> listUserDetailsByRole(List<String> roleIds);

  List<IdmUser> listUsersByEmail(String serviceId, String email);

  List<IdmRole> listUserRolesByServiceId(String userId, String serviceId);

  List<IdmPermission> listUserPermissionsByServiceId(String userId, String serviceId);

  List<IdmApiRegistry> listUserApisByServiceId(String userId, String serviceId);

  void updateUserRoles(String userId, String serviceId, List<String> roleIds);

  void updateUserResources(String userId, String serviceId,
      List<IdmResource> resources);

  void assignRole(String userId, String serviceId, String roleId);

  void removeRole(String userId, String serviceId, String roleId);

  /**
   * The account id is passed along with the tplinkId and service id.
   */
  void activateTplinkIdUser(String tplinkId, String serviceId, String accountId);

  boolean isAdmin(String serviceId, String userId);

  boolean isSuperAdmin(String userId);

  boolean checkExistUserOfRole(String roleId);

  /**
   * IdmUserAccountStrategy sets roleIds and resources to null when it forwards only a name, email
   * and password change.
   */
  void updateUser(String serviceId, String userId, UpdateUserRequestDTO updateUserRequestDTO);

  /**
   * The arguments are the user name, the password as sent in the request, and the stored value
   * from IdmUser.getPassword. The strategies turn a false result into the wrong user name or
   * password error.
   */
  boolean validatePassword(String userName, String originalPassword, String encryptedPassword);

  void resetPassword(ResetPasswordRequestDTO resetPasswordRequestDTO);

  /**
   * Called with the IDM user id and the account id that a successful platform cloud login
   * returned.
   */
  void saveAccountId(String id, String accountId);

  void updateUserPwd(String userId, String newPwd);

  void clearAccountLock(String serviceId, String userName);
}
