/*
 * Request body for updating account details: the account name, nickname and country code are each
 * optional, and NON_NULL inclusion leaves any unset field out of the serialized JSON.
 */
package com.jaltatia.nbu.common.cloudv2.entity.request;

import com.fasterxml.jackson.annotation.JsonInclude;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@AllArgsConstructor
@Builder
@NoArgsConstructor
@JsonInclude(JsonInclude.Include.NON_NULL)
public class UpdateAccountInfoReq {

    /**
     * EAP账号，非必须
     */
    private String cloudUserName;

    /**
     * 账号昵称，非必须
     */
    private String nickname;

    /**
     * 用户所在国家，非必须
     */
    private String countryCode;
}
