/*
 * Hands out one synchronous and one asynchronous client and releases both together in destroy.
 */
package com.jaltatia.nbu.common.httpclient.mgmt;

import com.jaltatia.nbu.common.httpclient.request.async.AsyncHttpClient;
import com.jaltatia.nbu.common.httpclient.request.sync.SyncHttpClient;

public interface HttpClientMgmt {

  SyncHttpClient sync();

  AsyncHttpClient async();

  void destroy();
}
