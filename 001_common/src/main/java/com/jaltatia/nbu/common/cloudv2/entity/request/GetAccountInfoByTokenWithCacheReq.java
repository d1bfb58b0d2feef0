/*
 * Immutable request holding only a token, set through the constructor.
 */
package com.jaltatia.nbu.common.cloudv2.entity.request;

import lombok.AllArgsConstructor;
import lombok.Getter;

@AllArgsConstructor
public class GetAccountInfoByTokenWithCacheReq {

    @Getter
    private final String token;

}
