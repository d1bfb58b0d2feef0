/*
 * Mutable holder for the access key sent in headers and the secret used for signing.
 */
package com.jaltatia.nbu.common.cloudv2.security;

import lombok.Getter;
import lombok.Setter;

@Setter
@Getter
public class PlatformCloudKeyConfig {
    private String accessKey;
    private String secret;
}
