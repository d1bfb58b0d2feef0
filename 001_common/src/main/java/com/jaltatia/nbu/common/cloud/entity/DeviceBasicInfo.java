/*
 * Lombok bean holding a device's hardware ID, OEM ID, device type and firmware version string,
 * with a getter and setter on each field.
 */
package com.jaltatia.nbu.common.cloud.entity;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

@NoArgsConstructor
@AllArgsConstructor
@ToString
public class DeviceBasicInfo {
    @Getter
    @Setter
    private String hwId;

    @Getter
    @Setter
    private String oemId;

    @Getter
    @Setter
    private String deviceType;

    @Getter
    @Setter
    private String fwVersion;
}
