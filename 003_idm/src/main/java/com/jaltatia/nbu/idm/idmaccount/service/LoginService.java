/*
 * Declares the account entry points for callers: existence check, login by credentials or by
 * tplinkId token, logout, registration, reset-password email, temp-token issue, password reset and
 * account-info update. checkExist, register and sendResetPasswordEmail take a loginType string
 * that the matching AccountStrategy methods do not take. updateAccountInfo has the same shape as
 * in AccountStrategy.
 */
package com.jaltatia.nbu.idm.idmaccount.service;

import com.jaltatia.nbu.idm.common.UserContextInfo;
import com.jaltatia.nbu.idm.idmaccount.bean.IdmLoginSuccessInfo;
import com.jaltatia.nbu.idm.idmaccount.bean.IdmUser;
import com.jaltatia.nbu.idm.idmaccount.dto.ApplyTempTokenRequestDTO;
import com.jaltatia.nbu.idm.idmaccount.dto.LoginRequestDTO;
import com.jaltatia.nbu.idm.idmaccount.dto.ResetPasswordRequestDTO;
import com.jaltatia.nbu.idm.idmaccount.dto.UpdateAccountInfoRequestDTO;

public interface LoginService {

  String checkExist(String serviceId, String loginType, String userName);

  /**
   * Login service.
   *
   * @param loginRequestDTO request body.
   *
   * @return result.
   */
  IdmLoginSuccessInfo login(LoginRequestDTO loginRequestDTO);

  IdmLoginSuccessInfo loginByTplinkIdToken(String serviceId, String serviceName, String tplinkId,
      String tplinkIdToken);

  void logout(String token);

  IdmUser register(String serviceId, String loginType, String userName, String password,
      String email);

  void sendResetPasswordEmail(String loginType, String userName);

  String applyTempToken(ApplyTempTokenRequestDTO applyTempTokenRequestDTO);

  void resetPassword(ResetPasswordRequestDTO resetPasswordRequestDTO);

  void updateAccountInfo(UserContextInfo userContextInfo, UpdateAccountInfoRequestDTO
      updateAccountInfoRequestDTO);

}
