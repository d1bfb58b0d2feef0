/*
 * Implements the login client within the same process by calling the injected login request
 * handler directly. Calls that carry a token first store it in the user context as a
 * UserContextInfo holding only that token, then invoke the handler. Calls without a token go
 * straight to the handler. Every method catches any Exception and turns it into an error response
 * via GlobalExceptionUtil, so callers get an IdmResponse back instead of a thrown exception.
 */
package com.jaltatia.nbu.idm.idmaccount.client.impl;

import com.jaltatia.nbu.idm.common.IdmResponse;
import com.jaltatia.nbu.idm.common.UserContext;
import com.jaltatia.nbu.idm.common.UserContextInfo;
import com.jaltatia.nbu.idm.common.util.GlobalExceptionUtil;
import com.jaltatia.nbu.idm.idmaccount.bean.IdmLoginSuccessInfo;
import com.jaltatia.nbu.idm.idmaccount.bean.IdmUser;
import com.jaltatia.nbu.idm.idmaccount.client.IdmLoginClient;
import com.jaltatia.nbu.idm.idmaccount.dto.ApplyTempTokenRequestDTO;
import com.jaltatia.nbu.idm.idmaccount.dto.CheckExistRequestDTO;
import com.jaltatia.nbu.idm.idmaccount.dto.CheckExistResponseDTO;
import com.jaltatia.nbu.idm.idmaccount.dto.LoginByTplinkIdTokenRequestDTO;
import com.jaltatia.nbu.idm.idmaccount.dto.LoginRequestDTO;
import com.jaltatia.nbu.idm.idmaccount.dto.RegisterRequestDTO;
import com.jaltatia.nbu.idm.idmaccount.dto.ResetPasswordRequestDTO;
import com.jaltatia.nbu.idm.idmaccount.dto.SendResetEmailRequestDTO;
import com.jaltatia.nbu.idm.idmaccount.dto.UpdateAccountInfoRequestDTO;
import com.jaltatia.nbu.idm.idmaccount.handler.IdmLoginRequestHandler;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class IdmLoginClientLocalImpl implements IdmLoginClient {

    /**
     * Injected by Spring; all nine methods delegate to it.
     */
    @Autowired
    private IdmLoginRequestHandler handler;

    @Override
    public IdmResponse<CheckExistResponseDTO> checkExist(String adminToken, CheckExistRequestDTO dto) {
        try {
            // The admin token must be in the context before the handler runs, because the handler
            // method takes only the DTO.
            UserContext.set(UserContextInfo.builder().token(adminToken).build());
            return handler.checkExist(dto);
        } catch (Exception e) {
            return GlobalExceptionUtil.handleException(e);
        }
    }

    @Override
    public IdmResponse<IdmLoginSuccessInfo> login(LoginRequestDTO dto) {
        try {
            // No token is set here; the login credentials travel in the DTO.
            return handler.login(dto);
        } catch (Exception e) {
            return GlobalExceptionUtil.handleException(e);
        }
    }

    @Override
    public IdmResponse<IdmLoginSuccessInfo> loginByTplinkIdToken(LoginByTplinkIdTokenRequestDTO dto) {
        try {
            return handler.loginByTplinkIdToken(dto);
        } catch (Exception e) {
            return GlobalExceptionUtil.handleException(e);
        }
    }

    @Override
    public IdmResponse logout(String token) {
        try {
            // The handler's logout takes no arguments, so the token reaches it only through the
            // context set on this line.
            UserContext.set(UserContextInfo.builder().token(token).build());
            return handler.logout();
        } catch (Exception e) {
            return GlobalExceptionUtil.handleException(e);
        }
    }

    @Override
    public IdmResponse<IdmUser> register(RegisterRequestDTO dto) {
        try {
            // Registration runs without putting any token in the context.
            return handler.register(dto);
        } catch (Exception e) {
            return GlobalExceptionUtil.handleException(e);
        }
    }

    @Override
    public IdmResponse sendResetEmail(SendResetEmailRequestDTO dto) {
        try {
            return handler.sendResetEmail(dto);
        } catch (Exception e) {
            return GlobalExceptionUtil.handleException(e);
        }
    }

    @Override
    public IdmResponse resetPassword(ResetPasswordRequestDTO dto) {
        try {
            return handler.resetPassword(dto);
        } catch (Exception e) {
            return GlobalExceptionUtil.handleException(e);
        }
    }

    @Override
    public IdmResponse updateAccountInfo(String token, UpdateAccountInfoRequestDTO dto) {
        try {
            // Here the context carries the user's own token rather than an admin token, and only
            // the DTO is passed as an argument.
            UserContext.set(UserContextInfo.builder().token(token).build());
            return handler.updateAccountInfo(dto);
        } catch (Exception e) {
            return GlobalExceptionUtil.handleException(e);
        }
    }

    @Override
    public IdmResponse applyTempToken(ApplyTempTokenRequestDTO dto) {
        try {
            // Like login, applying for a temporary token sets no context first.
            return handler.applyTempToken(dto);
        } catch (Exception e) {
            return GlobalExceptionUtil.handleException(e);
        }
    }
}
