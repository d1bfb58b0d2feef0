/*
 * Links one device id to the push message type that goes with it.
 */
package com.jaltatia.nbu.common.cloud.entity;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * No toString is generated, so printing an instance shows the default Object form.
 */
@Getter
@Setter
@AllArgsConstructor
@NoArgsConstructor
public class SubscribeMsgType {
    /**
     * 和设备id对应
     */
    private String deviceId;

    /**
     * 推送的消息类型
     */
    private String msgType;
}
