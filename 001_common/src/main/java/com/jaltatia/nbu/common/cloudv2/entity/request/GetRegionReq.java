/*
 * Builder-only request pairing a service id with a region code.
 */
package com.jaltatia.nbu.common.cloudv2.entity.request;

import lombok.Builder;
import lombok.Getter;

@Builder
public class GetRegionReq {

    @Getter
    private String serviceId;
    @Getter
    private String regionCode;

}
