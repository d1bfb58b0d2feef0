/*
 * Immutable request holding one cloud user name, set once by the constructor.
 */
package com.jaltatia.nbu.common.cloudv2.entity.request;

import lombok.AllArgsConstructor;
import lombok.Getter;

@AllArgsConstructor
public class GetAccountInfoByUsernameReq {

    @Getter
    private final String cloudUserName;

}
