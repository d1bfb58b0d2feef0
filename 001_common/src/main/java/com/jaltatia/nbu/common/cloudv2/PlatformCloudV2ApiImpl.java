/*
 * Sends JSON POST requests to the platform cloud v2 API and turns the replies into typed results.
 * The typed entry points append the payload's method name to the request path, let the installed
 * HttpRequestHandler rewrite the URL and serialize the params. They then hand off to the
 * raw-string overloads, which attach the UTF-8 body, timeouts and authentication before running
 * the request on the sync or async client from HttpClientMgmt. A typed reply must carry HTTP 200
 * and then an errorCode of 0; otherwise a CloudException is raised with the request body masked.
 * The ObjectMapper and the mask map are static and shared by all instances.
 */
package com.jaltatia.nbu.common.cloudv2;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.jaltatia.nbu.common.cloudv2.entity.PlatformCloudRequestPayload;
import com.jaltatia.nbu.common.cloudv2.entity.PlatformCloudResponsePayload;
import com.jaltatia.nbu.common.cloudv2.security.AuthenticateManage;
import com.jaltatia.nbu.common.cloudv2.security.AuthenticateManageImpl;
import com.jaltatia.nbu.common.cloudv2.security.AuthenticatedRequest;
import com.jaltatia.nbu.common.cloudv2.security.PlatformCloudKeyConfig;
import com.jaltatia.nbu.common.exception.CloudException;
import com.jaltatia.nbu.common.global.CustomObjectMapper;
import com.jaltatia.nbu.common.httpclient.handler.HttpRequestHandler;
import com.jaltatia.nbu.common.httpclient.mgmt.HttpClientMgmt;
import com.jaltatia.nbu.common.httpclient.request.async.AsyncHttpClient;
import com.jaltatia.nbu.common.httpclient.request.sync.SyncHttpClient;
import com.jaltatia.nbu.common.httpclient.response.sync.SyncResponseHandler;
import com.jaltatia.nbu.common.httpclient.response.sync.impl.SimpleSyncResponseHandlerImpl;
import com.jaltatia.nbu.common.pii.constant.PIIMaskStrategy;
import com.jaltatia.nbu.common.pii.utils.PIIJacksonUtil;
import com.jaltatia.nbu.common.utils.JacksonUtil;
import com.jaltatia.nbu.common.utils.ReflectUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.codec.Charsets;
import org.apache.http.HttpResponse;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.utils.URIBuilder;
import org.apache.http.concurrent.FutureCallback;
import org.apache.http.entity.StringEntity;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PlatformCloudV2ApiImpl implements PlatformCloudV2Api {

    private static final Logger log = LoggerFactory.getLogger(PlatformCloudV2ApiImpl.class);

    /**
     * Shared by every instance, and each constructor call reconfigures it through init().
     */
    private static ObjectMapper objectMapper = new CustomObjectMapper();

    private HttpClientMgmt httpClientMgmt;
    private AuthenticateManage authenticateManage;
    private RequestConfig.Builder requestConfigBuilder;

    /**
     * Maps a JSON path to a mask strategy, so the cloudPassword field is masked whenever a request
     * body is copied into a log line or a CloudException.
     */
    private static final Map<String, PIIMaskStrategy> strategyMap = new HashMap<>();

    /**
     * Identity handler used until setBeforeRequest replaces it. Its url() runs only on the typed
     * paths, inside constructWithMethod, while protocol() runs on every request right before
     * execution.
     */
    private HttpRequestHandler defaultRequestHandler = new HttpRequestHandler() {
        @Override
        public HttpUriRequest protocol(HttpUriRequest request) {
            return request;
        }

        @Override
        public String url(String oldUrl) {
            return oldUrl;
        }
    };

    static {
        strategyMap.put("$.cloudPassword", PIIMaskStrategy.MASK);
    }

    public PlatformCloudV2ApiImpl(HttpClientMgmt httpClientMgmt, AuthenticateManage authenticateManage) {
        this.httpClientMgmt = httpClientMgmt;
        this.authenticateManage = authenticateManage;

        init();
    }

    /**
     * Builds an AuthenticateManageImpl from the key config and delegates to the main constructor.
     */
    public PlatformCloudV2ApiImpl(HttpClientMgmt httpClientMgmt, PlatformCloudKeyConfig keyConfig) {
        this(httpClientMgmt, new AuthenticateManageImpl(keyConfig));
    }


    @Override
    public void requestAsync(HttpEntityEnclosingRequestBase request, String payload,
                             FutureCallback<HttpResponse> callback) throws IOException {
        logRequest(request, true);

        final StringEntity entity = new StringEntity(payload, Charsets.UTF_8);
        request.setEntity(entity);

        setRequestConfig(request);

        // The auth info holds only the URI path and the body string, so the URI and entity must be
        // final before this call. protocol() runs afterwards, so any change it makes is not
        // covered by this info.
        authenticateManage.configRequest(request, constructBasicInfo(request, payload));

        AsyncHttpClient async = httpClientMgmt.async();
        // The callback receives the raw HttpResponse, so status and body are not checked on this
        // path.
        async.execute(defaultRequestHandler.protocol(request), callback);
    }

    @Override
    public void request(HttpEntityEnclosingRequestBase request, String payload,
                        SyncResponseHandler handler) throws IOException {
        logRequest(request, false);

        final StringEntity entity = new StringEntity(payload, Charsets.UTF_8);
        request.setEntity(entity);

        setRequestConfig(request);

        authenticateManage.configRequest(request, constructBasicInfo(request, payload));

        SyncHttpClient sync = httpClientMgmt.sync();
        sync.execute(defaultRequestHandler.protocol(request), handler);

    }

    @Override
    public <T> void requestAsync(HttpEntityEnclosingRequestBase request, PlatformCloudRequestPayload payload,
                                 DeserializeCallback<T> callback)
            throws IOException {
        // Serialized before the URI is built, so a serialization failure surfaces before any URI
        // work.
        String strPayload = parseToStr(payload.getParams());

        try {
            URI uri = constructWithMethod(request.getURI(), payload.getMethod());
            request.setURI(uri);
            requestAsync(request, strPayload, new WrapFutureCallback<>(callback, strPayload));
        } catch (URISyntaxException e) {
            // errorInUri always throws IllegalArgumentException, so the callback is never invoked
            // when the URI cannot be built.
            errorInUri(e);
        }
    }

    @Override
    public <T> T request(HttpEntityEnclosingRequestBase request,
                         PlatformCloudRequestPayload payload, Class<T> cl) throws IOException, CloudException {

        try {
            URI uri = constructWithMethod(request.getURI(), payload.getMethod());
            request.setURI(uri);

            String strPayload = parseToStr(payload.getParams());
            SimpleSyncResponseHandlerImpl simpleSyncResponseHandler = new SimpleSyncResponseHandlerImpl();
            request(request, strPayload, simpleSyncResponseHandler);
            // The status is checked before the body is parsed, so a non-200 reply throws a
            // CloudException carrying that status instead of a parse error.
            checkHttpStatus(simpleSyncResponseHandler.getStatusCode(), strPayload);

            String content = simpleSyncResponseHandler.getContent();
            return analyzeResponse(strPayload, content, cl);
        } catch (URISyntaxException e) {
            errorInUri(e);
        }

        return null;
    }


    @Override
    public void setBeforeRequest(HttpRequestHandler requestHandler) {
        this.defaultRequestHandler = requestHandler;
    }

    /**
     * Each call starts a fresh builder and discards earlier settings. A zero or negative value
     * leaves that timeout at the RequestConfig default, so setTimeout(3000, 0, 0) sets only the
     * connect timeout.
     */
    @Override
    public void setTimeout(int connectTimeoutMs, int httpTimeoutMs, int poolTimeoutMs) {
        requestConfigBuilder = RequestConfig.custom();
        if (httpTimeoutMs > 0) {
            requestConfigBuilder.setSocketTimeout(httpTimeoutMs);
        }

        if (connectTimeoutMs > 0) {
            requestConfigBuilder.setConnectTimeout(connectTimeoutMs);
        }

        if (poolTimeoutMs > 0) {
            requestConfigBuilder.setConnectionRequestTimeout(poolTimeoutMs);
        }
    }

    private void setRequestConfig(HttpEntityEnclosingRequestBase request) {
        // Until setTimeout has been called, the request keeps whatever config it already had.
        if (requestConfigBuilder != null) {
            RequestConfig config = requestConfigBuilder.build();
            request.setConfig(config);
        }
    }

    private void logRequest(HttpEntityEnclosingRequestBase request, boolean async) {
        log.debug("platform cloud v2 request : path({}), async({})", request.getURI().toString(), async);
    }

    private String parseToStr(Object payload) {
        return JacksonUtil.parseToStr(payload);
    }

    private AuthenticatedRequest constructBasicInfo(HttpEntityEnclosingRequestBase request,
                                                    String payload) {
        // Only the path goes in; the host and query string are not part of the auth info.
        return AuthenticatedRequest.builder()
                .path(request.getURI().getPath())
                .payload(payload)
                .build();
    }

    /**
     * Reads the body as PlatformCloudResponsePayload<T> through a parametric type, so the result
     * field is built as cl. Example: {"errorCode":0,"result":{...}} returns the result, while
     * {"errorCode":-20,"msg":"x"} throws a CloudException with status 200, code -20 and message
     * "x".
     */
    private static <T> T analyzeResponse(String req, String response, Class<T> cl) throws IOException, CloudException {
        log.debug("get response : {}", response);

        JavaType javaType = objectMapper.getTypeFactory().constructParametricType(
                PlatformCloudResponsePayload.class, cl);
        PlatformCloudResponsePayload<T> value = objectMapper.readValue(response, javaType);

        Integer errorCode = value.getErrorCode();
        if (errorCode != 0) {
            throw new CloudException(200, PIIJacksonUtil.maskPIIStr(req, strategyMap), errorCode, value.getMsg());
        }
        return value.getResult();
    }

    private static void checkHttpStatus(int statusCode, String req) throws CloudException {
        // Any status other than exactly 200, including 201 or 204, counts as a failure.
        if (statusCode != 200) {
            throw new CloudException(statusCode, PIIJacksonUtil.maskPIIStr(req, strategyMap));
        }
    }

    private URI constructWithMethod(URI uri, String method) throws URISyntaxException {
        // The method name is joined straight onto the existing path with no separator, while host
        // and query are kept. So path "/v2/" with method "login" becomes "/v2/login", but "/v2"
        // would give "/v2login". The string then passes through the handler's url() and is parsed
        // again, so a rewritten URL must still be a valid URI.
        String requestUri =
                new URIBuilder(uri.toString()).setPath(uri.getPath() + method).build().toString();
        return new URIBuilder(defaultRequestHandler.url(requestUri)).build();
    }

    private void errorInUri(URISyntaxException e) {
        log.error("error in construct uri", e);
        throw new IllegalArgumentException("error in construct uri");
    }

    private void init() {
        objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
    }

    /**
     * Adapts the HTTP client callback to a DeserializeCallback: each reply is status-checked, read
     * and parsed before the typed result is passed on.
     */
    class WrapFutureCallback<T> implements FutureCallback<HttpResponse> {
        private DeserializeCallback<T> callback;
        private String reqPayload;

        WrapFutureCallback(DeserializeCallback<T> callback, String reqPayload) {
            this.callback = callback;
            this.reqPayload = reqPayload;
        }

        @Override
        public void completed(HttpResponse result) {
            log.debug("async request completed : {}", PIIJacksonUtil.maskPIIStr(reqPayload, strategyMap));

            try {
                checkHttpStatus(result.getStatusLine().getStatusCode(), reqPayload);
                InputStream inputStream = result.getEntity().getContent();

                BufferedReader br = new BufferedReader(new InputStreamReader(inputStream, Charsets.UTF_8));
                // Reads the whole body as UTF-8 line by line, so every line break becomes "\n" and
                // a trailing line break is dropped before parsing.
                String data = br.lines().collect(Collectors.joining("\n"));
                // The target class comes from ReflectUtil.getGenericType on the callback. Because
                // callback.completed runs inside the try, an exception it throws is also passed to
                // callback.failed.
                callback.completed(analyzeResponse(reqPayload, data, ReflectUtil.getGenericType(callback)));
            } catch (Exception e) {
                callback.failed(e);
            }
        }

        @Override
        public void failed(Exception ex) {
            callback.failed(ex);
        }

        @Override
        public void cancelled() {
            callback.cancelled();
        }
    }
}
