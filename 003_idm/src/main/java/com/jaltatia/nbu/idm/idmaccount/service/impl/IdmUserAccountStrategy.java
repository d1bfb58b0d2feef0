/*
 * Handles accounts that live only in IDM, found by user name within a service. findUser goes
 * through IdmUserService.retrieveByUserNameAndServiceId and so never matches a tplinkId. Login
 * checks the stored password locally, and register refuses a taken name before adding a user with
 * no role ids or resources. updateAccountInfo needs a temp token for the purpose updateAccountInfo
 * and the current user id, and deletes it after the update. The reset email is unsupported.
 */
package com.jaltatia.nbu.idm.idmaccount.service.impl;

import com.jaltatia.nbu.idm.common.UserContextInfo;
import com.jaltatia.nbu.idm.common.util.TempTokenUtil;
import com.jaltatia.nbu.idm.exception.IdmException;
import com.jaltatia.nbu.idm.exception.IdmResultCode;
import com.jaltatia.nbu.idm.idmaccount.bean.IdmLoginSuccessInfo;
import com.jaltatia.nbu.idm.idmaccount.bean.IdmUser;
import com.jaltatia.nbu.idm.idmaccount.bean.IdmUserAddResult;
import com.jaltatia.nbu.idm.idmaccount.dto.LoginRequestDTO;
import com.jaltatia.nbu.idm.idmaccount.dto.UpdateAccountInfoRequestDTO;
import com.jaltatia.nbu.idm.idmaccount.dto.UpdateUserRequestDTO;
import com.jaltatia.nbu.idm.idmaccount.service.AccountStrategy;
import com.jaltatia.nbu.idm.idmaccount.service.IdmUserService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class IdmUserAccountStrategy implements AccountStrategy {

  private static final Logger log = LoggerFactory.getLogger(IdmUserAccountStrategy.class);

  @Autowired
  private IdmUserService idmUserService;
  @Autowired
  private TempTokenUtil tempTokenUtil;

  @Override
  public IdmLoginSuccessInfo login(LoginRequestDTO loginRequestDTO) {
    String userName = loginRequestDTO.getUserName();
    IdmUser found = findUser(userName, loginRequestDTO.getServiceId());

    if (found == null) {
      throw new IdmException(IdmResultCode.IDM_ACCOUNT_NOT_FOUND);
    }

    // There is no tplinkId branch here, unlike DefaultAccountStrategy: any user found by name is
    // checked against the stored password.
    if (!idmUserService.validatePassword(userName, loginRequestDTO.getPassword(),
        found.getPassword())) {
      throw new IdmException(IdmResultCode.IDM_ACCOUNT_WRONG_USERNAME_OR_PASSWORD);
    }
    log.info("{} login through IDM successfully.", userName);
    return IdmLoginSuccessInfo.builder()
        .userId(found.getId())
        .serviceId(found.getServiceId())
        .userName(userName)
        .email(found.getEmail())
        .loginType("idm")
        .build();
  }

  @Override
  public String checkExist(String serviceId, String userName) {
    IdmUser found = findUser(userName, serviceId);
    // No outside check is made, so the result is the IDM user id or null.
    return found == null ? null : found.getId();
  }

  /**
   * Register user.
   *
   * @param serviceId service id.
   * @param userName user name.
   * @param password password.
   * @param email email.
   * @return IdmUser object.
   */
  @Override
  public IdmUser register(String serviceId, String userName, String password, String email) {
    // A name already taken in this service raises IDM_ACCOUNT_ALREADY_EXIST before anything is
    // written.
    IdmUser idmUser = findUser(userName, serviceId);
    if (idmUser != null) {
      log.warn("{} already registered through idm.", userName);
      throw new IdmException(IdmResultCode.IDM_ACCOUNT_ALREADY_EXIST);
    }
    // Passes null for roleIds and resources; the user returned comes from the add result's
    // userInfo.
    IdmUserAddResult idmUserAddResult = idmUserService.addUser(serviceId, userName,
        password, email, null, null);
    return idmUserAddResult.getUserInfo();
  }


  @Override
  public void sendResetPasswordEmail(String userName) {
    log.warn("IDM user hasn't supported resetting now.");
    throw new IdmException(IdmResultCode.IDM_COMMON_METHOD_UNSUPPORTED);
  }

  @Override
  public void updateAccountInfo(UserContextInfo userContextInfo,
      UpdateAccountInfoRequestDTO updateAccountInfoRequestDTO) {
    String tempToken = updateAccountInfoRequestDTO.getTempToken();
    // Validation comes first, so nothing changes when the token fails for this purpose and user.
    // The purpose string must match the one passed to delete below.
    tempTokenUtil.validate(tempToken, "updateAccountInfo",
        userContextInfo.getUserId());
    // Copies only the name, email and password into the update; roleIds and resources are set to
    // null explicitly.
    UpdateUserRequestDTO updateUserRequestDTO = new UpdateUserRequestDTO();
    updateUserRequestDTO.setUserName(updateAccountInfoRequestDTO.getUserName());
    updateUserRequestDTO.setEmail(updateAccountInfoRequestDTO.getEmail());
    updateUserRequestDTO.setPassword(updateAccountInfoRequestDTO.getPassword());
    updateUserRequestDTO.setRoleIds(null);
    updateUserRequestDTO.setResources(null);
    idmUserService.updateUser(userContextInfo.getServiceId(),
        userContextInfo.getUserId(), updateUserRequestDTO);
    // Runs only after updateUser returns, so a failed update leaves the token undeleted.
    tempTokenUtil.delete(tempToken, "updateAccountInfo");
  }

  private IdmUser findUser(String userName, String serviceId) {
    // Both outcomes are logged at warn level. A hit returns the user and a miss returns null,
    // which login, checkExist and register use to tell an absent account from a present one.
    IdmUser found = idmUserService.retrieveByUserNameAndServiceId(userName, serviceId);
    if (found != null) {
      log.warn("Found user of userName {}.", userName);
      return found;
    }
    log.warn("Cannot find user by userName {}.", userName);
    return null;
  }

}
