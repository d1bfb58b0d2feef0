/*
 * Login fields that extend a shared response base. Lombok's toString prints only this class's
 * fields, not the base's. The all-args constructor sets only these thirteen fields and relies on
 * the base's no-arg constructor.
 */
package com.jaltatia.nbu.common.cloud.entity;

import com.jaltatia.nbu.common.cloudv2.entity.AbstractV2InternalResponse;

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
public class LoginInfoV1 extends AbstractV2InternalResponse {
    // kept out of toString so credentials and the e-mail address stay out of logs
    @ToString.Exclude
    private String token;
    @ToString.Exclude
    private String email;
    private String accountId;
    private String regTime;
    private String countryCode;
    private String username;
    private String nickname;
    private String avatarUrl;
    private String avatarHttpsUrl;
    private String refreshToken;
    /**
     * Unlike the other fields, these three counters are primitive ints, so they read as 0 when
     * never set.
     */
    private int failedAttempts;
    private int remainAttempts;
    private int lockedMinutes;
}
