/*
 * Wraps an Apache asynchronous HTTP client that is built and started lazily on the first execute,
 * pooling NIO connections sized by poolSize and maxPerRoute. Instances come from the builder
 * (custom, createDefault) or from the deprecated constructors, which pass a null RequestConfig.
 * execute reads the volatile client field, falls into the synchronized initHttpClient only while
 * it is null, then hands the request and callback to the client, which reports the outcome through
 * the callback. destroy closes the client only if one was built and logs close failures instead of
 * throwing them.
 */
package com.jaltatia.nbu.common.httpclient.request.async;

import org.apache.http.HttpResponse;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.concurrent.FutureCallback;
import org.apache.http.impl.nio.client.CloseableHttpAsyncClient;
import org.apache.http.impl.nio.client.HttpAsyncClients;
import org.apache.http.impl.nio.conn.PoolingNHttpClientConnectionManager;
import org.apache.http.impl.nio.reactor.DefaultConnectingIOReactor;
import org.apache.http.impl.nio.reactor.IOReactorConfig;
import org.apache.http.nio.reactor.ConnectingIOReactor;
import org.apache.http.nio.reactor.IOReactorException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AsyncHttpClientImpl extends AsyncHttpClient {
    /**
     * <p>
     * Logger.
     * </p>
     */
    private static final Logger log = LoggerFactory.getLogger(AsyncHttpClientImpl.class);

    /**
     * With these defaults the pool holds 200 connections in all but one route may use at most 50,
     * so at least four routes are needed to fill it.
     */
    private static final int DEFAULT_POOL_SIZE = 200;
    private static final int DEFAULT_MAX_PER_ROUTE = 50;

    private final int poolSize;
    private final int maxPerRoute;
    private final RequestConfig defaultRequestConfig;
    /**
     * Null until the first execute; volatile so a thread that skips the synchronized
     * initialisation still sees the started client written by another thread.
     */
    private volatile CloseableHttpAsyncClient httpClient;

    @Deprecated
    public AsyncHttpClientImpl() {
        this(DEFAULT_POOL_SIZE, DEFAULT_MAX_PER_ROUTE);
    }

    @Deprecated
    public AsyncHttpClientImpl(int poolSize, int maxPerRoute) {
        this(poolSize, maxPerRoute, null);
    }

    /**
     * Only stores settings; no reactor threads or connections exist until execute is first called.
     */
    private AsyncHttpClientImpl(int poolSize, int maxPerRoute, RequestConfig requestConfig) {
        this.poolSize = poolSize;
        this.maxPerRoute = maxPerRoute;
        this.defaultRequestConfig = requestConfig;
        this.httpClient = null;
    }

    public static AsyncHttpClientBuilder custom() {
        return new AsyncHttpClientBuilder();
    }
    
    public static AsyncHttpClientImpl createDefault() {
        return custom().build();
    }
    
    /**
     * Two threads can both see null in execute and both reach here; the lock serialises them and
     * the second returns at this check without building a second client.
     */
    private synchronized void initHttpClient() throws IOReactorException {
        if (null != httpClient) {
            return;
        }

        ConnectingIOReactor ioReactor;
        // One I/O thread per available processor, so eight reactor threads on an eight-processor
        // machine, with TCP keep-alive on every socket.
        IOReactorConfig ioReactorConfig = IOReactorConfig.custom()
                .setIoThreadCount(Runtime.getRuntime().availableProcessors())
                .setSoKeepAlive(true)
                .build();        
        // Creating the reactor can throw IOReactorException, which propagates out through execute
        // to its caller.
        ioReactor = new DefaultConnectingIOReactor(ioReactorConfig);
        PoolingNHttpClientConnectionManager connManager = new PoolingNHttpClientConnectionManager(ioReactor);
        connManager.setMaxTotal(poolSize);
        connManager.setDefaultMaxPerRoute(maxPerRoute);
        
        CloseableHttpAsyncClient client = HttpAsyncClients.custom().setDefaultRequestConfig(defaultRequestConfig)
                .setConnectionManager(connManager).build();
        // The async client must be started before execute can dispatch requests. It is started
        // before it is published to the field, so no caller sees a client that is not started.
        client.start();
        httpClient = client;
    }
    
    @Override
    public void execute(final HttpUriRequest request, final FutureCallback<HttpResponse> callback) throws IOReactorException {
        // Lock-free fast path once the client exists.
        if (null == httpClient) {
            initHttpClient();
        }
        // Returns without waiting; the Future from the client is not kept, so the result reaches
        // the caller only through callback.
        httpClient.execute(request, callback);
    }

    @Override
    public void destroy() {
        log.debug("Destroy the AsyncHttpClient!!");
        try {
            // If execute was never called nothing was built, and destroy only logs.
            if (null != httpClient) {
                httpClient.close();
            }
        } catch (Exception e) {
            // Any failure while closing is logged at warn and swallowed, so destroy never throws.
            log.warn(e.toString(), e);
        }
    }

    /**
     * Static builder of AsyncHttpClient.
     */
    public static class AsyncHttpClientBuilder {
        /**
         * The builder starts from the same defaults as the no-argument constructor.
         */
        private int poolSize = DEFAULT_POOL_SIZE;
        private int maxPerRoute = DEFAULT_MAX_PER_ROUTE;

        private RequestConfig requestConfig;

        AsyncHttpClientBuilder() {
        }
        
        /**
         * set connection pool size.
         */
        public AsyncHttpClientBuilder poolSize(int poolSize) {
            this.poolSize = poolSize;
            return this;
        }
        
        /**
         * set max connections per route.
         */
        public AsyncHttpClientBuilder maxPerRoute(int maxPerRoute) {
            this.maxPerRoute = maxPerRoute;
            return this;
        }
        
        /**
         * set request config set.
         */
        public AsyncHttpClientBuilder requestConfig(RequestConfig requestConfig) {
            this.requestConfig = requestConfig;
            return this;
        }
        
        /**
         * build AsyncHttpClientImpl.
         */
        public AsyncHttpClientImpl build() {
            // Only copies the collected values; nothing is started until the first execute.
            return new AsyncHttpClientImpl(poolSize, maxPerRoute, requestConfig);
        }

        @Override
        public String toString() {
            return "AsyncHttpClientImpl.AsyncHttpClientBuilder(poolSize=" + poolSize + ", maxPerRoute="
                    + maxPerRoute + ", requestConfig=" + requestConfig + ")";
        }
    }
}
