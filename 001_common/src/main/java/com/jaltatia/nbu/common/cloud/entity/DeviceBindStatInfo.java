/*
 * Carries first and last bind times as strings, with Lombok builder, equality and setters.
 */
package com.jaltatia.nbu.common.cloud.entity;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor
@NoArgsConstructor
@Builder
public class DeviceBindStatInfo {
    private String firstBindTime;
    private String lastBindTime;
}
