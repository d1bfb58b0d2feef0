/*
 * Exposes the account entry points as thin adapters: existence check, password and tplink-id
 * login, logout, registration, password reset, account update and temporary tokens. Each method
 * passes request fields to LoginService and wraps the result in an IdmResponse. Methods marked
 * IdmAuth read the caller's UserContextInfo from UserContext to get the service id, the token or
 * the full context. The unmarked methods take everything they need from the request DTO, including
 * the service id where one is passed. Only login sets the response code and message, copying them
 * from a LoginInfoV1 result.
 */
package com.jaltatia.nbu.idm.idmaccount.handler;

import com.jaltatia.nbu.common.cloud.entity.LoginInfoV1;
import com.jaltatia.nbu.idm.common.IdmResponse;
import com.jaltatia.nbu.idm.common.UserContext;
import com.jaltatia.nbu.idm.common.UserContextInfo;
import com.jaltatia.nbu.idm.common.annotation.IdmAuth;
import com.jaltatia.nbu.idm.exception.IdmResultCode;
import com.jaltatia.nbu.idm.idmaccount.bean.IdmLoginSuccessInfo;
import com.jaltatia.nbu.idm.idmaccount.bean.IdmUser;
import com.jaltatia.nbu.idm.idmaccount.dto.ApplyTempTokenRequestDTO;
import com.jaltatia.nbu.idm.idmaccount.dto.CheckExistRequestDTO;
import com.jaltatia.nbu.idm.idmaccount.dto.CheckExistResponseDTO;
import com.jaltatia.nbu.idm.idmaccount.dto.LoginByTplinkIdTokenRequestDTO;
import com.jaltatia.nbu.idm.idmaccount.dto.LoginRequestDTO;
import com.jaltatia.nbu.idm.idmaccount.dto.RegisterRequestDTO;
import com.jaltatia.nbu.idm.idmaccount.dto.ResetPasswordRequestDTO;
import com.jaltatia.nbu.idm.idmaccount.dto.SendResetEmailRequestDTO;
import com.jaltatia.nbu.idm.idmaccount.dto.UpdateAccountInfoRequestDTO;
import com.jaltatia.nbu.idm.idmaccount.service.LoginService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.util.StringUtils;

@Component
public class IdmLoginRequestHandler {
    private static final Logger log = LoggerFactory.getLogger(IdmLoginRequestHandler.class);
    @Autowired
    private LoginService loginService;

    /**
     * 校验用户是否存在
     */
    @IdmAuth(requiredAdmin = true)
    public IdmResponse<CheckExistResponseDTO> checkExist(CheckExistRequestDTO dto) {
        // The user id is resolved within the caller's service, taken from the context rather than
        // the DTO; the login type and user name come from the request.
        UserContextInfo userContextInfo = UserContext.get();
        String uid = loginService.checkExist(userContextInfo.getServiceId(), dto.getLoginType(), dto.getUserName());
        // exist is derived from the returned id, and StringUtils.isEmpty treats both null and ""
        // as empty. A null uid gives userId null with exist false, while "u1" gives userId "u1"
        // with exist true.
        return IdmResponse.<CheckExistResponseDTO>builder()
                .data(CheckExistResponseDTO.builder().userId(uid).exist(!StringUtils.isEmpty(uid)).build())
                .build();
    }

    /**
     * 用户登录
     */
    public IdmResponse<IdmLoginSuccessInfo> login(LoginRequestDTO dto) {
        IdmLoginSuccessInfo idmLoginSuccessInfo = loginService.login(dto);
        // When the service returns a LoginInfoV1 as info, its error code and message become the
        // response's code and msg, and data still carries the whole login result. Any other info
        // type keeps the builder's default code.
        if (idmLoginSuccessInfo.getInfo() instanceof LoginInfoV1) {
            LoginInfoV1 loginInfoV1 = (LoginInfoV1) idmLoginSuccessInfo.getInfo();
            // Integer.parseInt throws NumberFormatException if the error code is null or not
            // numeric: "1001" becomes 1001, but "E1" fails.
            int errorCode = loginInfoV1 != null ? Integer.parseInt(loginInfoV1.getErrorCode()) : IdmResultCode.PLATFORM_CLOUD_ERROR.getCode();
            String msg = loginInfoV1 != null ? loginInfoV1.getErrorMsg() : "loginInfoV1 not exist.";
            return IdmResponse.<IdmLoginSuccessInfo>builder().code(errorCode).msg(msg).data(idmLoginSuccessInfo).build();
        }
        return IdmResponse.<IdmLoginSuccessInfo>builder().data(idmLoginSuccessInfo).build();
    }

    /**
     * 使用tplink-id token登录
     */
    public IdmResponse<IdmLoginSuccessInfo> loginByTplinkIdToken(LoginByTplinkIdTokenRequestDTO dto) {
        // There is no IdmAuth here, so no context is read: the service id and name come from the
        // DTO along with the tplink id and its token.
        IdmLoginSuccessInfo idmLoginSuccessInfo = loginService.loginByTplinkIdToken(dto.getServiceId(), dto.getServiceName(), dto.getTplinkId(), dto.getTplinkIdToken());
        return IdmResponse.<IdmLoginSuccessInfo>builder().data(idmLoginSuccessInfo).build();
    }


    /**
     * 用户登出
     */
    @IdmAuth
    public IdmResponse logout() {
        UserContextInfo userContextInfo = UserContext.get();
        // Logout acts on the token held in the caller's context, so it needs no request body.
        loginService.logout(userContextInfo.getToken());
        return IdmResponse.builder()
                .build();
    }

    /**
     * 用户注册
     */
    public IdmResponse<IdmUser> register(RegisterRequestDTO dto) {
        // Registration runs without a caller context, so the target service id is supplied in the
        // DTO.
        IdmUser idmUser = loginService.register(dto.getServiceId(), dto.getLoginType(), dto.getUserName(), dto.getPassword(), dto.getEmail());
        return IdmResponse.<IdmUser>builder()
                .data(idmUser)
                .build();
    }

    /**
     * 发送重置密码邮件
     */
    public IdmResponse sendResetEmail(SendResetEmailRequestDTO dto) {
        // Only the login type and user name are passed; no service id goes with them.
        loginService.sendResetPasswordEmail(dto.getLoginType(), dto.getUserName());
        return IdmResponse.builder()
                .build();
    }

    /**
     * 重置密码
     */
    public IdmResponse resetPassword(ResetPasswordRequestDTO dto) {
        loginService.resetPassword(dto);
        return IdmResponse.builder()
                .build();
    }

    /**
     * 更新用户信息
     */
    @IdmAuth
    public IdmResponse updateAccountInfo(UpdateAccountInfoRequestDTO dto) {
        UserContextInfo userContextInfo = UserContext.get();
        // The whole context is handed over, so the service gets the caller's identity alongside
        // the DTO fields.
        loginService.updateAccountInfo(userContextInfo, dto);
        return IdmResponse.builder().build();
    }

    public IdmResponse applyTempToken(ApplyTempTokenRequestDTO dto) {
        // The temporary token string goes back as-is in data, which is why the response is
        // untyped.
        String tempToken = loginService.applyTempToken(dto);
        return IdmResponse.builder().data(tempToken).build();
    }
}
