/*
 * Body of a user check: the api to test and whether roles should be returned.
 */
package com.jaltatia.nbu.idm.auth.dto;

import javax.annotation.Nullable;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class AuthRequestDTO {
    @Nullable
    private String api;
    private boolean requiredDetail = false;
}
