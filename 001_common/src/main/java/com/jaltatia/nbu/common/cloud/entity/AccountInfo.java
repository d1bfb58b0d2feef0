/*
 * Carries one cloud account's email, ID, nickname and country (region) code as a Lombok bean with
 * getters, setters and both constructors.
 */
package com.jaltatia.nbu.common.cloud.entity;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

/**
 * The generated toString prints only the fields marked for inclusion, so email never appears in
 * it.
 */
@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
@ToString(onlyExplicitlyIncluded = true)
public class AccountInfo {
    /**
     * 茶云帐号邮箱
     */
    private String email;

    /**
     * 茶云帐号ID
     */
    @ToString.Include
    private String accountId;

    /**
     * 茶云帐号名称
     */
    @ToString.Include
    private String nickname;

    /**
     * 国家(地区)码
     */
    @ToString.Include
    private String countryCode;
}
