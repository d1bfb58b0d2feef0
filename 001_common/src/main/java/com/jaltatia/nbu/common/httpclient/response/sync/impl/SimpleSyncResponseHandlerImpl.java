/*
 * Stores the status and body of one handled response, so the caller can read them after the
 * request finishes. Handling another response overwrites both values.
 */
package com.jaltatia.nbu.common.httpclient.response.sync.impl;

import com.jaltatia.nbu.common.httpclient.response.sync.SyncResponseHandler;
import com.jaltatia.nbu.common.utils.HttpResponseUtil;

import org.apache.http.HttpResponse;

/**
 * Keeps the status code and the body text of the response it handled.
 */
public class SimpleSyncResponseHandlerImpl implements SyncResponseHandler {
    /**
     * Holds 0 until a response is handled.
     */
    private int statusCode;
    /**
     * Null before any response is handled, and also when the body is absent or could not be read.
     */
    private String content;

    @Override
    public void handleResponse(HttpResponse response) {
        statusCode = HttpResponseUtil.getStatusCode(response);
        content = HttpResponseUtil.getContent(response);
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getContent() {
        return content;
    }
}
