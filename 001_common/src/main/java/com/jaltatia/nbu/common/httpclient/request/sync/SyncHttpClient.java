package com.jaltatia.nbu.common.httpclient.request.sync;

import com.jaltatia.nbu.common.httpclient.response.sync.SyncResponseHandler;

import java.io.IOException;

import org.apache.http.client.methods.HttpUriRequest;

/**
 * SyncHttpClient.
 */
public abstract class SyncHttpClient {

    /**
     * Https Request (sync method).
     */
    public abstract void execute(final HttpUriRequest request, final SyncResponseHandler callback)
            throws IOException;

    /**
     * destroy Https Client.
     */
    public abstract void destroy();
}
