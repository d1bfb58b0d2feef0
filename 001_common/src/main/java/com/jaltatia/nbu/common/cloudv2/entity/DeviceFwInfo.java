/*
 * Lombok generates accessors, equals, hashCode, toString, a builder and both constructors for this
 * three-string record.
 */
package com.jaltatia.nbu.common.cloudv2.entity;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@AllArgsConstructor
@NoArgsConstructor
public class DeviceFwInfo {
    private String errorCode;
    private String deviceId;
    private String newestCanUpdateFwVer;
}
