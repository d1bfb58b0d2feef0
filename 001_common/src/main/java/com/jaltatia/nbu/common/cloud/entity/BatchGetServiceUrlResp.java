/*
 * Response bean holding service URLs in a string-to-string map, built through the Lombok builder
 * or either constructor.
 */
package com.jaltatia.nbu.common.cloud.entity;

import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class BatchGetServiceUrlResp {
    private Map<String, String> serviceUrls;
}
