/*
 * Carries an MFA code check for login: user name, MFA process ID, app type, terminal binding flag,
 * MFA type and the code itself. The two MFA fields go to JSON as MFAProcessId and MFAType.
 */
package com.jaltatia.nbu.common.cloudv2.entity.request;

import com.fasterxml.jackson.annotation.JsonProperty;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@NoArgsConstructor
@Builder
@Getter
@AllArgsConstructor
@Setter
public class CheckMFACodeLoginReq {
    private String cloudUserName;
    @JsonProperty("MFAProcessId")
    private String mfaProcessId;
    private String appType;
    private Boolean terminalBindEnabled;
    @JsonProperty("MFAType")
    private Integer mfaType;
    private String code;
}
