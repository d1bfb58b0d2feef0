/*
 * Carries the cloud user name for an account lookup, set once through the builder.
 */
package com.jaltatia.nbu.idm.platformcloud.bean;

import lombok.Builder;
import lombok.Getter;

@Builder
@Getter
public class GetAccountInfoReq {

    private String cloudUserName;
}
