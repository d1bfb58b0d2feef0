/*
 * Reports whether MFA is enabled and a terminal is bound, plus the supported MFA type codes.
 */
package com.jaltatia.nbu.common.cloudv2.entity.response;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class GetMFAFeatureStatusResp {
    /**
     * The default bean naming would give the key mfaFeatureEnabled, so this binds the JSON key
     * MFAFeatureEnabled instead.
     */
    @JsonProperty("MFAFeatureEnabled")
    private Boolean mfaFeatureEnabled;

    private Boolean terminalBound;

    private List<Integer> supportedMFATypes;
}
