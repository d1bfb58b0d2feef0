/*
 * Account strategy for users identified by a tplinkId. Credentials are checked by the platform
 * cloud, while IDM keeps one user record per service. Password login and token login both require
 * an active IDM user for that tplinkId and service, then call the platform cloud and store the
 * cloud account id on the user. Registration requires that no IDM user exists and that a cloud
 * login succeeds before adding one. Reset e-mails, account updates and tplinkId creation are
 * passed straight to PlatformCloudUserApi.
 */
package com.jaltatia.nbu.idm.idmaccount.service.impl;

import com.jaltatia.nbu.common.cloud.entity.LoginInfoV1;
import com.jaltatia.nbu.common.cloud.entity.LoginV1Req;
import com.jaltatia.nbu.idm.common.UserContextInfo;
import com.jaltatia.nbu.idm.exception.IdmException;
import com.jaltatia.nbu.idm.exception.IdmResultCode;
import com.jaltatia.nbu.idm.idmaccount.bean.IdmLoginSuccessInfo;
import com.jaltatia.nbu.idm.idmaccount.bean.IdmUser;
import com.jaltatia.nbu.idm.idmaccount.bean.IdmUserAddResult;
import com.jaltatia.nbu.idm.idmaccount.dto.LoginRequestDTO;
import com.jaltatia.nbu.idm.idmaccount.dto.UpdateAccountInfoRequestDTO;
import com.jaltatia.nbu.idm.idmaccount.service.AccountStrategy;
import com.jaltatia.nbu.idm.idmaccount.service.IdmUserService;
import com.jaltatia.nbu.idm.platformcloud.PlatformCloudUserApi;
import com.jaltatia.nbu.idm.platformcloud.bean.PlatformCloudUserInfo;
import com.jaltatia.nbu.idm.platformcloud.bean.PlatformCloudUserLogin;

import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Login strategy by tplinkId.
 *
 */
@Service
public class TplinkIdAccountStrategy implements AccountStrategy {

  private static final Logger log = LoggerFactory.getLogger(TplinkIdAccountStrategy.class);

  @Autowired
  private IdmUserService idmUserService;

  @Autowired
  private PlatformCloudUserApi platformCloudUserApi;

  @Override
  public IdmLoginSuccessInfo login(LoginRequestDTO dto) {
    // check username exist
    String tplinkId = dto.getUserName();
    String serviceId = dto.getServiceId();
    // A missing user throws IDM_ACCOUNT_NOT_FOUND, which LoginServiceImpl.login reports as a wrong
    // user name or password.
    IdmUser found = checkAndFindUser(tplinkId, serviceId);
    // Checked before any cloud call, so inactive accounts never reach the platform cloud.
    if (!found.isActive()) {
      log.warn("Account of tplinkId {} not active at IDM.", tplinkId);
      throw new IdmException(IdmResultCode.IDM_ACCOUNT_NOT_ACTIVE);
    }

    // login to cloud use tplinkId and password
    LoginInfoV1 loginInfoV1 = platformCloudUserApi.login(LoginV1Req.builder()
        .cloudUserName(tplinkId)
        .cloudPassword(dto.getPassword())
        .appType(dto.getAppType())
        .appVersion(dto.getAppVersion())
        .platform(dto.getPlatform())
        .terminalUUID(dto.getTerminalUUID())
        .refreshTokenNeeded(dto.getRefreshTokenNeeded())
        .build());
    // A cloud failure is not thrown here. The result is still returned carrying the cloud's error
    // code, and the account id is saved only on success.
    if (loginInfoV1.getErrorCode().equals(String.valueOf(IdmResultCode.SUCCESS.getCode()))) {
      log.info("{} login through TplinkId successfully.", tplinkId);
      idmUserService.saveAccountId(found.getId(), loginInfoV1.getAccountId());
    }
    // loginType is fixed to "tplinkid", and LoginServiceImpl passes it on when storing the
    // credential.
    return IdmLoginSuccessInfo.builder()
        .userId(found.getId())
        .serviceId(found.getServiceId())
        .tplinkId(tplinkId)
        .loginType("tplinkid")
        .info(loginInfoV1)
        .build();
  }

  /**
   * Login only use cloudToken and tplinkId.
   *
   * @param serviceId service id
   * @param tplinkId tplinkId
   * @param tplinkIdToken cloudToken for account in tplinkId
   *
   * @return IdmLoginSuccessInfo
   */
  public IdmLoginSuccessInfo loginByTplinkIdToken(String serviceId, String tplinkId,
      String tplinkIdToken) {
    // check username exist
    IdmUser found = checkAndFindUser(tplinkId, serviceId);
    if (!found.isActive()) {
      log.warn("Account of tplinkId {} not active at IDM.", tplinkId);
      throw new IdmException(IdmResultCode.IDM_ACCOUNT_NOT_ACTIVE);
    }

    // check exist (get user info) in cloud
    Optional<PlatformCloudUserInfo> platformCloudUserInfoOptional = platformCloudUserApi
        .getUser(tplinkIdToken, tplinkId);
    // The token is checked by fetching the user from the cloud, and an empty result fails the
    // login.
    if (!platformCloudUserInfoOptional.isPresent()) {
      log.warn("Cannot get user for token of tplinkId {} in platform cloud.", tplinkId);
      throw new IdmException(IdmResultCode.IDM_ACCOUNT_FAILED_TO_LOGIN);
    }
    PlatformCloudUserInfo platformCloudUserInfo = platformCloudUserInfoOptional.get();
    // The cloud user's e-mail must equal the tplinkId, so a valid token belonging to a different
    // account is rejected.
    if (!tplinkId.equals(platformCloudUserInfo.getEmail())) {
      log.warn("TplinkId {} not match the token.", tplinkId);
      throw new IdmException(IdmResultCode.IDM_ACCOUNT_WRONG_TPLINKID_OR_TOKEN);
    }

    // also process account id
    idmUserService.saveAccountId(found.getId(), platformCloudUserInfo.getAccountId());

    // info holds a PlatformCloudUserInfo, not a LoginInfoV1, so processLoginInfo skips its cloud
    // success check for this path.
    return IdmLoginSuccessInfo.builder()
        .userId(found.getId())
        .serviceId(found.getServiceId())
        .tplinkId(tplinkId)
        .loginType("tplinkid")
        .info(platformCloudUserInfoOptional.get())
        .build();
  }

  @Override
  public String checkExist(String serviceId, String tplinkId) {
    IdmUser found = findUser(tplinkId, serviceId);
    // Returns the IDM user id only when the user exists in IDM and the cloud check returns
    // non-null; otherwise it returns null. Short-circuiting means the cloud is not called when the
    // IDM lookup fails.
    if (found == null || platformCloudUserApi.checkExist(tplinkId) == null) {
      return null;
    }
    return found.getId();
  }

  @Override
  public IdmUser register(String serviceId, String tplinkId,
      String password, String email) {
    // check username not exist
    IdmUser idmUser = findUser(tplinkId, serviceId);
    // A tplinkId can be registered only once per service.
    if (idmUser != null) {
      log.warn("TplinkId {} already registered at IDM.", tplinkId);
      throw new IdmException(IdmResultCode.IDM_ACCOUNT_ALREADY_EXIST);
    }

    // validate the password
    Optional<PlatformCloudUserInfo> platformCloudUserInfoOptional =
        platformCloudUserApi.login(PlatformCloudUserLogin.builder()
        .cloudUserName(tplinkId)
        .password(password)
        .build());
    // The password is validated through a cloud login, and the cloud account id from that same
    // login is stored on the new user.
    if (!platformCloudUserInfoOptional.isPresent()) {
      log.warn("Cannot validate the password of tplinkId {}.", tplinkId);
      throw new IdmException(IdmResultCode.PLATFORM_CLOUD_WRONG_PASSWORD);
    }

    // add user
    IdmUserAddResult idmUserAddResult = idmUserService.addTplinkIdUser(serviceId, tplinkId,
        platformCloudUserInfoOptional.get().getAccountId(), null, null);
    return idmUserAddResult.getUserInfo();
  }

  /**
   * Register a tplinkId at platform cloud.
   *
   * @param tplinkId tplinkId
   * @param password password
   * @param countryCode country code
   */
  public void registerTplinkId(String tplinkId, String password, String countryCode) {
    platformCloudUserApi.register(tplinkId, password, countryCode);
  }

  @Override
  public void sendResetPasswordEmail(String tplinkId) {
    platformCloudUserApi.sendResetPasswordEmail(tplinkId);
  }

  @Override
  public void updateAccountInfo(UserContextInfo userContextInfo, UpdateAccountInfoRequestDTO dto) {
    platformCloudUserApi.updateAccountInfo(userContextInfo.getToken(),
        userContextInfo.getTplinkId(), dto.getUserName(), dto.getCountryCode());
  }

  /**
   * Cloud login for validate password.
   */
  public Optional<PlatformCloudUserInfo> validatePassword(String tplinkId, String password) {
    // An empty Optional means the cloud login did not succeed. LoginServiceImpl uses this before
    // issuing an updateAccountInfo temp token.
    return platformCloudUserApi.login(PlatformCloudUserLogin.builder()
        .cloudUserName(tplinkId)
        .password(password)
        .build());
  }

  // ---------------------------------------------private utility methods---------------

  /**
   * find user by tplinkId and service id.
   *
   * @return IdmUser
   */
  private IdmUser findUser(String tplinkId, String serviceId) {
    // Both outcomes are logged at warn level, and the result is null when no user matches.
    IdmUser found = idmUserService.retrieveByTplinkIdAndServiceId(tplinkId, serviceId);
    if (found != null) {
      log.warn("Found user of tplinkId {}.", tplinkId);
      return found;
    }
    log.warn("Cannot find user by tplinkId {}.", tplinkId);
    return null;
  }

  /**
   * Check idm user exist and then return if found.
   */
  private IdmUser checkAndFindUser(String tplinkId, String serviceId) {
    IdmUser found = findUser(tplinkId, serviceId);
    // Turns an absent user into IDM_ACCOUNT_NOT_FOUND, so callers of this method never receive
    // null.
    if (found == null) {
      throw new IdmException(IdmResultCode.IDM_ACCOUNT_NOT_FOUND);
    }
    return found;
  }
}
