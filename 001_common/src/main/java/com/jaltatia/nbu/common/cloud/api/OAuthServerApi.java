/*
 * Declares the OAuth calls made with an account token: listing its valid clients, getting an auth
 * code for a client, and revoking for a client.
 */
package com.jaltatia.nbu.common.cloud.api;

import com.jaltatia.nbu.common.cloud.entity.AuthCodeRes;
import com.jaltatia.nbu.common.cloud.entity.OAuthClientInfo;
import com.jaltatia.nbu.common.cloud.entity.RevokeRes;
import com.jaltatia.nbu.common.exception.CloudException;
import com.jaltatia.nbu.common.exception.JSONException;
import com.jaltatia.nbu.common.httpclient.handler.HttpRequestHandler;

import java.io.IOException;
import java.util.List;

public interface OAuthServerApi {

    void setBeforeRequest(HttpRequestHandler handler);

    void setSocketTimeoutMs(int socketTimeoutMs);

    /**
     * For a new account the list is empty. A token the cloud did not issue ends in CloudException.
     */
    List<OAuthClientInfo> getValidClientList(String url, String token) throws CloudException, JSONException, IOException;

    AuthCodeRes getAuthCodeByToken(String url, String token, String clientIdInternal)
            throws JSONException, CloudException, IOException;

    RevokeRes revokeToken(String url, String token, String clientIdInternal)
            throws JSONException, CloudException, IOException;
}
