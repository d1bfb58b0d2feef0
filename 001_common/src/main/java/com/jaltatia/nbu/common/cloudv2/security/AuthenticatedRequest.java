/*
 * Input to credential generation: the payload that is digested and the path that is signed,
 * readable through getters only.
 */
package com.jaltatia.nbu.common.cloudv2.security;

import lombok.Builder;

@Builder
public class AuthenticatedRequest {
    private String payload;
    private String path;

    public String getPayload() {
        return payload;
    }

    public String getPath() {
        return path;
    }
}
