/*
 * Wraps another manager so each request gets a fixed RequestConfig before it is sent, one config
 * for sync calls and one for async calls. The wrapped clients are fetched once in create and kept.
 * Destroy on each wrapper reaches through to them, so destroying the proxy also destroys the
 * wrapped manager's clients.
 */
package com.jaltatia.nbu.common.httpclient.mgmt;

import com.jaltatia.nbu.common.httpclient.request.async.AsyncHttpClient;
import com.jaltatia.nbu.common.httpclient.request.sync.SyncHttpClient;
import com.jaltatia.nbu.common.httpclient.response.sync.SyncResponseHandler;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.concurrent.FutureCallback;
import org.apache.http.nio.reactor.IOReactorException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class HttpClientMgmtProxy extends HttpClientMgmtBase {

  private static final Logger log = LoggerFactory.getLogger(HttpClientMgmtProxy.class);

  private HttpClientMgmtProxy(SyncHttpClient syncHttpClientProxy,
      AsyncHttpClient asyncHttpClientProxy) {
    super(syncHttpClientProxy, asyncHttpClientProxy);
  }

  public static HttpClientMgmtProxy create(HttpClientMgmt httpClientMgmt,
      RequestConfig syncRequestConfig, RequestConfig asyncRequestConfig) {

    SyncHttpClient syncHttpClientProxy = new SyncHttpClient() {

      private final SyncHttpClient syncHttpClient = httpClientMgmt.sync();

      @Override
      public void execute(HttpUriRequest request, SyncResponseHandler callback) throws IOException {
        // A null config lets requests pass through with whatever config they already carry.
        if (syncRequestConfig != null) {
          // This replaces the request's whole config, so timeouts set by HttpRequestBuilder are
          // discarded; the caller's request object itself is changed.
          setRequestConfig(request, syncRequestConfig);
        }
        syncHttpClient.execute(request, callback);
      }

      @Override
      public void destroy() {
        syncHttpClient.destroy();
      }
    };

    AsyncHttpClient asyncHttpClientProxy = new AsyncHttpClient() {

      private final AsyncHttpClient asyncHttpClient = httpClientMgmt.async();

      @Override
      public void execute(HttpUriRequest request, FutureCallback<HttpResponse> callback)
          throws IOReactorException {
        if (asyncRequestConfig != null) {
          setRequestConfig(request, asyncRequestConfig);
        }
        asyncHttpClient.execute(request, callback);
      }

      @Override
      public void destroy() {
        asyncHttpClient.destroy();
      }
    };

    return new HttpClientMgmtProxy(syncHttpClientProxy, asyncHttpClientProxy);
  }

  /**
   * Only HttpRequestBase exposes setConfig; any other request type is sent unchanged and only a
   * warning is logged.
   */
  private static void setRequestConfig(HttpUriRequest request, RequestConfig requestConfig) {
    if (request instanceof HttpRequestBase) {
      ((HttpRequestBase) request).setConfig(requestConfig);
    } else {
      log.warn("Cannot set config to request {}", request.getClass());
    }
  }
}
