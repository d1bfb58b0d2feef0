/*
 * Holds one time string; Lombok adds getters, setters, toString and both constructors, without
 * equals or builder.
 */
package com.jaltatia.nbu.common.cloud.entity;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

@AllArgsConstructor
@NoArgsConstructor
@ToString
@Getter
@Setter
public class DeviceFirstOnboardTime {
    private String firstOnboardTime;
}
