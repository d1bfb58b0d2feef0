/*
 * Mutable user name, nickname and avatar record, built via builder or constructors.
 */
package com.jaltatia.nbu.common.cloud.entity;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

@Builder
@NoArgsConstructor
@AllArgsConstructor
@ToString
@Getter
@Setter
public class GetDeviceOwnerInfoResp {
    private String cloudUserName;
    private String nickname;
    /**
     * Numeric Long, unlike the string times elsewhere; may be null.
     */
    private Long bindingTime;
    private String avatarUrl;
}
