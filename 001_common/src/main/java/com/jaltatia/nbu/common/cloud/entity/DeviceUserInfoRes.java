/*
 * Mutable holder pairing an account id with a boxed Integer role, so role may be null.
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
public class DeviceUserInfoRes {
    private String accountId;
    private Integer role;
}
