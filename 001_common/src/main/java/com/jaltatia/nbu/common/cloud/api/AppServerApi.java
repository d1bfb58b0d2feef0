package com.jaltatia.nbu.common.cloud.api;

import com.jaltatia.nbu.common.cloud.entity.AccountInfoV2;
import com.jaltatia.nbu.common.cloud.entity.LoginInfo;
import com.jaltatia.nbu.common.cloud.entity.LoginInfoV1;
import com.jaltatia.nbu.common.cloud.entity.LoginV1Req;
import com.jaltatia.nbu.common.exception.CloudException;
import com.jaltatia.nbu.common.exception.JSONException;
import com.jaltatia.nbu.common.exception.WeakPasswordException;
import com.jaltatia.nbu.common.httpclient.handler.HttpRequestHandler;

import java.io.IOException;

/**
 * The app server's public account interface; url is the app server base URL.
 */
public interface AppServerApi {

    /**
     * Throws CloudException on a cloud error code or a non-200 reply, a JSONException subclass on
     * a reply that is not JSON or lacks error_code, and IOException when nothing answers.
     */
    LoginInfo login(String url, String cloudUserName, String cloudPassword)
            throws CloudException, JSONException, IOException;

    /**
     * A cloud error code comes back in the result's errorCode and errorMsg instead of being thrown.
     */
    LoginInfoV1 loginV1(String url, LoginV1Req req) throws CloudException, JSONException, IOException;

    /**
     * The token goes as a query parameter, apart from the params.
     */
    AccountInfoV2 getAccountInfoV2(String url, String token, String cloudUserName)
            throws CloudException, JSONException, IOException;

    void getResetPasswordEmail(String url, String email, String appType)
            throws CloudException, JSONException, IOException;

    /**
     * A weak password is refused with WeakPasswordException before anything is sent.
     */
    void register(String url, String email, String username, String password, String countryCode, String nickname,
                  String locale, String appType) throws CloudException, JSONException, IOException, WeakPasswordException;

    void updateAccountInfo(String url, String token, String email, String nickname, String countryCode)
            throws CloudException, JSONException, IOException;

    /**
     * The handler is applied to requests sent after it is set.
     */
    void setBeforeRequest(HttpRequestHandler handler);
}
