package com.jaltatia.nbu.common.cloud.entity;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

/**
 * Account login entity; only token and email are excluded from toString.
 */
@Getter
@Setter
@ToString
@NoArgsConstructor
@AllArgsConstructor
public class LoginInfo {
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
    /**
     * refreshToken still appears in toString, unlike token and email, so logging this object logs
     * it.
     */
    private String refreshToken;
}
