/*
 * Mutable holder pairing a region with a verify URL.
 */
package com.jaltatia.nbu.common.cloud.entity;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class DeviceTokenRegionInfo {

    /**
     * Fallback region value; no field defaults to it.
     */
    public static final String UNKNOWN_REGION = "unknown";

    private String region;
    private String verifyUrl;
}
