/*
 * Adapts the platform-cloud account services for the identity module. Login, account lookup,
 * registration, account updates and password-reset mail go to AppServerApi at the default
 * app-server URL, while email sending and the existence check go through CommonApi. Each
 * AppServerApi call catches its checked exceptions, logs them through logError and rethrows them
 * wrapped in the unchecked CombinedPlatformCloudException. checkExist is the only method that
 * swallows failures, returning null instead.
 */
package com.jaltatia.nbu.idm.platformcloud.impl;

import com.jaltatia.nbu.common.cloud.api.AppServerApi;
import com.jaltatia.nbu.common.cloud.api.AppServerInternalApi;
import com.jaltatia.nbu.common.cloud.entity.AccountInfoV2;
import com.jaltatia.nbu.common.cloud.entity.LoginInfo;
import com.jaltatia.nbu.common.cloud.entity.LoginInfoV1;
import com.jaltatia.nbu.common.cloud.entity.LoginV1Req;
import com.jaltatia.nbu.common.exception.CloudException;
import com.jaltatia.nbu.common.exception.JSONException;
import com.jaltatia.nbu.common.exception.WeakPasswordException;
import com.jaltatia.nbu.idm.exception.CombinedPlatformCloudException;
import com.jaltatia.nbu.idm.platformcloud.CommonApi;
import com.jaltatia.nbu.idm.platformcloud.PlatformCloudUserApi;
import com.jaltatia.nbu.idm.platformcloud.bean.GetAccountInfoReq;
import com.jaltatia.nbu.idm.platformcloud.bean.GetAccountInfoResp;
import com.jaltatia.nbu.idm.platformcloud.bean.PlatformCloudUserInfo;
import com.jaltatia.nbu.idm.platformcloud.bean.PlatformCloudUserLogin;
import com.jaltatia.nbu.idm.platformcloud.bean.SendEmailReq;
import com.jaltatia.nbu.idm.platformcloud.config.PlatformCloudProps;

import java.io.IOException;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class PlatformCloudUserApiImpl implements PlatformCloudUserApi {
    private static final Logger log = LoggerFactory.getLogger(PlatformCloudUserApiImpl.class);


    /**
     * These dependencies are injected into fields by Spring, so the class works only when the
     * container creates it; an instance made with new has all four fields null.
     */
    @Autowired
    private CommonApi commonApi;
    @Autowired
    private AppServerApi appServerApi;
    @Autowired
    private AppServerInternalApi appServerInternalApi;
    @Autowired
    private PlatformCloudProps props;

    @Override
    public Optional<PlatformCloudUserInfo> login(PlatformCloudUserLogin userLoginInfo) {
        try {
            // The login name and password go straight to the app server, and the returned
            // LoginInfo is copied field by field into the result. A failure is thrown, not
            // returned as an empty Optional.
            final LoginInfo login = appServerApi
                    .login(props.getDefaultAppServerUrl(), userLoginInfo.getCloudUserName(), userLoginInfo.getPassword());
            return Optional.of(PlatformCloudUserInfo.builder()
                    .accountId(login.getAccountId())
                    .tplinkIdToken(login.getToken())
                    .email(login.getEmail())
                    .countryCode(login.getCountryCode())
                    .nickName(login.getNickname())
                    .userName(login.getUsername())
                    .build());
        } catch (IOException | JSONException | CloudException e) {
            logError(e);
            throw new CombinedPlatformCloudException(e);
        }
    }

    @Override
    public Optional<PlatformCloudUserInfo> getUser(String token, String cloudUserName) {
        try {
            final AccountInfoV2 accountInfoByToken = appServerApi
                    .getAccountInfoV2(props.getDefaultAppServerUrl(), token, cloudUserName);
            // Only email and account id come from the response. The token in the result is the
            // caller's own token echoed back, and the name, nickname and country code stay unset.
            return Optional.of(PlatformCloudUserInfo.builder()
                    .email(accountInfoByToken.getEmail())
                    .accountId(accountInfoByToken.getAccountId())
                    .tplinkIdToken(token)
                    .build());
        } catch (CloudException | JSONException | IOException e) {
            logError(e);
            throw new CombinedPlatformCloudException(e);
        }
    }

    @Override
    public void sendEmail(String email, String subject, String nickname, String content) throws CombinedPlatformCloudException {
        // No try block is needed because CommonApi.sendEmail already throws
        // CombinedPlatformCloudException. The sender address always comes from the configured
        // default, never from the caller.
        commonApi.sendEmail(SendEmailReq.builder().content(content).fromAddress(props.getDefaultSenderEmail())
                .nickname(nickname).toAddress(email).subject(subject).build());
    }

    @Override
    public void sendResetPasswordEmail(String email) {
        try {
            // The third argument is left null and the call's result is ignored.
            appServerApi.getResetPasswordEmail(props.getDefaultAppServerUrl(), email, null);
        } catch (JSONException | CloudException | IOException e) {
            logError(e);
            throw new CombinedPlatformCloudException(e);
        }
    }

    @Override
    public void register(String email, String password, String countryCode) {
        try {
            // Only email, password and country code are supplied, and the remaining four arguments
            // are null. A WeakPasswordException is wrapped like the other failures.
            appServerApi.register(props.getDefaultAppServerUrl(), email, null, password, countryCode, null, null, null);
        } catch (JSONException | CloudException | IOException | WeakPasswordException e) {
            logError(e);
            throw new CombinedPlatformCloudException(e);
        }
    }

    @Override
    public void updateAccountInfo(String token, String email, String nickName, String countryCode) {
        try {
            appServerApi.updateAccountInfo(props.getDefaultAppServerUrl(), token, email, nickName, countryCode);
        } catch (JSONException | CloudException | IOException e) {
            logError(e);
            throw new CombinedPlatformCloudException(e);
        }
    }

    @Override
    public String checkExist(String email) {
        try {
            // The email is sent as the cloud user name. A null response and a
            // CombinedPlatformCloudException both yield null, so callers cannot tell a missing
            // account from a failed lookup.
            final GetAccountInfoResp accountInfo = commonApi
                    .getAccountInfo(GetAccountInfoReq.builder().cloudUserName(email).build());
            if (accountInfo == null) {
                return null;
            }
            return accountInfo.getAccountId();
        } catch (CombinedPlatformCloudException e) {
            logError(e);
        }
        return null;
    }

    @Override
    public LoginInfoV1 login(LoginV1Req req) {
        try {
            // Unlike the other login, this returns the app server's LoginInfoV1 unchanged instead
            // of mapping it.
            return appServerApi.loginV1(props.getDefaultAppServerUrl(), req);
        } catch (JSONException | IOException | CloudException e) {
            logError(e);
            throw new CombinedPlatformCloudException(e);
        }
    }

    /**
     * A CombinedPlatformCloudException is first unwrapped to its nested exception, so the log
     * level follows the real cause. A CloudException is logged as a warning with only its
     * toString, and anything else as an error with its stack trace; for example, a CloudException
     * wrapped in checkExist's failure becomes a warning.
     */
    private void logError(Exception e) {
        if (e instanceof CombinedPlatformCloudException) {
            e = ((CombinedPlatformCloudException) e).getNested();
        }
        if (e instanceof CloudException) {
            log.warn("PlatformCloud Interface Exception : {}", e.toString());
        } else {
            log.error("Unexpected exception", e);
        }
    }

}
