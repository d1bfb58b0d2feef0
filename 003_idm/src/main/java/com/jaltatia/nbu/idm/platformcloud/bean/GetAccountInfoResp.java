/*
 * Mutable holder of six account strings: the no-argument constructor and setters fill it field by
 * field, while the builder fills it at once.
 */
package com.jaltatia.nbu.idm.platformcloud.bean;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

@Builder
@ToString
@AllArgsConstructor
@NoArgsConstructor
@Getter
@Setter
public class GetAccountInfoResp {

    private String email;
    private String username;
    private String nickname;
    private String countryCode;
    private String regTime;
    private String accountId;
}
