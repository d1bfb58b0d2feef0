/*
 * Routes account operations to a strategy chosen by login type. It wraps password login and
 * tplinkId-token login with a service lookup, a lockout check and session creation. Each login
 * first resolves the service, which also puts its id into UserContext. It then delegates to a
 * strategy, and processLoginInfo issues a token, persists the credential and stores roles on the
 * thread's UserContext. Wrong-password logins are counted per service and user through
 * RateLimiter, and reaching the service's maximum locks the account in CredentialStorage, which
 * login checks first. Temp tokens are issued for reset or account-update events.
 */
package com.jaltatia.nbu.idm.idmaccount.service.impl;

import static com.jaltatia.nbu.idm.exception.IdmResultCode.IDM_ACCOUNT_FAILED_TO_LOGIN;
import static com.jaltatia.nbu.idm.exception.IdmResultCode.IDM_ACCOUNT_LOCKED;
import static com.jaltatia.nbu.idm.exception.IdmResultCode.IDM_ACCOUNT_NOT_FOUND;
import static com.jaltatia.nbu.idm.exception.IdmResultCode.IDM_ACCOUNT_RETRY_TIMES_LEFT;
import static com.jaltatia.nbu.idm.exception.IdmResultCode.IDM_ACCOUNT_UNSUPPORTED_LOGIN_TYPE;
import static com.jaltatia.nbu.idm.exception.IdmResultCode.IDM_ACCOUNT_WRONG_USERNAME_OR_PASSWORD;
import static com.jaltatia.nbu.idm.exception.IdmResultCode.IDM_PARAMS_INVALID;
import static com.jaltatia.nbu.idm.exception.IdmResultCode.PLATFORM_CLOUD_WRONG_PASSWORD;
import static com.jaltatia.nbu.idm.exception.IdmResultCode.SUCCESS;

import com.jaltatia.nbu.common.cloud.entity.LoginInfoV1;
import com.jaltatia.nbu.idm.common.UserContext;
import com.jaltatia.nbu.idm.common.UserContextInfo;
import com.jaltatia.nbu.idm.common.credential.CredentialStorage;
import com.jaltatia.nbu.idm.common.ratelimit.RateLimiter;
import com.jaltatia.nbu.idm.common.util.AssertUtil;
import com.jaltatia.nbu.idm.common.util.TempTokenUtil;
import com.jaltatia.nbu.idm.common.util.TokenUtil;
import com.jaltatia.nbu.idm.common.util.Utils;
import com.jaltatia.nbu.idm.exception.IdmException;
import com.jaltatia.nbu.idm.exception.IdmResultCode;
import com.jaltatia.nbu.idm.idmaccount.bean.IdmAccountInfo;
import com.jaltatia.nbu.idm.idmaccount.bean.IdmLoginSuccessInfo;
import com.jaltatia.nbu.idm.idmaccount.bean.IdmUser;
import com.jaltatia.nbu.idm.idmaccount.dto.ApplyTempTokenRequestDTO;
import com.jaltatia.nbu.idm.idmaccount.dto.LoginRequestDTO;
import com.jaltatia.nbu.idm.idmaccount.dto.ResetPasswordRequestDTO;
import com.jaltatia.nbu.idm.idmaccount.dto.UpdateAccountInfoRequestDTO;
import com.jaltatia.nbu.idm.idmaccount.service.AccountStrategy;
import com.jaltatia.nbu.idm.idmaccount.service.IdmUserService;
import com.jaltatia.nbu.idm.idmaccount.service.LoginService;
import com.jaltatia.nbu.idm.idmrole.bean.IdmRole;
import com.jaltatia.nbu.idm.idmservice.bean.IdmService;
import com.jaltatia.nbu.idm.idmservice.service.IdmServiceService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.modelmapper.ModelMapper;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

/**
 * The implementation of {@link LoginService}.
 *
 */
@Service
public class LoginServiceImpl implements LoginService {

  private static final Logger log = LoggerFactory.getLogger(LoginServiceImpl.class);

  @Autowired
  private IdmServiceService idmServiceService;

  @Autowired
  private IdmUserService idmUserService;

  @Autowired
  private TplinkIdAccountStrategy tplinkIdAccountStrategy;

  @Autowired
  private IdmUserAccountStrategy idmUserAccountStrategy;

  @Autowired
  private DefaultAccountStrategy defaultAccountStrategy;

  @Autowired
  private CredentialStorage credentialStorage;

  @Autowired
  private TempTokenUtil tempTokenUtil;

  @Autowired
  private RateLimiter rateLimiter;

  /**
   * Built on the first getAccountStrategy call, with lower-case login types as keys. volatile
   * makes a fully built map visible to other threads; if two threads race, each builds an equal
   * map and the last assignment wins.
   */
  private volatile Map<String, AccountStrategy> accountStrategyMap;

  private ModelMapper modelMapper = Utils.getModelMapper();

  @Override
  public String checkExist(String serviceId, String loginType, String userName) {
    // An empty login type falls back to defaultAccountStrategy; see getAccountStrategy.
    return getAccountStrategy(loginType).checkExist(serviceId, userName);
  }

  @Override
  public IdmLoginSuccessInfo login(LoginRequestDTO dto) {
    // verify username and password
    String userName = dto.getUserName();
    // The service is resolved first so that the lock check and every later step use its id, even
    // when the caller gave only a name. The id is written back into dto so the strategy sees it
    // too.
    IdmService idmService = checkAndGetIdmService(dto.getServiceId(), dto.getServiceName());
    dto.setServiceId(idmService.getId());
    // Runs before the credentials are tried, so a locked account is refused without calling the
    // strategy. The message carries the service's configured lock duration.
    if (credentialStorage.isLocked(userName, idmService.getId())) {
      throw buildAccountLockedException(idmService.getAccountLockedTimeMs());
    }
    try {
      IdmLoginSuccessInfo loginInfo = getAccountStrategy(dto.getLoginType()).login(dto);
      // Passes the login type that the strategy set on the result rather than the one in dto, so
      // the stored type matches the strategy that actually handled the login.
      processLoginInfo(idmService, loginInfo, loginInfo.getLoginType());

      // Resets this user's lock state for the service once the strategy has returned without
      // throwing.
      idmUserService.clearAccountLock(idmService.getId(), userName);
      return loginInfo;
    } catch (IdmException e) {
      // if user not found, report it as wrong username or password
      if (e.getCode() == IdmResultCode.IDM_ACCOUNT_NOT_FOUND.getCode()) {
        // Not-found is reported with the same code as a wrong password, so callers cannot tell
        // whether the user name exists. These failures are not counted toward lockout.
        throw new IdmException(IDM_ACCOUNT_WRONG_USERNAME_OR_PASSWORD);
      }

      // if wrong password, increase error counter and if necessary lock the account
      if (e.getCode() == IDM_ACCOUNT_WRONG_USERNAME_OR_PASSWORD.getCode()) {
        // Counts the failure and throws a locked, retries-left or plain wrong-password exception,
        // depending on the count.
        handleWrongPasswordException(idmService, userName);
        throw new IdmException(IDM_ACCOUNT_FAILED_TO_LOGIN);
      }
      // Other failures, such as an unsupported login type or an inactive account, propagate
      // unchanged.
      throw e;
    }
  }

  @Override
  public IdmLoginSuccessInfo loginByTplinkIdToken(String serviceId, String serviceName,
      String tplinkId, String tplinkIdToken) {
    // Token login skips the lock check and the failure counting that login does, and it always
    // records the type as "tplinkid".
    IdmService idmService = checkAndGetIdmService(serviceId, serviceName);
    IdmLoginSuccessInfo loginInfo = tplinkIdAccountStrategy
        .loginByTplinkIdToken(idmService.getId(), tplinkId, tplinkIdToken);
    processLoginInfo(idmService, loginInfo, "tplinkid");
    return loginInfo;
  }

  @Override
  public void logout(String token) {
    credentialStorage.clear(token);
  }

  @Override
  public IdmUser register(String serviceId, String loginType, String userName,
      String password, String email) {
    return getAccountStrategy(loginType).register(serviceId, userName, password, email);
  }

  @Override
  public void sendResetPasswordEmail(String loginType, String userName) {
    getAccountStrategy(loginType).sendResetPasswordEmail(userName);
  }

  @Override
  public String applyTempToken(ApplyTempTokenRequestDTO dto) {
    String userName = dto.getUserName();
    String serviceId = dto.getServiceId();
    // The user is looked up by name within the service directly; there is no dispatch by login
    // type here.
    IdmUser idmUser = idmUserService.retrieve(userName, serviceId);

    // check user exist
    if (idmUser == null) {
      throw new IdmException(IDM_ACCOUNT_NOT_FOUND);
    }
    String event = dto.getEvent();

    // check event
    if (event.equalsIgnoreCase("resetPassword")) {
      event = "resetPassword";
    } else if (event.equalsIgnoreCase("updateAccountInfo")) {
      event = "updateAccountInfo";

      // check password
      String tplinkId = idmUser.getTplinkId();
      String password = dto.getPassword();
      // An update requires the current password. Users without a tplinkId are checked against the
      // stored password hash, and tplinkId users are checked by a login to the platform cloud.
      AssertUtil.nonEmpty(password);
      if (StringUtils.isEmpty(tplinkId)) {
        // new account
        idmUserService.validatePassword(userName, password, idmUser.getPassword());
      } else {
        // tplinkId
        if (!tplinkIdAccountStrategy.validatePassword(userName, password).isPresent()) {
          throw new IdmException(PLATFORM_CLOUD_WRONG_PASSWORD);
        }
      }
    } else {
      log.warn("Unsupported event for temp token.");
      throw new IdmException(IDM_PARAMS_INVALID);
    }

    // generate temp token, persist and return
    String tempToken = tempTokenUtil.genTempToken();
    // Persists the token together with the normalized event, the user id and the caller-supplied
    // ttl.
    tempTokenUtil.persistTempToken(tempToken, event, idmUser.getId(), dto.getTtl());
    return tempToken;
  }

  @Override
  public void resetPassword(ResetPasswordRequestDTO dto) {
    idmUserService.resetPassword(dto);
  }

  @Override
  public void updateAccountInfo(UserContextInfo userContextInfo, UpdateAccountInfoRequestDTO dto) {
    getAccountStrategy(userContextInfo.getLoginType()).updateAccountInfo(userContextInfo, dto);
  }

  //--------------------------Private utility methods start--------------------------

  /**
   * Get AccountStrategy based on login type.
   */
  private AccountStrategy getAccountStrategy(String loginType) {
    if (accountStrategyMap == null) {
      Map<String, AccountStrategy> strategyMap = new HashMap<>();
      strategyMap.put("tplinkid", tplinkIdAccountStrategy);
      strategyMap.put("idm", idmUserAccountStrategy);
      accountStrategyMap = strategyMap;
    }
    // Null or empty falls back to the default strategy before lowercasing, so no null is
    // dereferenced. Matching is case-insensitive: "IDM" selects idmUserAccountStrategy, and any
    // unknown value throws unsupported login type.
    if (StringUtils.isEmpty(loginType)) {
      return defaultAccountStrategy;
    }
    loginType = loginType.toLowerCase();
    AccountStrategy accountStrategy = accountStrategyMap.get(loginType);
    if (accountStrategy == null) {
      log.warn("Not supported login type {}.", loginType);
      throw new IdmException(IDM_ACCOUNT_UNSUPPORTED_LOGIN_TYPE);
    }
    return accountStrategy;
  }

  /**
   * Get idmService by id first and then service name and set into UserContext.
   */
  private IdmService checkAndGetIdmService(String serviceId, String serviceName) {
    IdmService idmService = idmServiceService.checkAndRetrieve(serviceId, serviceName);
    // Replaces the thread's UserContext with one that holds only the service id; processLoginInfo
    // later adds roles to this same object.
    UserContext.set(UserContextInfo.builder()
        .serviceId(idmService.getId())
        .build());
    return idmService;
  }

  /**
   * Utility method to process user id including values persist and return.
   */
  private void processLoginInfo(IdmService idmService, IdmLoginSuccessInfo loginInfo,
      String loginType) {
    // Cloud-backed logins carry a LoginInfoV1. If its error code is not SUCCESS, loginInfo is
    // returned with no token, stored credential or roles, so the caller sees the cloud's error.
    // Any other info type always proceeds.
    if (loginInfo.getInfo() instanceof LoginInfoV1
        && !checkCloudResp((LoginInfoV1) loginInfo.getInfo())) {
      return; // cloud response value not success
    }
    String userId = loginInfo.getUserId();

    // set login type, service info and token
    loginInfo.setLoginType(loginType);
    loginInfo.setServiceInfo(idmService);
    // The token lifetime is the ttlMs that the strategy put on loginInfo.
    String token = TokenUtil.createToken(userId, loginInfo.getTtlMs());
    loginInfo.setToken(token);
    // One timestamp serves as both the login time and the last refresh time, so the two match
    // exactly.
    Long currentTime = System.currentTimeMillis();
    loginInfo.setLoginTimestamp(currentTime);

    // save credential info
    IdmAccountInfo accountInfo = modelMapper.map(loginInfo, IdmAccountInfo.class);
    accountInfo.setLastRefreshTimestamp(currentTime);
    credentialStorage.persist(accountInfo, loginInfo.getTtlMs(),
        idmService.getLoginNumLimit());

    // set IdmLoginSuccessInfo and set into threadlocal
    // roles and groups
    List<IdmRole> roles = idmUserService
        .listUserRolesByServiceId(userId, idmService.getId()).stream()
        .map(idmRole -> modelMapper.map(idmRole, IdmRole.class))
        .collect(Collectors.toList());
    loginInfo.setRoles(roles);
    // Group ids are always returned as null.
    loginInfo.setGroupIds(null);

    // Depends on checkAndGetIdmService having set UserContext earlier in the same thread.
    UserContext.get().setRoles(roles);
  }

  /**
   * Construct account locked exception with locked time.
   */
  private IdmException buildAccountLockedException(Long lockedTimeMs) {
    // The message is the base lock text followed by the duration; for example, 600000 produces
    // text ending in "600000ms".
    return new IdmException(IDM_ACCOUNT_LOCKED.getCode(), IDM_ACCOUNT_LOCKED.getMsg()
        + lockedTimeMs + "ms");
  }

  /**
   * When get wrong password exception, add counter and if necessary add lock info.
   */
  private void handleWrongPasswordException(IdmService idmService, String userName) {
    String serviceId = idmService.getId();
    Long lockedTimeMs = idmService.getAccountLockedTimeMs();

    // rate limit related values
    Long retryTimeWindowsSecs = idmService.getAccountRetryTimeWindowsSecs();
    Integer maxRetryTimes = idmService.getAccountMaxRetryTimes();

    // Failures are counted only when the service defines a lock time, a retry window and a maximum
    // retry count; otherwise every failure is a plain wrong-password error.
    if (lockedTimeMs != null && retryTimeWindowsSecs != null && maxRetryTimes != null) {
      Integer warnTimes = idmService.getAccountWarnTimes();
      String key = Utils.genLoginKey(serviceId, userName);
      // The key combines service and user. The code treats -1 as already locked and any other
      // value as the failure count within the window.
      long currentErrorTimes = rateLimiter.acquire(key, maxRetryTimes, retryTimeWindowsSecs);
      if (currentErrorTimes == -1) {  // already locked
        throw buildAccountLockedException(lockedTimeMs);
      } else if (currentErrorTimes == maxRetryTimes) {  // error times reach limit
        credentialStorage.lock(userName, serviceId, lockedTimeMs);
        throw buildAccountLockedException(lockedTimeMs);
      } else if (warnTimes != null && currentErrorTimes >= warnTimes) {
        // user need to warn
        throw new IdmException(IDM_ACCOUNT_RETRY_TIMES_LEFT.getCode(),
            IDM_ACCOUNT_RETRY_TIMES_LEFT.getMsg() + (maxRetryTimes - currentErrorTimes));
      }
    }
    // Reached when counting is disabled, or when the count is below the warning threshold or no
    // threshold is set.
    throw new IdmException(IDM_ACCOUNT_WRONG_USERNAME_OR_PASSWORD);
  }

  /**
   * Check cloud response is success.
   */
  private boolean checkCloudResp(LoginInfoV1 loginInfo) {
    // Compares the cloud error code as a string with SUCCESS's numeric code; a null error code
    // throws NullPointerException.
    return loginInfo.getErrorCode().equals(String.valueOf(SUCCESS.getCode()));
  }

  // -------------------------Private utility methods end--------------------------
}
