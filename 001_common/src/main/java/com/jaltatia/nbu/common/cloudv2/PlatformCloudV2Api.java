/*
 * Declares sending entity-carrying HttpClient requests in four forms. Two take a string payload
 * and hand the raw response to a callback or a SyncResponseHandler. The other two take a
 * PlatformCloudRequestPayload and give a result typed as T, and only these declare CloudException.
 */
package com.jaltatia.nbu.common.cloudv2;

import com.jaltatia.nbu.common.cloudv2.entity.PlatformCloudRequestPayload;
import com.jaltatia.nbu.common.exception.CloudException;
import com.jaltatia.nbu.common.httpclient.handler.HttpRequestHandler;
import com.jaltatia.nbu.common.httpclient.response.sync.SyncResponseHandler;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.concurrent.FutureCallback;

public interface PlatformCloudV2Api {

    /**
     * The raw response goes to the callback; payload is the request body that is sent and
     * signed.
     */
    void requestAsync(final HttpEntityEnclosingRequestBase request, final String payload,
                      final FutureCallback<HttpResponse> callback) throws IOException;

    /**
     * Blocking form of the string-payload call; the response goes to responseHandler instead of a
     * callback.
     */
    void request(final HttpEntityEnclosingRequestBase request, final String payload,
               SyncResponseHandler responseHandler) throws IOException;

    <T> void requestAsync(final HttpEntityEnclosingRequestBase request, final PlatformCloudRequestPayload payload,
                      final DeserializeCallback<T> callback) throws IOException, CloudException;

    <T> T request(final HttpEntityEnclosingRequestBase request, final PlatformCloudRequestPayload payload,
                         Class<T> responseType) throws IOException, CloudException;

    void setBeforeRequest(HttpRequestHandler beforeRequest);

    /**
     * Sets the connect, socket and general limits separately, each in milliseconds.
     */
    void setTimeout(int connectTimeoutMs, int socketTimeoutMs, int generalTimeoutMs);

}
