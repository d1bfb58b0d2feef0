/*
 * Serial-number request; the Lombok builder covers only sn, so the inherited customPath must be
 * set afterwards with setCustomPath.
 */
package com.jaltatia.nbu.common.cloudv2.entity;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@Builder
@AllArgsConstructor
@NoArgsConstructor
public class GetDeviceInfoBySnReq extends AbstractV2InternalRequest {
    private String sn;
}
