/*
 * Builder-made payload whose unset fields are dropped from the JSON by Jackson's NON_NULL rule, so
 * a sender includes only what it sets.
 */
package com.jaltatia.nbu.common.cloud.entity;

import com.fasterxml.jackson.annotation.JsonInclude;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
@Builder
@NoArgsConstructor
@AllArgsConstructor
@JsonInclude(JsonInclude.Include.NON_NULL)
public class LaunchDeviceShareDetailInfo {
    private String appCategory;
    private String deviceId;
    private String subDeviceId;
    private String sharerUserName;
    /**
     * Boxed, so leaving it unset omits it from the JSON instead of sending zero.
     */
    private Integer shareExpires;
    private String subDeviceType;
}
