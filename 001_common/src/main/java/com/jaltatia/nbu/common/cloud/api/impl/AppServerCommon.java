/*
 * Sends JSON POST requests to app-server URLs and returns the parsed result, either synchronously
 * or through async callbacks. Every path first resolves the URL through RegionUrlMonitor and then
 * lets an HttpRequestHandler rewrite the URL and the built request. A non-null token is added as a
 * "token" query parameter. The default handler and the default socket timeout are mutable shared
 * state, used by each overload that passes no handler or no timeout. Only the synchronous path
 * reports connection timeouts back to the monitor so the URL can be treated as unreachable.
 */
package com.jaltatia.nbu.common.cloud.api.impl;

import com.jaltatia.nbu.common.cloud.api.utils.ResponseParseUtil;
import com.jaltatia.nbu.common.cloud.entity.AppServerAsyncResponseHandler;
import com.jaltatia.nbu.common.cloud.entity.AppServerCommonCallback;
import com.jaltatia.nbu.common.cloud.monitor.RegionUrlMonitor;
import com.jaltatia.nbu.common.exception.CloudException;
import com.jaltatia.nbu.common.exception.JSONException;
import com.jaltatia.nbu.common.exception.JSONParamMissException;
import com.jaltatia.nbu.common.httpclient.handler.HttpRequestHandler;
import com.jaltatia.nbu.common.httpclient.mgmt.HttpClientMgmt;
import com.jaltatia.nbu.common.httpclient.request.HttpRequestBuilder;
import com.jaltatia.nbu.common.httpclient.request.async.AsyncHttpClient;
import com.jaltatia.nbu.common.httpclient.request.sync.SyncHttpClient;
import com.jaltatia.nbu.common.httpclient.response.sync.impl.SimpleSyncResponseHandlerImpl;
import com.jaltatia.nbu.common.utils.HttpResponseUtil;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.concurrent.FutureCallback;
import org.apache.http.nio.reactor.IOReactorException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AppServerCommon {
    private static final Logger log = LoggerFactory.getLogger(AppServerCommon.class);
    private static final String RESULT = "result";
    private final HttpClientMgmt httpClientMgmt;
    private final RegionUrlMonitor regionUrlMonitor;
    /**
     * Starts at HttpRequestBuilder.DEFAULT_SOCKET_TIMEOUT_MS and applies to every sendToAppServer
     * overload without an explicit timeout, including calls made after setSocketTimeoutMs changes
     * it.
     */
    private int defaultSocketTimeoutMs;

    /**
     * Identity hooks: the URL and the request pass through unchanged, so with no custom handler
     * the request is sent exactly as built.
     */
    private HttpRequestHandler defaultRequestHandler = new HttpRequestHandler() {
        @Override
        public HttpUriRequest protocol(final HttpUriRequest request) {
            return request;
        }

        @Override
        public String url(String oldUrl) {
            return oldUrl;
        }
    };

    public AppServerCommon(final HttpClientMgmt httpClientMgmt, final RegionUrlMonitor regionUrlMonitor) {
        this.httpClientMgmt = httpClientMgmt;
        this.regionUrlMonitor = regionUrlMonitor;
        defaultSocketTimeoutMs = HttpRequestBuilder.DEFAULT_SOCKET_TIMEOUT_MS;
    }

    public void setBeforeRequest(final HttpRequestHandler requestHandler) {
        // Replaces the fallback hook for all later calls that pass a null handler, whether sync or
        // async; calls that pass their own handler are unaffected.
        this.defaultRequestHandler = requestHandler;
    }

    public void setSocketTimeoutMs(int socketTimeoutMs) {
        this.defaultSocketTimeoutMs = socketTimeoutMs;
    }

    /**
     * 用来验cloud返回的结果
     *
     * @param res
     * @throws JSONParamMissException
     */
    public void checkResultIsNull(final JSONObject res) throws JSONParamMissException {
        // The exception is built with the null object and the key name "result", identifying which
        // part of the cloud reply was absent.
        if (null == res) {
            throw new JSONParamMissException(res, RESULT);
        }
    }

    /**
     * 发送请求至AppServer
     *
     * @param url
     * @param reqJson 如果为null，则传{}
     * @return
     */
    protected JSONObject sendToAppServer(final String url, final JSONObject reqJson)
            throws ClientProtocolException, IOException, CloudException, JSONException {
        // Each shorter overload fills in null for the token and handler and the default timeout,
        // then funnels into the five-argument version, so all share one request path.
        return sendToAppServer(url, null, reqJson, defaultSocketTimeoutMs);
    }

    protected JSONObject sendToAppServer(final String url, final JSONObject reqJson, final HttpRequestHandler requestHandler)
            throws ClientProtocolException, IOException, CloudException, JSONException {
        return sendToAppServer(url, null, reqJson, defaultSocketTimeoutMs, requestHandler);
    }

    protected JSONObject sendToAppServer(final String url, final String token, final JSONObject reqJson)
            throws ClientProtocolException, IOException, CloudException, JSONException {
        return sendToAppServer(url, token, reqJson, defaultSocketTimeoutMs);
    }

    protected JSONObject sendToAppServer(final String url, final String token, final JSONObject reqJson, final HttpRequestHandler requestHandler)
            throws ClientProtocolException, IOException, CloudException, JSONException {
        return sendToAppServer(url, token, reqJson, defaultSocketTimeoutMs, requestHandler);
    }

    protected JSONObject sendToAppServer(final String url, final String token, final JSONObject reqJson, final int soTimeoutMs)
            throws ClientProtocolException, IOException, CloudException, JSONException {
        // Passing null for the handler makes the five-argument version use defaultRequestHandler.
        return sendToAppServer(url, token, reqJson, soTimeoutMs, null);
    }

    /**
     * @param url
     * @param requestHandler 为null时使用默认handler
     */
    protected JSONObject sendToAppServer(final String url, final String token, final JSONObject reqJson, final int soTimeoutMs, HttpRequestHandler requestHandler)
            throws ClientProtocolException, IOException, CloudException, JSONException {
        if (requestHandler == null) {
            requestHandler = defaultRequestHandler;
        }
        // Region resolution happens before the handler hook, so the handler's url() sees the
        // resolved address, not the caller's URL.
        String requestUrl = regionUrlMonitor.getInternalUrl(url);//获取实际可用的url
        requestUrl = requestHandler.url(requestUrl);//经过处理的url
        // The token is masked in the debug log; only whether one was given is visible.
        log.debug("url is {} | token is {} | soTimeoutMs is {}", requestUrl, token == null ? null : "******", soTimeoutMs);
        HttpRequestBuilder httpRequestBuilder;
        SyncHttpClient httpClient = this.httpClientMgmt.sync();
        if (null != token) {
            httpRequestBuilder = HttpRequestBuilder.create(requestUrl).addQueryParam("token", token);
        } else {
            httpRequestBuilder = HttpRequestBuilder.create(requestUrl);
        }
        // Every request is a POST whose body is reqJson as JSON, and the timeout is set before
        // protocol() can swap the request.
        HttpUriRequest request = httpRequestBuilder.post().socketTimeoutMs(soTimeoutMs).setRequestParamsJson(reqJson).build();
        // The hook receives the fully built request and may return a different one; whatever it
        // returns is what gets executed.
        request = requestHandler.protocol(request);
        ResponseHandler responseHandler = new ResponseHandler();
        try {
            httpClient.execute(request, responseHandler);
        } catch (IOException e) {
            if (HttpResponseUtil.isConnTimeout(e)) {
                // Only connection timeouts mark the URL unreachable, and the URL recorded is the
                // one after the handler's url() rewrite; other IO errors are rethrown without
                // marking.
                regionUrlMonitor.addUnreachableUrl(requestUrl);
            }
            throw e;
        }
        // reqJson must be non-null here because getJsonResult calls toString on it to pass the
        // request text to ResponseParseUtil along with the status and body.
        return responseHandler.getJsonResult(reqJson);
    }

    protected void sendToAppServerAsync(final String url, final String token, final JSONObject reqJson, final int soTimeoutMs,
                                        final FutureCallback<HttpResponse> callback) throws IOReactorException {
        sendToAppServerAsync(url, token, reqJson, soTimeoutMs, callback, null);
    }

    /**
     * Builds the request the same way as the sync path, but hands the raw HttpResponse to the
     * caller's FutureCallback and neither logs nor marks unreachable URLs.
     */
    protected void sendToAppServerAsync(final String url, final String token, final JSONObject reqJson, final int soTimeoutMs,
                                        final FutureCallback<HttpResponse> callback, HttpRequestHandler requestHandler) throws IOReactorException {
        if (requestHandler == null)
            requestHandler = defaultRequestHandler;
        String requestUrl = regionUrlMonitor.getInternalUrl(url);//获取实际可用的url
        requestUrl = requestHandler.url(requestUrl);//经过处理的url
        HttpRequestBuilder httpRequestBuilder;
        AsyncHttpClient httpClient = this.httpClientMgmt.async();
        if (null != token) {
            httpRequestBuilder = HttpRequestBuilder.create(requestUrl).addQueryParam("token", token);
        } else {
            httpRequestBuilder = HttpRequestBuilder.create(requestUrl);
        }
        HttpUriRequest request = httpRequestBuilder.post().socketTimeoutMs(soTimeoutMs).setRequestParamsJson(reqJson).build();
        request = requestHandler.protocol(request);
        httpClient.execute(request, callback);
    }

    /**
     * 异步发送，响应经AppServerCommonCallback交给responseHandler处理
     */
    protected void sendToAppServerAsync(final String url, final String token, final JSONObject reqJson, final int soTimeoutMs, final Long reqId,
                                        final AppServerAsyncResponseHandler responseHandler, HttpRequestHandler requestHandler) throws IOReactorException {
        // Same null-to-default rule as the other overloads, written as a ternary.
        requestHandler = requestHandler == null ? defaultRequestHandler : requestHandler;
        String requestUrl = regionUrlMonitor.getInternalUrl(url);//获取实际可用的url
        requestUrl = requestHandler.url(requestUrl);//经过处理的url
        HttpRequestBuilder httpRequestBuilder;
        AsyncHttpClient httpClient = this.httpClientMgmt.async();
        if (null != token) {
            httpRequestBuilder = HttpRequestBuilder.create(requestUrl).addQueryParam("token", token);
        } else {
            httpRequestBuilder = HttpRequestBuilder.create(requestUrl);
        }
        HttpUriRequest request = httpRequestBuilder.post().socketTimeoutMs(soTimeoutMs).setRequestParamsJson(reqJson).build();
        request = requestHandler.protocol(request);
        // The callback is given reqJson and reqId together with responseHandler, so the eventual
        // response is handed on with the request that produced it.
        final AppServerCommonCallback callback = new AppServerCommonCallback(reqJson, reqId, responseHandler);

        httpClient.execute(request, callback);
    }

    /**
     * Collects the status code and body during execute, which getJsonResult then parses; a new
     * instance is created per call, so results never mix between requests.
     */
    protected class ResponseHandler extends SimpleSyncResponseHandlerImpl {

        public JSONObject getJsonResult(final JSONObject reqJson) throws CloudException, JSONException {
            return ResponseParseUtil.parseCloudRes(getStatusCode(), getContent(), reqJson.toString());
        }
    }
}
