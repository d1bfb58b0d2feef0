/*
 * Contract for hooks that transform an outgoing request and its URL.
 */
package com.jaltatia.nbu.common.httpclient.handler;

import org.apache.http.client.methods.HttpUriRequest;

public interface HttpRequestHandler {

  HttpUriRequest protocol(HttpUriRequest request);

  String url(String url);

}
