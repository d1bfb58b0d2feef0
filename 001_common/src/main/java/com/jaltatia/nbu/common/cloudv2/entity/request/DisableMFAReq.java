/*
 * Request body holding cloud credentials, an app type, a numeric MFA type and nested MFA
 * parameters. Lombok generates accessors, a builder and constructors, and each nested MFAParams
 * factory fills only one of that object's two fields.
 */
package com.jaltatia.nbu.common.cloudv2.entity.request;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.jaltatia.nbu.common.pii.annotation.PII;
import com.jaltatia.nbu.common.pii.constant.PIIMaskStrategy;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class DisableMFAReq {

    /**
     * Marked as PII with the HASH strategy, while the password below uses MASK.
     */
    @PII(strategy = PIIMaskStrategy.HASH)
    private String cloudUserName;

    @PII(strategy = PIIMaskStrategy.MASK)
    private String cloudPassword;

    private String appType;

    /**
     * Jackson writes these two fields under the keys "MFAType" and "MFAParams" instead of the Java
     * field names.
     */
    @JsonProperty("MFAType")
    private Integer mfaType;

    @JsonProperty("MFAParams")
    private MFAParams params;

    @Setter
    @Getter
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public static class MFAParams {

        private String terminalUUID;

        private String code;

        public static MFAParams constructTerminalUUIDParam(String terminalUUID) {
            MFAParams params = new MFAParams();
            params.setTerminalUUID(terminalUUID);
            return params;
        }

        public static MFAParams constructCodeParam(String code) {
            MFAParams params = new MFAParams();
            params.setCode(code);
            return params;
        }
    }


}
