package com.jaltatia.nbu.common.cloudv2.entity.request;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.jaltatia.nbu.common.pii.annotation.PII;
import com.jaltatia.nbu.common.pii.constant.PIIMaskStrategy;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * Request body for the v2 login: the credentials and app fields of the v1 login request. Nulls are
 * left out of the JSON; the username is hashed and the password masked through their PII
 * annotations.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@Getter
@Setter
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class LoginReq {

    @PII(strategy = PIIMaskStrategy.HASH)
    private String cloudUserName;

    @PII(strategy = PIIMaskStrategy.MASK)
    private String cloudPassword;

    private String appType;

    private String terminalUUID;

    private String platform;

    private String appVersion;

    /**
     * Boolean, so an unset value stays null and is left out of the JSON.
     */
    private Boolean refreshTokenNeeded;
}
