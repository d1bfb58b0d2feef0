package com.jaltatia.nbu.common.cloudv2.entity.request;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.jaltatia.nbu.common.pii.annotation.PII;
import com.jaltatia.nbu.common.pii.constant.PIIMaskStrategy;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * Request body for turning on MFA, with the fields of DisableMFAReq: the username is hashed and
 * the password masked through their PII annotations.
 */
@Getter
@Setter
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class EnableMFAReq {

    @PII(strategy = PIIMaskStrategy.HASH)
    private String cloudUserName;

    @PII(strategy = PIIMaskStrategy.MASK)
    private String cloudPassword;

    /**
     * appType keeps its own name; only MFAType and MFAParams are renamed.
     */
    private String appType;

    /**
     * Serialized as "MFAType"; without the explicit name Jackson would emit "mfaType".
     */
    @JsonProperty("MFAType")
    private Integer mfaType;

    /**
     * The same params object as DisableMFAReq's: a terminal UUID or a code.
     */
    @JsonProperty("MFAParams")
    private DisableMFAReq.MFAParams params;
}
