/*
 * Pairs a service ID with a device token; the only constructor takes both, in that order.
 */
package com.jaltatia.nbu.common.cloudv2.entity.request;

import lombok.AllArgsConstructor;
import lombok.Data;

@AllArgsConstructor
@Data
public class CheckDeviceTokenReq {
    private String serviceId;
    private String deviceToken;
}
