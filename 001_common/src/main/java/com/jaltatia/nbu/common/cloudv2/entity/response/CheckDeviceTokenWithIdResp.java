/*
 * Response that carries the region and a verify URL from a device token check.
 */
package com.jaltatia.nbu.common.cloudv2.entity.response;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class CheckDeviceTokenWithIdResp {
    private String region;
    private String verifyUrl;
}
