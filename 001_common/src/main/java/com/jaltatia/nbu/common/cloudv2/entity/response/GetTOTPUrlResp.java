/*
 * Carries a TOTP URL and binds the field to the JSON key TOTPUrl.
 */
package com.jaltatia.nbu.common.cloudv2.entity.response;

import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class GetTOTPUrlResp {
    @JsonProperty("TOTPUrl")
    private String totpUrl;
}
