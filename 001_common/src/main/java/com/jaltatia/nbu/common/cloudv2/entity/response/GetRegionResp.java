/*
 * Holds the service region and has Lombok accessors, equality, a builder and both constructors.
 */
package com.jaltatia.nbu.common.cloudv2.entity.response;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class GetRegionResp {
    private String serviceRegion;
}
