/*
 * Carries one push request: the target account ids and app types, a time-to-live and a retry
 * limit, and separate org.json payloads for the iOS message and for the Android message and
 * notification.
 */
package com.jaltatia.nbu.common.cloud.entity;

import java.util.List;

import org.json.JSONObject;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

/**
 * Fields left unset on the builder keep their defaults: timeToLive and retryLimit are 0, and the
 * lists and JSON objects are null.
 */
@Getter
@Setter
@Builder
@AllArgsConstructor
@NoArgsConstructor
@ToString
public class PushingInfo {
    /**
     * 账户数组名
     */
    private List<String> accountIds;

    /**
     * app类型
     */
    private List<String> appTypes;

    /**
     * 推送消息的有效期
     */
    private long timeToLive;

    /**
     * 推送服务的重试次数
     */
    private int retryLimit;

    /**
     * IOS端的推送消息体
     */
    private JSONObject iosMessage;

    /**
     * Android端的推送消息体
     */
    private JSONObject androidMessage;

    /**
     * Android端的推送通知体
     */
    private JSONObject androidNotification;
}
