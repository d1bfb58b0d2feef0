/*
 * Request with cloud credentials and an app type, built or set field by field. The user name is
 * flagged for PII hashing and the password for masking.
 */
package com.jaltatia.nbu.common.cloudv2.entity.request;

import com.jaltatia.nbu.common.pii.annotation.PII;
import com.jaltatia.nbu.common.pii.constant.PIIMaskStrategy;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Builder
@AllArgsConstructor
@NoArgsConstructor
public class GetTOTPUrlReq {

    @Getter
    @Setter
    @PII(strategy = PIIMaskStrategy.HASH)
    private String cloudUserName;

    @Getter
    @Setter
    @PII(strategy = PIIMaskStrategy.MASK)
    private String cloudPassword;

    @Getter
    @Setter
    private String appType;

}
