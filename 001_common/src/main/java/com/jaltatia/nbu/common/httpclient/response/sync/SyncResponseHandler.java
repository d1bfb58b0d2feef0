/*
 * Single-method callback that receives an Apache HttpClient response.
 */
package com.jaltatia.nbu.common.httpclient.response.sync;

import org.apache.http.HttpResponse;

public interface SyncResponseHandler {
    /**
     * Returns nothing, so any outcome must leave through side effects.
     */
    void handleResponse(HttpResponse response);
}
