/*
 * Holds the sync and async client pair given at construction and returns the same instances on
 * every call.
 */
package com.jaltatia.nbu.common.httpclient.mgmt;

import com.jaltatia.nbu.common.httpclient.request.async.AsyncHttpClient;
import com.jaltatia.nbu.common.httpclient.request.sync.SyncHttpClient;

public class HttpClientMgmtBase implements HttpClientMgmt {

  private final SyncHttpClient syncInstance;
  private final AsyncHttpClient asyncInstance;

  public HttpClientMgmtBase(SyncHttpClient syncHttpClient, AsyncHttpClient asyncHttpClient) {
    this.syncInstance = syncHttpClient;
    this.asyncInstance = asyncHttpClient;
  }

  @Override
  public SyncHttpClient sync() {
    return this.syncInstance;
  }

  @Override
  public AsyncHttpClient async() {
    return this.asyncInstance;
  }

  @Override
  public void destroy() {
    // The sync client is destroyed first; if that throws, the async client is not destroyed.
    syncInstance.destroy();
    asyncInstance.destroy();
  }
}
