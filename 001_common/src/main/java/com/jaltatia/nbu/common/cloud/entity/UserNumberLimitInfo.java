/*
 * Records the maximum number of users allowed for one device type.
 */
package com.jaltatia.nbu.common.cloud.entity;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

/**
 * The limit is a boxed Integer, so it can be null when unset; the all-args constructor takes
 * deviceType first.
 */
@Getter
@Setter
@AllArgsConstructor
@NoArgsConstructor
@ToString
public class UserNumberLimitInfo {
    /**
     * 设备类型
     */
    private String deviceType;

    /**
     * 用户数量上限
     */
    private Integer userNumberLimit;
}
