/*
 * Adapts an Apache HttpClient async callback to an AppServerAsyncResponseHandler. A completed
 * response is checked and parsed by ResponseParseUtil.parseCloudRes. Success, parse failure,
 * transport failure and cancellation each call the handler's releaseRequest for this reqId first,
 * then exactly one of handleResult or handleException.
 */
package com.jaltatia.nbu.common.cloud.entity;

import com.jaltatia.nbu.common.cloud.api.utils.ResponseParseUtil;
import com.jaltatia.nbu.common.exception.CloudException;
import com.jaltatia.nbu.common.exception.JSONException;
import com.jaltatia.nbu.common.utils.HttpResponseUtil;

import lombok.Data;

import org.apache.http.HttpResponse;
import org.apache.http.concurrent.FutureCallback;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Data
public class AppServerCommonCallback implements FutureCallback<HttpResponse> {
    private static final Logger log = LoggerFactory.getLogger(AppServerCommonCallback.class);

    /**
     * The request is kept only to be turned into text, for parsing and for the cancellation
     * exception.
     */
    private final JSONObject reqJson;

    // 用于识别release对应的callback请求
    private final Long                         reqId;

    private AppServerAsyncResponseHandler handler;

    public AppServerCommonCallback(JSONObject reqJson, Long reqId, AppServerAsyncResponseHandler handler) {
        this.reqJson = reqJson;
        this.reqId = reqId;
        this.handler = handler;
    }

    /**
     * releaseRequest runs first, then handleResult, or handleException when parsing fails.
     */
    @Override
    public void completed(HttpResponse result) {
        // parseCloudRes throws on a non-200 status, a missing error_code or a nonzero error_code,
        // so only a body with error code 0 reaches handleResult. Even then res is null when the
        // body has no result object.
        int statusCode = HttpResponseUtil.getStatusCode(result);
        String content = HttpResponseUtil.getContent(result);
        JSONObject res = null;
        try {
            res = ResponseParseUtil.parseCloudRes(statusCode, content, reqJson.toString());
        } catch (CloudException | JSONException e) {
            handler.releaseRequest(reqId);
            handler.handleException(e);
            return;
        }
        handler.releaseRequest(reqId);
        handler.handleResult(res);
    }

    @Override
    public void failed(Exception e) {
        handler.releaseRequest(reqId);
        handler.handleException(e);
    }

    @Override
    public void cancelled() {
        // Cancellation produces no response, so status 500 is used to build the CloudException
        // handed to the handler.
        CloudException e = new CloudException(500, reqJson.toString());
        handler.releaseRequest(reqId);
        handler.handleException(e);
    }
}
