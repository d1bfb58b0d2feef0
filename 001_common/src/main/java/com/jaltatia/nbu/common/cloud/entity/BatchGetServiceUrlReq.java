/*
 * Request bean naming the service IDs whose URLs are wanted plus a region code, built through the
 * Lombok builder or constructors.
 */
package com.jaltatia.nbu.common.cloud.entity;

import java.util.List;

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
public class BatchGetServiceUrlReq {
    private List<String> serviceIds;
    private String regionCode;
}
