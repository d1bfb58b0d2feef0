/*
 * Bundles default sync and async clients into one manager, both created when this object is
 * constructed.
 */
package com.jaltatia.nbu.common.httpclient.mgmt;

import com.jaltatia.nbu.common.httpclient.request.async.AsyncHttpClientImpl;
import com.jaltatia.nbu.common.httpclient.request.sync.SyncHttpClientImpl;

public class DefaultHttpClientMgmt extends HttpClientMgmtBase {

  public DefaultHttpClientMgmt() {
    super(SyncHttpClientImpl.createDefault(), AsyncHttpClientImpl.createDefault());
  }
}
