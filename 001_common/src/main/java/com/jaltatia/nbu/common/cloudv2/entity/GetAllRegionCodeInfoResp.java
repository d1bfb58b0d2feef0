/*
 * Response holding a list of region name and code pairs; Lombok gives both classes accessors,
 * value equality, toString and builders.
 */
package com.jaltatia.nbu.common.cloudv2.entity;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@AllArgsConstructor
@NoArgsConstructor
public class GetAllRegionCodeInfoResp {
    private List<RegionCodeInfo> regionCodeInfos;

    @Data
    @Builder
    @AllArgsConstructor
    @NoArgsConstructor
    public static class RegionCodeInfo {
        private String regionName;
        private String regionCode;
    }
}
