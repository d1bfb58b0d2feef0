package com.jaltatia.nbu.common.cloud.entity;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

/**
 * Account info read from a cloud result; the e-mail stays out of toString.
 */
@Getter
@Setter
@NoArgsConstructor
@ToString
public class AccountInfoV2 {
    /**
     * Matches LoginInfo.getAccountId for the same account.
     */
    private String accountId;
    @ToString.Exclude
    private String email;
}
