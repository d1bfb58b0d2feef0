/*
 * Declares the account operations that differ by kind of account: login, existence check,
 * registration, reset-password email and account-info update. DefaultAccountStrategy and
 * IdmUserAccountStrategy implement it.
 */
package com.jaltatia.nbu.idm.idmaccount.service;

import com.jaltatia.nbu.idm.common.UserContextInfo;
import com.jaltatia.nbu.idm.idmaccount.bean.IdmLoginSuccessInfo;
import com.jaltatia.nbu.idm.idmaccount.bean.IdmUser;
import com.jaltatia.nbu.idm.idmaccount.dto.LoginRequestDTO;
import com.jaltatia.nbu.idm.idmaccount.dto.UpdateAccountInfoRequestDTO;

public interface AccountStrategy {

  IdmLoginSuccessInfo login(LoginRequestDTO loginRequestDTO);

  String checkExist(String serviceId, String userName);

  IdmUser register(String serviceId, String userName, String password, String email);

  void sendResetPasswordEmail(String userName);

  void updateAccountInfo(UserContextInfo userContextInfo, UpdateAccountInfoRequestDTO
      updateAccountInfoRequestDTO);
}
