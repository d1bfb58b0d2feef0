/*
 * Wraps one service region string; Lombok generates accessors and equality.
 */
package com.jaltatia.nbu.common.cloudv2.entity;

import lombok.Data;

@Data
public class ServiceRegionInfo {

    private String serviceRegion;
}
