/*
 * Pairs a region code with a map of service URLs keyed by string.
 */
package com.jaltatia.nbu.common.cloud.entity;

import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.ToString;

@Data
@Builder
@AllArgsConstructor
@NoArgsConstructor
@ToString
public class ServiceUrlInfo {

    /**
     * 地区
     */
    private String regionCode;

    /**
     * 服务url的键值对
     */
    private Map<String, String> serviceUrls;
}
