package com.jaltatia.nbu.idm.idmaccount.client;

import com.jaltatia.nbu.idm.common.IdmResponse;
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

/**
 * Login-side operations. Calls that take a token act under that token. Login, register, password
 * reset, reset email and temp-token calls take none, since they run before the caller holds a
 * token. Untyped results carry only a status, code and message.
 */
public interface IdmLoginClient {
    /**
     * 检查注册的字段是否已存在
     *
     * @param adminToken 管理员登录凭证
     * @param dto        检查是否已存在的请求DTO
     * @return 是否存在的结果
     */
    IdmResponse<CheckExistResponseDTO> checkExist(String adminToken, CheckExistRequestDTO dto);

    /**
     * 登录。
     *
     * @param dto 登录参数
     * @return 登录结果
     */
    IdmResponse<IdmLoginSuccessInfo> login(LoginRequestDTO dto);

    /**
     * 使用tplink-id token登录
     *
     * @param dto tplink id token
     * @return 登录结果
     */
    IdmResponse<IdmLoginSuccessInfo> loginByTplinkIdToken(LoginByTplinkIdTokenRequestDTO dto);

    /**
     * 登出。
     *
     * @param token 当前凭证
     * @return 登出结果
     */
    IdmResponse logout(String token);

    /**
     * 注册。
     *
     * @param dto 注册参数
     * @return 注册成功的用户
     */
    IdmResponse<IdmUser> register(RegisterRequestDTO dto);

    /**
     * 发送重置密码邮件
     *
     * @param dto 发送重置密码邮件的请求DTO
     * @return 发送邮件结果
     */
    IdmResponse sendResetEmail(SendResetEmailRequestDTO dto);

    /**
     * 重置密码
     *
     * @param dto 重置密码的请求DTO
     * @return 重置结果
     */
    IdmResponse resetPassword(ResetPasswordRequestDTO dto);

    /**
     * 更新用户的账户信息
     *
     * @param token 用户的凭证
     * @param dto   更新用户信息的请求DTO
     * @return 更新结果
     */
    IdmResponse updateAccountInfo(String token, UpdateAccountInfoRequestDTO dto);

    /**
     * 申请临时凭证
     *
     * @param dto 申请临时凭证的请求DTO
     * @return 申请结果
     */
    IdmResponse applyTempToken(ApplyTempTokenRequestDTO dto);
}
