/*
 * Wraps the single integer code returned for a revoke.
 */
package com.jaltatia.nbu.common.cloud.entity;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@AllArgsConstructor
@NoArgsConstructor
@ToString
public class RevokeRes {
    /**
     * Boxed, so it stays null when no code is set.
     */
    private Integer revokeCode;
}
