package com.jaltatia.nbu.common.cloudv2.entity;

import lombok.Getter;
import lombok.Setter;

/**
 * Response envelope of the platform cloud: {"errorCode": 0, "msg": "...", "result": {...}}.
 */
@Getter
@Setter
public class PlatformCloudResponsePayload<T> {
    /**
     * Integer, so it is null when the reply has no errorCode key.
     */
    private Integer errorCode;
    private String msg;
    private T result;
}
