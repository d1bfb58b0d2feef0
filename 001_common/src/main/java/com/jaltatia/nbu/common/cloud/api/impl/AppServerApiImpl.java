/*
 * Implements AppServerApi by building a method-and-params JSONObject for each call and passing it
 * to AppServerCommon.sendToAppServer. sendToAppServer returns the result as a JSONObject. convert
 * maps that result onto entity classes: it rejects a null result through checkResultIsNull and
 * turns a failed Jackson mapping into JSONParseException. loginV1 is the one call that catches
 * CloudException, turning a cloud error in a 200 reply into fields of its result. register checks
 * the password before anything is sent.
 */
package com.jaltatia.nbu.common.cloud.api.impl;

import com.jaltatia.nbu.common.cloud.api.AppServerApi;
import com.jaltatia.nbu.common.cloud.api.utils.ResponseParseUtil;
import com.jaltatia.nbu.common.cloud.entity.AccountInfoV2;
import com.jaltatia.nbu.common.cloud.entity.LoginInfo;
import com.jaltatia.nbu.common.cloud.entity.LoginInfoV1;
import com.jaltatia.nbu.common.cloud.entity.LoginV1Req;
import com.jaltatia.nbu.common.cloud.monitor.RegionUrlMonitor;
import com.jaltatia.nbu.common.exception.CloudException;
import com.jaltatia.nbu.common.exception.JSONException;
import com.jaltatia.nbu.common.exception.JSONParseException;
import com.jaltatia.nbu.common.exception.WeakPasswordException;
import com.jaltatia.nbu.common.httpclient.handler.HttpRequestHandler;
import com.jaltatia.nbu.common.httpclient.mgmt.HttpClientMgmt;
import com.jaltatia.nbu.common.utils.JacksonUtil;
import com.jaltatia.nbu.common.utils.PasswordUtil;

import java.io.IOException;

import org.json.JSONObject;

/**
 * Client for the app server's public interface: each call posts {"method", "params"} to url
 * itself, with the account token as a query parameter where one is given. Null params are left
 * out of the payload.
 */
public class AppServerApiImpl implements AppServerApi {

    /**
     * All requests and the before-request handler go through this one AppServerCommon, created
     * once for each AppServerApiImpl.
     */
    private final AppServerCommon appServerCommon;

    public AppServerApiImpl(HttpClientMgmt httpClientMgmt, RegionUrlMonitor regionUrlMonitor) {
        this.appServerCommon = new AppServerCommon(httpClientMgmt, regionUrlMonitor);
    }

    @Override
    public LoginInfo login(String url, String cloudUserName, String cloudPassword)
            throws CloudException, JSONException, IOException {
        JSONObject params = new JSONObject().put("cloudUserName", cloudUserName).put("cloudPassword", cloudPassword);
        return convert(appServerCommon.sendToAppServer(url, buildPayload("login", params)), LoginInfo.class);
    }

    @Override
    public LoginInfoV1 loginV1(String url, LoginV1Req req) throws CloudException, JSONException, IOException {
        // LoginV1Req is written with JacksonUtil's mapper and read back as org.json, so that
        // mapper decides the param keys and which fields appear.
        JSONObject payload = buildPayload("loginV1", new JSONObject(JacksonUtil.parseToStr(req)));
        LoginInfoV1 loginInfo;
        try {
            loginInfo = convert(appServerCommon.sendToAppServer(url, payload), LoginInfoV1.class);
            // Every LoginInfoV1 returned carries an error code: this constant's string form on
            // success (the test expects "0"), or the cloud's code otherwise.
            loginInfo.setErrorCode(String.valueOf(ResponseParseUtil.ERROR_CODE_OK));
        } catch (CloudException e) {
            // Only an error_code in a 200 reply is returned; HTTP failures are still thrown.
            if (200 != e.getStatusCode()) {
                throw e;
            }
            // Only the code and message are filled in; the token and other login fields stay null,
            // so callers must check errorCode before using them.
            loginInfo = new LoginInfoV1();
            loginInfo.setErrorCode(String.valueOf(e.getErrorCode()));
            loginInfo.setErrorMsg(e.getMsg());
        }
        return loginInfo;
    }

    @Override
    public AccountInfoV2 getAccountInfoV2(String url, String token, String cloudUserName)
            throws CloudException, JSONException, IOException {
        JSONObject payload = buildPayload("getAccountInfo", new JSONObject().put("cloudUserName", cloudUserName));
        // The token goes to the overload of sendToAppServer that takes a token; it is not put into
        // params.
        return convert(appServerCommon.sendToAppServer(url, token, payload), AccountInfoV2.class);
    }

    @Override
    public void getResetPasswordEmail(String url, String email, String appType)
            throws CloudException, JSONException, IOException {
        JSONObject params = new JSONObject().put("email", email).put("appType", appType);
        // Any result is ignored; failure shows only as an exception.
        appServerCommon.sendToAppServer(url, buildPayload("getResetPasswordEmail", params));
    }

    @Override
    public void register(String url, String email, String username, String password, String countryCode,
                         String nickname, String locale, String appType)
            throws CloudException, JSONException, IOException, WeakPasswordException {
        // Checked locally, so a weak password is never sent.
        if (PasswordUtil.isWeakPassword(password)) {
            // For example, abcdefgh is refused as all letters and 12345 as too short, while
            // Passw0rd! passes.
            throw new WeakPasswordException();
        }
        // The password goes as cloudPassword, a key that ResponseParseUtil masks in logs.
        JSONObject params = new JSONObject().put("email", email).put("username", username)
                .put("cloudPassword", password).put("countryCode", countryCode).put("nickname", nickname)
                .put("locale", locale).put("appType", appType);
        appServerCommon.sendToAppServer(url, buildPayload("register", params));
    }

    @Override
    public void updateAccountInfo(String url, String token, String email, String nickname, String countryCode)
            throws CloudException, JSONException, IOException {
        JSONObject params = new JSONObject().put("email", email).put("nickname", nickname)
                .put("countryCode", countryCode);
        appServerCommon.sendToAppServer(url, token, buildPayload("updateAccountInfo", params));
    }

    @Override
    public void setBeforeRequest(HttpRequestHandler handler) {
        // The handler is kept in AppServerCommon, so it applies to every method of this client.
        appServerCommon.setBeforeRequest(handler);
    }

    private JSONObject buildPayload(String method, JSONObject params) {
        return new JSONObject().put("method", method).put("params", params);
    }

    /**
     * Maps a non-null result object onto cl with Jackson.
     */
    private <T> T convert(JSONObject result, Class<T> cl) throws JSONException {
        // Runs before result.toString(), which would otherwise throw NullPointerException on a
        // null result.
        appServerCommon.checkResultIsNull(result);
        String jsonStr = result.toString();
        T res = JacksonUtil.convertTo(jsonStr, cl);
        // JacksonUtil.convertTo logs and returns null instead of throwing, so null here means the
        // mapping failed. The exception message carries the result's JSON text.
        if (null == res) {
            throw new JSONParseException(jsonStr);
        }
        return res;
    }
}
