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
     * @param userName user's name
     * @param region   lang/region
     * @return user info
     */
    Optional<PlatformCloudUserInfo> getUser(String userName, String region);


    /**
     * Send email.
     *
     * @param type    type
     * @param email   email address
     * @param content content
     * @param lang    lang
     * @throws CombinedPlatformCloudException exception
     */
    void sendEmail(String type, String email, String content, String lang) throws CombinedPlatformCloudException;

    /**
     * Send reset password email.
     *
     * @param userName user name
     */
    void sendResetPasswordEmail(String userName);

    /**
     * Register.
     *
     * @param userName user name
     * @param mail     mail address
     * @param password password
     */
    void register(String userName, String mail, String password);

    /**
     * Modify account email.
     *
     * @param token      token
     * @param email      account email address
     * @param cloudEmail cloud account email address
     * @param password   user password
     */
    void updateAccountInfo(String token, String email, String cloudEmail, String password);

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
