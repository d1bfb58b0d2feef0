/*
 * Internal v2 request carrying a device ID, service ID and device token; Lombok gives a builder,
 * getters, setters and both constructors.
 */
package com.jaltatia.nbu.common.cloudv2.entity.request;

import com.jaltatia.nbu.common.cloudv2.entity.AbstractV2InternalRequest;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@AllArgsConstructor
@NoArgsConstructor
@Builder
@Getter
@Setter
public class CheckDeviceTokenWithIdReq extends AbstractV2InternalRequest {
    private String deviceId;
    private String serviceId;
    private String deviceToken;
}
