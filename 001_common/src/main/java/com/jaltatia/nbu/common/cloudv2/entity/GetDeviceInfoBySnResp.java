/*
 * Plain response of three strings; Lombok adds getters, setters, a builder and both constructors,
 * but no equals, hashCode or toString.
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
public class GetDeviceInfoBySnResp {
    private String deviceId;
    private String deviceMac;
    private String deviceType;
}
