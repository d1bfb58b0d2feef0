/*
 * Setter-filled result holder of four strings and a boxed error code. It has no builder, and its
 * all-args constructor follows field declaration order.
 */
package com.jaltatia.nbu.common.cloud.entity;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
@NoArgsConstructor
@AllArgsConstructor
public class LaunchDeviceShareRespInfo {
    private String shareId;
    private String deviceId;
    private String subDeviceId;
    private String sharerUserName;
    private Integer errorCode;
}
