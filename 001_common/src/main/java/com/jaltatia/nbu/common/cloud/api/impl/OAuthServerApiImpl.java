/*
 * Calls an OAuth server to list valid clients, get an authorization code, or revoke access. Each
 * method builds a JSON body that carries the token and, where needed, the internal client id. It
 * appends a fixed path to the given base URL and posts through a privately owned AppServerCommon.
 * Success responses are checked for the key the caller needs before an entity is built, and
 * exceptions from the send propagate unchanged.
 */
package com.jaltatia.nbu.common.cloud.api.impl;

import com.jaltatia.nbu.common.cloud.api.OAuthServerApi;
import com.jaltatia.nbu.common.cloud.entity.AuthCodeRes;
import com.jaltatia.nbu.common.cloud.entity.OAuthClientInfo;
import com.jaltatia.nbu.common.cloud.entity.RevokeRes;
import com.jaltatia.nbu.common.cloud.monitor.RegionUrlMonitor;
import com.jaltatia.nbu.common.exception.CloudException;
import com.jaltatia.nbu.common.exception.JSONException;
import com.jaltatia.nbu.common.exception.JSONParamMissException;
import com.jaltatia.nbu.common.httpclient.handler.HttpRequestHandler;
import com.jaltatia.nbu.common.httpclient.mgmt.HttpClientMgmt;
import com.jaltatia.nbu.common.utils.JSONUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OAuthServerApiImpl implements OAuthServerApi {
    private static final String GET_VALID_CLIENT_LIST_PATH = "/oauth2/api/getValidClientList";
    private static final String GET_AUTH_CODE_PATH = "/oauth2/api/getAuthCode";
    private static final String REVOKE_AUTH_PATH = "/oauth2/api/revoke";
    private static final String TOKEN = "token";
    private static final String CLIENT_ID_INTERNAL = "clientIdInternal";
    private static final String AUTH_CODE = "authCode";
    private static final String ERROR_CODE = "error_code";
    private static final String CLIENT_LIST = "clientList";
    private static final String CREATE_AT = "createdAt";
    private static final String SCOPE = "scope";
    private static final String[] CLIENT_INFO_PARAMS = new String[]{CREATE_AT, SCOPE, CLIENT_ID_INTERNAL};
    /**
     * Created in the constructor and owned by this instance, so setBeforeRequest and
     * setSocketTimeoutMs here change the hook and timeout only for this API's requests.
     */
    private final AppServerCommon appServerCommon;

    public OAuthServerApiImpl(HttpClientMgmt httpClientMgmt, RegionUrlMonitor regionUrlMonitor) {
        this.appServerCommon = new AppServerCommon(httpClientMgmt, regionUrlMonitor);
    }


    @Override
    public void setBeforeRequest(HttpRequestHandler handler) {
        appServerCommon.setBeforeRequest(handler);
    }

    @Override
    public void setSocketTimeoutMs(int socketTimeoutMs) {
        appServerCommon.setSocketTimeoutMs(socketTimeoutMs);
    }

    @Override
    public List<OAuthClientInfo> getValidClientList(String url, String token) throws CloudException
            , JSONException, IOException {

        JSONObject req = buildGetValidClientList(token);
        // The path is appended with no separator handling, so a base ending in '/' produces '//'.
        // The token travels in the body, not as a query parameter, because this overload passes no
        // token.
        JSONObject res = appServerCommon.sendToAppServer(url.concat(GET_VALID_CLIENT_LIST_PATH), req);
        // A missing clientList is an error, but an empty array yields an empty list.
        if (!res.has(CLIENT_LIST)) {
            throw new JSONParamMissException(res, CLIENT_LIST);
        }
        JSONArray clientList = res.getJSONArray(CLIENT_LIST);
        List<OAuthClientInfo> oAuthClientInfos = new ArrayList<>();
        for (Object obj : clientList) {
            // Each array element is cast directly, so a non-object element throws
            // ClassCastException.
            JSONObject client = (JSONObject) obj;
            // Each entry is checked against createdAt, scope and clientIdInternal before its
            // fields are read.
            JSONUtil.validateParams(client, CLIENT_INFO_PARAMS);
            // createdAt is read as a long and passed first, followed by scope and the internal
            // client id.
            oAuthClientInfos.add(new OAuthClientInfo(client.getLong(CREATE_AT),
                    client.getString(SCOPE),
                    client.getString(CLIENT_ID_INTERNAL)));
        }

        return oAuthClientInfos;
    }

    @Override
    public AuthCodeRes getAuthCodeByToken(String url, String token, String clientIdInternal)
            throws JSONException, CloudException, IOException {
        JSONObject req = buildAuthTokenParams(token, clientIdInternal);
        JSONObject res = appServerCommon.sendToAppServer(url.concat(GET_AUTH_CODE_PATH), req);
        // A reply without authCode raises JSONParamMissException naming that key.
        if (!res.has(AUTH_CODE)) {
            throw new JSONParamMissException(res, AUTH_CODE);
        }
        return new AuthCodeRes(res.getString(AUTH_CODE));
    }

    @Override
    public RevokeRes revokeToken(String url, String token, String clientIdInternal)
            throws JSONException, CloudException, IOException {
        JSONObject req = buildAuthTokenParams(token, clientIdInternal);
        // The reply body is discarded; failures surface only as exceptions from sendToAppServer,
        // so reaching the next line always yields RevokeRes(0).
        appServerCommon.sendToAppServer(url.concat(REVOKE_AUTH_PATH), req);
        return new RevokeRes(0);
    }

    private JSONObject buildGetValidClientList(String token) {
        JSONObject req = new JSONObject();
        req.put(TOKEN, token);
        return req;
    }

    /**
     * Shared by the auth-code and revoke calls; it produces an object with exactly the keys token
     * and clientIdInternal.
     */
    private JSONObject buildAuthTokenParams(String token, String clientIdInternal) {
        JSONObject req = new JSONObject();
        req.put(TOKEN, token);
        req.put(CLIENT_ID_INTERNAL, clientIdInternal);
        return req;
    }

}
