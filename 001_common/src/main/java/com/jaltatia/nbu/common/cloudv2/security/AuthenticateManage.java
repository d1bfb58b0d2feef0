package com.jaltatia.nbu.common.cloudv2.security;

import org.apache.http.HttpRequest;

/**
 * Signs cloud API requests and writes the signing headers onto Apache HTTP requests.
 */
public interface AuthenticateManage {
    /**
     * generate ApiCredential of the http request
     */
    ApiCredential getCredential(AuthenticatedRequest request);

    /**
     * configure the request
     */
    void configRequest(HttpRequest request, ApiCredential credential);

    /**
     * configure the apache request
     */
    void configRequest(HttpRequest httpRequest, AuthenticatedRequest apiHttpRequest);
}
