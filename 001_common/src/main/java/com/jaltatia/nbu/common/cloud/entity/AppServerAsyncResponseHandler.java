package com.jaltatia.nbu.common.cloud.entity;

import org.json.JSONObject;

/**
 * Callers of AppServerCommonCallback get releaseRequest first and then either handleResult or
 * handleException.
 */
public interface AppServerAsyncResponseHandler {

    /**
     * 释放callback的通知
     *
     * @param reqId 标识请求的ID
     */
    void releaseRequest(Long reqId);

    /**
     * 处理云端的响应
     *
     * @param response 响应内容
     */
    void handleResult(JSONObject response);

    /**
     * 处理异步请求不正确的结果
     *
     * @param e 异常类型对象
     */
    void handleException(Exception e);
}
