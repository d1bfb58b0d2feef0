/*
 * Pairs a cloud user name with a password, readable only through getters.
 */
package com.jaltatia.nbu.idm.platformcloud.bean;

import lombok.Builder;
import lombok.Getter;

@Builder
@Getter
public class PlatformCloudUserLogin {

    private String cloudUserName;
    private String password;
}
