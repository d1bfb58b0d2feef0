/*
 * Result of AppServerInternalApi.getDevUserRoleByAccountId: one Integer role, which may be null.
 */
package com.jaltatia.nbu.common.cloud.entity;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@NoArgsConstructor
@ToString
public class DeviceUserRoleRes {
    private Integer role;
}
