package com.jaltatia.nbu.idm.platformcloud;

import com.jaltatia.nbu.common.cloud.entity.LoginInfoV1;
import com.jaltatia.nbu.common.cloud.entity.LoginV1Req;
import com.jaltatia.nbu.idm.exception.CombinedPlatformCloudException;
import com.jaltatia.nbu.idm.platformcloud.bean.PlatformCloudUserInfo;
import com.jaltatia.nbu.idm.platformcloud.bean.PlatformCloudUserLogin;

import java.util.Optional;

/**
 * platformcloud user api.
 */
public interface PlatformCloudUserApi {

    /**
     * User login.
     *
     * @param request login request
     * @return user info
     */
    Optional<PlatformCloudUserInfo> login(PlatformCloudUserLogin request);

    /**
     * Get user information.
     *
     * @param token         token
     * @param cloudUserName cloud user name
     * @return user info
     */
    Optional<PlatformCloudUserInfo> getUser(String token, String cloudUserName);


    /**
     * Send email.
     *
     * @param email    email address
     * @param subject  subject
     * @param nickname nickname
     * @param content  content
     * @throws CombinedPlatformCloudException exception
     */
    void sendEmail(String email, String subject, String nickname, String content) throws CombinedPlatformCloudException;

    /**
     * Send reset password email.
     *
     * @param userName user name
     */
    void sendResetPasswordEmail(String userName);

    /**
     * Register.
     *
     * @param email       email address
     * @param password    password
     * @param countryCode country code
     */
    void register(String email, String password, String countryCode);

    /**
     * Modify account email.
     *
     * @param token       token
     * @param email       account email address
     * @param nickName    nickname
     * @param countryCode country code
     */
    void updateAccountInfo(String token, String email, String nickName, String countryCode);

    /**
     * check account existed.
     *
     * @param username username
     * @return account id
     */
    String checkExist(String username);

    /**
     * Login.
     *
     * @param loginReq login request
     * @return LoginInfoV1
     */
    LoginInfoV1 login(LoginV1Req loginReq);
}
