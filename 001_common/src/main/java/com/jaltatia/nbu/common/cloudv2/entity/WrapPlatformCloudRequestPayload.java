package com.jaltatia.nbu.common.cloudv2.entity;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * Pairs a method name with any params object.
 */
@Getter
@AllArgsConstructor
public class WrapPlatformCloudRequestPayload implements PlatformCloudRequestPayload {
    /**
     * Final fields: a payload is set once by the constructor and never changed.
     */
    private final String method;
    private final Object params;
}
