/*
 * Handles accounts when the given name may be either an IDM user name or a tplinkId. Every lookup
 * goes through IdmUserService.retrieve. Login checks the local password when the user has a name;
 * otherwise, for an active tplinkId user, it forwards the credentials to the platform cloud.
 * checkExist also confirms tplinkId users with the platform cloud. Registration and the reset
 * email throw IllegalArgumentException, and account-info update is unsupported.
 */
package com.jaltatia.nbu.idm.idmaccount.service.impl;

import com.jaltatia.nbu.common.cloud.entity.LoginInfoV1;
import com.jaltatia.nbu.common.cloud.entity.LoginV1Req;
import com.jaltatia.nbu.idm.common.UserContextInfo;
import com.jaltatia.nbu.idm.exception.IdmException;
import com.jaltatia.nbu.idm.exception.IdmResultCode;
import com.jaltatia.nbu.idm.idmaccount.bean.IdmLoginSuccessInfo;
import com.jaltatia.nbu.idm.idmaccount.bean.IdmUser;
import com.jaltatia.nbu.idm.idmaccount.dto.LoginRequestDTO;
import com.jaltatia.nbu.idm.idmaccount.dto.UpdateAccountInfoRequestDTO;
import com.jaltatia.nbu.idm.idmaccount.service.AccountStrategy;
import com.jaltatia.nbu.idm.idmaccount.service.IdmUserService;
import com.jaltatia.nbu.idm.platformcloud.PlatformCloudUserApi;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

@Service
public class DefaultAccountStrategy implements AccountStrategy {

  private static final Logger log = LoggerFactory.getLogger(DefaultAccountStrategy.class);

  @Autowired
  private IdmUserService idmUserService;

  @Autowired
  private PlatformCloudUserApi platformCloudUserApi;

  @Override
  public IdmLoginSuccessInfo login(LoginRequestDTO loginRequestDTO) {
    String userName = loginRequestDTO.getUserName();
    IdmUser found = findUser(userName, loginRequestDTO.getServiceId());

    if (found == null) {
      throw new IdmException(IdmResultCode.IDM_ACCOUNT_NOT_FOUND);
    }

    // first try to validate as IDM user.
    if (!StringUtils.isEmpty(found.getName())) {
      // This branch wins when a user has both a name and a tplinkId, so such a user is never
      // checked against the platform cloud.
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

    // validate as TPLinkId user.
    if (!StringUtils.isEmpty(found.getTplinkId())) {
      // An inactive tplinkId user is refused before any call to the platform cloud.
      if (!found.isActive()) {
        log.warn("Account of tplinkId {} not active at IDM.", userName);
        throw new IdmException(IdmResultCode.IDM_ACCOUNT_NOT_ACTIVE);
      }
      // Passes the request's app type, version, platform, terminal and refresh-token fields
      // through as given, with the login name as the cloud user name.
      LoginInfoV1 loginInfoV1 = platformCloudUserApi.login(LoginV1Req.builder()
          .cloudUserName(userName)
          .cloudPassword(loginRequestDTO.getPassword())
          .appType(loginRequestDTO.getAppType())
          .appVersion(loginRequestDTO.getAppVersion())
          .platform(loginRequestDTO.getPlatform())
          .terminalUUID(loginRequestDTO.getTerminalUUID())
          .refreshTokenNeeded(loginRequestDTO.getRefreshTokenNeeded())
          .build());
      // The cloud error code is a string, so the SUCCESS code number goes through String.valueOf
      // before the comparison.
      if (loginInfoV1.getErrorCode().equals(String.valueOf(IdmResultCode.SUCCESS.getCode()))) {
        log.info("{} login through TplinkId successfully.", userName);
        // The account id is stored only when the cloud reports success.
        idmUserService.saveAccountId(found.getId(), loginInfoV1.getAccountId());
      }
      // Returned whether or not the cloud login succeeded, so the caller must read the cloud
      // result in info to learn the outcome. tplinkId is filled in here instead of userName and
      // email.
      return IdmLoginSuccessInfo.builder()
          .userId(found.getId())
          .serviceId(found.getServiceId())
          .tplinkId(userName)
          .loginType("tplinkid")
          .info(loginInfoV1)
          .build();
    }

    // Users with neither userName nor tplinkId should not exist.
    log.warn("Missing userName and tplinkId for userId {}.", found.getId());
    // Uses the same code as a bad password, so the caller cannot tell this data case apart from
    // wrong credentials.
    throw new IdmException(IdmResultCode.IDM_ACCOUNT_WRONG_USERNAME_OR_PASSWORD);
  }

  @Override
  public String checkExist(String serviceId, String userName) {
    IdmUser found = findUser(userName, serviceId);
    if (found == null) {
      return null;
    }

    // for tplinkId users, we should double check existing at platform cloud.
    if (!StringUtils.isEmpty(found.getTplinkId())) {
      // Any non-null answer counts as existing. A null answer reports the user as absent even
      // though IDM holds a record.
      if (platformCloudUserApi.checkExist(found.getTplinkId()) != null) {
        return found.getId();
      } else {
        log.warn("TplinkId {} not exist at platform cloud.", found.getTplinkId());
        return null;
      }
    }

    // A user found by name needs no outside check.
    return found.getId();
  }

  @Override
  public IdmUser register(String serviceId, String userName, String password, String email) {
    // The helper always throws, so the null return is never reached.
    handleRequiredLoginTypeMethod();
    return null;
  }

  @Override
  public void sendResetPasswordEmail(String userName) {
    handleRequiredLoginTypeMethod();
  }

  @Override
  public void updateAccountInfo(UserContextInfo userContextInfo,
      UpdateAccountInfoRequestDTO updateAccountInfoRequestDTO) {
    // Always throws, while IdmUserAccountStrategy does support this operation.
    throw new IdmException(IdmResultCode.IDM_COMMON_METHOD_UNSUPPORTED);
  }

  /**
   * Shared by login and checkExist, so both resolve a name the same way, as a user name or a
   * tplinkId.
   */
  private IdmUser findUser(String userName, String serviceId) {
    return idmUserService.retrieve(userName, serviceId);
  }

  /**
   * Logs and then throws IllegalArgumentException with a fixed message. It is used by operations
   * that cannot run without a concrete login type.
   */
  private void handleRequiredLoginTypeMethod() {
    String message = "A loginType must be specific.";
    log.warn(message);
    throw new IllegalArgumentException(message);
  }

}
