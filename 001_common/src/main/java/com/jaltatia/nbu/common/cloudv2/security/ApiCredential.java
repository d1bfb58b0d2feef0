/*
 * Values for signing one request: timestamp, nonce, access key, signature and content MD5. They
 * are set through the builder and read through getters only.
 */
package com.jaltatia.nbu.common.cloudv2.security;

import lombok.Builder;
import lombok.Getter;
import lombok.ToString;

@ToString
@Builder
@Getter
public class ApiCredential {
    private Long timestamp;
    private String nonce;
    private String accessKey;
    private String signature;
    private String contentMd5;
}
