/*
 * Wraps an Apache blocking HTTP client over a pooled connection manager that accepts http and
 * https, built lazily on the first execute. Building it also starts a background thread that,
 * every threadSleepIntervalMS, closes pooled connections idle longer than connIdleTimeoutMS.
 * execute runs the request on the caller's thread, passes the response to a SyncResponseHandler
 * and closes the response once the handler returns. destroy closes the client and connection
 * manager and then stops the monitor thread. Settings come from the builder or the deprecated
 * constructors, which pass null for both the request config and the retry handler.
 */
package com.jaltatia.nbu.common.httpclient.request.sync;

import com.jaltatia.nbu.common.httpclient.response.sync.SyncResponseHandler;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.config.Registry;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.HttpClientConnectionManager;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.conn.ssl.SSLConnectionSocketFactory;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SyncHttpClientImpl extends SyncHttpClient {
    /**
     * <p>
     * Logger.
     * </p>
     */
    private static final Logger log = LoggerFactory.getLogger(SyncHttpClientImpl.class);

    /**
     * Defaults: 200 pooled connections in all, 50 per route.
     */
    private static final int DEFAULT_POOL_SIZE = 200;
    private static final int DEFAULT_MAX_PER_ROUTE = 50;
    /**
     * The monitor wakes every 5000 ms and closes connections idle over 15000 ms, so a connection
     * last used at 0 s is closed at the first check after 15 s, at most about 20 s later.
     */
    private static final int DEFAULT_THREAD_SLEEP_INTERVAL_MS = 5000;
    private static final int DEFAULT_CONN_IDLE_TIME_MS = 15000;

    private final int poolSize;
    private final int maxPerRoute;
    private final int threadSleepIntervalMS;
    private final int connIdleTimeoutMS;
    private final RequestConfig requestConfig;
    private final HttpRequestRetryHandler retryHandler;

    /**
     * Both stay null until the first execute; destroy checks them for null so it also works on an
     * instance that was never used.
     */
    private PoolingHttpClientConnectionManager connectionManager;
    private IdleConnectionMonitorThread idleConnectionMonitorThread;
    /**
     * Volatile so a thread that skips the synchronized initialisation still sees the client
     * written by another thread.
     */
    private volatile CloseableHttpClient httpClient;
    
    @Deprecated
    public SyncHttpClientImpl() {
        this(DEFAULT_POOL_SIZE, DEFAULT_MAX_PER_ROUTE, DEFAULT_THREAD_SLEEP_INTERVAL_MS,
                DEFAULT_CONN_IDLE_TIME_MS);
    }

    @Deprecated
    public SyncHttpClientImpl(int poolSize, int maxPerRoute) {
        this(poolSize, maxPerRoute, DEFAULT_THREAD_SLEEP_INTERVAL_MS, DEFAULT_CONN_IDLE_TIME_MS);
    }

    @Deprecated
    public SyncHttpClientImpl(int poolSize, int maxPerRoute, int threadSleepIntervalMS,
            int connIdleTimeoutMS) {
        // Passes null for the request config and retry handler, which go unchanged into the
        // HttpClients builder.
        this(poolSize, maxPerRoute, threadSleepIntervalMS, connIdleTimeoutMS, null, null);
    }

    private SyncHttpClientImpl(int poolSize, int maxPerRoute, int threadSleepIntervalMS,
            int connIdleTimeoutMS, RequestConfig requestConfig, HttpRequestRetryHandler retryHandler) {
        this.poolSize = poolSize;
        this.maxPerRoute = maxPerRoute;
        this.threadSleepIntervalMS = threadSleepIntervalMS;
        this.connIdleTimeoutMS = connIdleTimeoutMS;
        this.requestConfig = requestConfig;
        this.retryHandler = retryHandler;
    }

    public static SyncHttpClientBuilder custom() {
        return new SyncHttpClientBuilder();
    }

    public static SyncHttpClientImpl createDefault() {
        return custom().build();
    }

    /**
     * Threads that both saw null in execute are serialised here; the second returns at this check
     * and does not start a second monitor thread.
     */
    private synchronized void initHttpClient() {
        if (null != httpClient) {
            return;
        }
        // Only the http and https schemes are registered with socket factories.
        Registry<ConnectionSocketFactory> registry = RegistryBuilder.<ConnectionSocketFactory> create()
                .register("http", PlainConnectionSocketFactory.getSocketFactory())
                .register("https", SSLConnectionSocketFactory.getSocketFactory()).build();
        connectionManager = new PoolingHttpClientConnectionManager(registry);
        connectionManager.setMaxTotal(poolSize);
        connectionManager.setDefaultMaxPerRoute(maxPerRoute);
        // Create and start() a new idle connection monitor thread.
        idleConnectionMonitorThread = new IdleConnectionMonitorThread(connectionManager,
                threadSleepIntervalMS, connIdleTimeoutMS);
        // The thread is never marked daemon, so once started it keeps running until destroy calls
        // shutdown on it.
        idleConnectionMonitorThread.start();
        // Create a httpclient on the pooled connection manager
        httpClient = HttpClients.custom().setConnectionManager(connectionManager)
                .setDefaultRequestConfig(requestConfig).setRetryHandler(retryHandler).build();
    }

    @Override
    public void execute(final HttpUriRequest request, final SyncResponseHandler callback)
            throws IOException {
        // Lock-free fast path once the client exists.
        if (null == httpClient) {
            initHttpClient();
        }
        // The response is closed when the handler returns or throws, which gives its connection
        // back to the pool, so the handler must finish reading the entity inside handleResponse;
        // an IOException from the request or the handler reaches the caller.
        try (CloseableHttpResponse response = httpClient.execute(request)) {
            callback.handleResponse(response);
        }
    }

    @Override
    public void destroy() {
        log.warn("Destroy the SyncHttpClient!!");
        try {
            // The client is closed first, then the connection manager, and the monitor thread is
            // stopped last.
            if (null != httpClient) {
                httpClient.close();
            }
            if (null != connectionManager) {
                connectionManager.close();
            }
            if (null != idleConnectionMonitorThread) {
                idleConnectionMonitorThread.shutdown();
            }
        } catch (IOException ex) {
            // IOExceptions are logged at error and other exceptions at warn; neither is rethrown,
            // so destroy never throws.
            log.error(ex.toString(), ex);
        } catch (Exception e) {
            log.warn(e.toString(), e);
        }
    }

    /**
     * Static builder of SyncHttpClient.
     *
     */
    public static class SyncHttpClientBuilder {
        /**
         * The builder starts from the same defaults as the no-argument constructor.
         */
        private int poolSize = DEFAULT_POOL_SIZE;
        private int maxPerRoute = DEFAULT_MAX_PER_ROUTE;
        private int threadSleepIntervalMS = DEFAULT_THREAD_SLEEP_INTERVAL_MS;
        private int connIdleTimeoutMS = DEFAULT_CONN_IDLE_TIME_MS;

        private RequestConfig requestConfig;
        private HttpRequestRetryHandler retryHandler;

        SyncHttpClientBuilder() {
        }

        /**
         * set connection pool size.
         */
        public SyncHttpClientBuilder poolSize(int poolSize) {
            this.poolSize = poolSize;
            return this;
        }

        /**
         * set max connection number per route.
         */
        public SyncHttpClientBuilder maxPerRoute(int maxPerRoute) {
            this.maxPerRoute = maxPerRoute;
            return this;
        }

        /**
         * set connection monitor interval.
         */
        public SyncHttpClientBuilder threadSleepIntervalMS(int threadSleepIntervalMS) {
            this.threadSleepIntervalMS = threadSleepIntervalMS;
            return this;
        }

        /**
         * set connection idle time out.
         */
        public SyncHttpClientBuilder connIdleTimeoutMS(int connIdleTimeoutMS) {
            this.connIdleTimeoutMS = connIdleTimeoutMS;
            return this;
        }

        /**
         * set request config.
         */
        public SyncHttpClientBuilder requestConfig(RequestConfig requestConfig) {
            this.requestConfig = requestConfig;
            return this;
        }

        /**
         * set request retry handler.
         */
        public SyncHttpClientBuilder retryHandler(HttpRequestRetryHandler retryHandler) {
            this.retryHandler = retryHandler;
            return this;
        }

        /**
         * build sync http client.
         */
        public SyncHttpClientImpl build() {
            // Only copies the collected values; no pool, thread or client exists until the first
            // execute.
            return new SyncHttpClientImpl(poolSize, maxPerRoute, threadSleepIntervalMS,
                    connIdleTimeoutMS, requestConfig, retryHandler);
        }
    }

    /**
     * This class periodically closes idle connections.
     */
    private static class IdleConnectionMonitorThread extends Thread {
        /**
         * The same manager that the client draws its connections from.
         */
        private final HttpClientConnectionManager connMgr;
        // interval in milliseconds
        // idle time out in milliseconds
        private final int threadSleepIntervalMS;
        private final int connIdleTimeoutMS;
        /**
         * Volatile so the loop sees a value written by the thread that calls shutdown.
         */
        private volatile boolean shutdown;

        public IdleConnectionMonitorThread(HttpClientConnectionManager connMgr,
                int threadSleepIntervalMS, int connIdleTimeoutMS) {
            this.connMgr = connMgr;
            this.threadSleepIntervalMS = threadSleepIntervalMS;
            this.connIdleTimeoutMS = connIdleTimeoutMS;
        }

        @Override
        public void run() {
            try {
                // The flag is checked only between cycles, so a shutdown that arrives during a
                // cycle takes effect once that cycle ends.
                while (!shutdown) {
                    synchronized (this) {
                        // wait releases this object's monitor, so shutdown can take it and call
                        // notifyAll to end the sleep early; a woken thread still runs one idle
                        // sweep before the loop checks the flag again.
                        wait(threadSleepIntervalMS);
                        log.trace("Close expired or idle connections periodically");
                        // Close connections
                        // that have been idle longer than connIdleTimeoutMS
                        connMgr.closeIdleConnections(connIdleTimeoutMS, TimeUnit.MILLISECONDS);
                    }
                }
            } catch (InterruptedException ex) {
                // An interrupt ends the loop for good; the thread logs the exception and exits
                // without sweeping again.
                log.error(ex.toString(), ex);
            }
            // Reached both after a shutdown and after an interrupt.
            log.warn("Idle Connection Monitor Thread shutdown!!");
        }

        /**
         * The flag is set before notifyAll, so a woken thread stops at its next loop check;
         * notifyAll must run while holding this object's monitor, hence the synchronized block.
         */
        public void shutdown() {
            shutdown = true;
            synchronized (this) {
                notifyAll();
            }
        }
    }
}
