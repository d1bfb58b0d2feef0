/*
 * Fluent builder that gathers method, URL, headers, parameters, a JSON body and timeouts, then
 * turns them into one Apache HttpUriRequest in build. Setters return the builder so calls chain,
 * and each method setter overrides the previous one, with GET as the default. Nothing is checked
 * until build. The builder keeps its state afterwards, so calling build twice yields two requests
 * with the same settings.
 */
package com.jaltatia.nbu.common.httpclient.request;

import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Consts;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.methods.RequestBuilder;
import org.apache.http.client.utils.URIBuilder;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

public class HttpRequestBuilder {

  /**
   * Defaults used unless the setters are called: 1 second to connect and 5 seconds of socket
   * inactivity.
   */
  public static final int DEFAULT_CONN_TIMEOUT_MS = 1000;
  public static final int DEFAULT_SOCKET_TIMEOUT_MS = 5000;

  private String url;
  private String method;
  private JSONObject requestParamsJson;
  private Map<String, String> headerParams;
  private Map<String, String> requestParams;
  private int connectTimeoutMs;
  private int socketTimeoutMs;

  private HttpRequestBuilder(String url) {
    this.url = url;
    this.method = "GET";
    this.headerParams = null;
    this.requestParamsJson = null;
    this.requestParams = new HashMap<>();
    this.connectTimeoutMs = DEFAULT_CONN_TIMEOUT_MS;
    this.socketTimeoutMs = DEFAULT_SOCKET_TIMEOUT_MS;
  }

  public static HttpRequestBuilder create(String url) {
    return new HttpRequestBuilder(url);
  }

  public HttpRequestBuilder post() {
    this.method = "POST";
    return this;
  }

  public HttpRequestBuilder get() {
    this.method = "GET";
    return this;
  }

  public HttpRequestBuilder head() {
    this.method = "HEAD";
    return this;
  }

  public HttpRequestBuilder delete() {
    this.method = "DELETE";
    return this;
  }

  public HttpRequestBuilder put() {
    this.method = "PUT";
    return this;
  }

  public HttpRequestBuilder patch() {
    this.method = "PATCH";
    return this;
  }

  public HttpRequestBuilder setRequestParamsJson(JSONObject requestParamsJson) {
    this.requestParamsJson = requestParamsJson;
    return this;
  }

  /**
   * The URL is rewritten at once, and the query is kept when build sets it as the URI. If the URL
   * cannot be parsed, the stack trace is printed and the URL stays as it was. Adding the same name
   * twice sends the parameter twice.
   */
  public HttpRequestBuilder addQueryParam(String name, String value) {
    try {
      this.url = new URIBuilder(this.url).addParameter(name, value).build().toString();
    } catch (URISyntaxException e) {
      e.printStackTrace();
    }
    return this;
  }

  /**
   * A later value for the same key replaces the earlier one.
   */
  public HttpRequestBuilder addRequestParam(String key, String value) {
    if (null == requestParams) {
      this.requestParams = new HashMap<>();
    }
    requestParams.put(key, value);
    return this;
  }

  public HttpRequestBuilder addHeaderParam(String key, String value) {
    if (null == headerParams) {
      this.headerParams = new HashMap<>();
    }
    headerParams.put(key, value);
    return this;
  }

  public HttpRequestBuilder connectTimeoutMs(int connectTimeoutMs) {
    this.connectTimeoutMs = connectTimeoutMs;
    return this;
  }

  public HttpRequestBuilder socketTimeoutMs(int socketTimeoutMs) {
    this.socketTimeoutMs = socketTimeoutMs;
    return this;
  }

  public HttpUriRequest build() {

    RequestBuilder requestBuilder = RequestBuilder.create(this.method);

    if (null != headerParams) {
      for (String key : headerParams.keySet()) {
        requestBuilder.addHeader(key, headerParams.get(key));
      }
    }

    // RequestBuilder sends these as a URL-encoded form body for POST or PUT without a JSON entity,
    // and otherwise appends them to the query string.
    if (null != requestParams) {
      for (String key : requestParams.keySet()) {
        requestBuilder.addParameter(key, requestParams.get(key));
      }
    }

    // The JSON body is encoded as UTF-8 and labelled application/json.
    if (null != requestParamsJson) {
      StringEntity entity = new StringEntity(requestParamsJson.toString(), Consts.UTF_8);
      entity.setContentType(ContentType.APPLICATION_JSON.toString());
      requestBuilder.setEntity(entity);
    }

    // Only these two timeouts are set; every other RequestConfig field keeps the library default.
    RequestConfig requestConfig = RequestConfig.custom()
        .setSocketTimeout(socketTimeoutMs)
        .setConnectTimeout(connectTimeoutMs).build();

    return requestBuilder
        .setUri(url)
        .setConfig(requestConfig).build();
  }
}
