package com.jaltatia.nbu.common.cloudv2.entity;

import lombok.Getter;
import lombok.Setter;

/**
 * Error code and message of a cloud reply, kept on the result object itself.
 */
@Getter
@Setter
public abstract class AbstractV2InternalResponse {
    /**
     * Kept as text, unlike the Integer errorCode of PlatformCloudResponsePayload.
     */
    private String errorCode;
    private String errorMsg;
}
