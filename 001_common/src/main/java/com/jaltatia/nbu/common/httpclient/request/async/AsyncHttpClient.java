package com.jaltatia.nbu.common.httpclient.request.async;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.concurrent.FutureCallback;
import org.apache.http.nio.reactor.IOReactorException;

/**
 * AsyncHttpClient.
 */
public abstract class AsyncHttpClient {

    /**
     * Https Request (async method).
     */
    public abstract void execute(final HttpUriRequest request, final FutureCallback<HttpResponse>
            callback) throws IOReactorException;

    /**
     * destroy Https Client.
     */
    public abstract void destroy();
}
