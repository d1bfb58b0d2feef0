/*
 * Mutable holder of five strings and a boxed error code, with no builder. It is filled by setters
 * or the all-args constructor, whose arguments follow field declaration order.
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
public class HandleDeviceShareDetailRespInfo {
    private String shareId;
    private String deviceId;
    private String subDeviceId;
    private String ownerAccountId;
    private String sharerAccountId;
    /**
     * Boxed, so an absent value reads as null rather than zero.
     */
    private Integer errorCode;
}
