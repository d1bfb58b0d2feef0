/*
 * Binds the token.accessTokenTtlMs and token.refreshTokenTtlMs properties into a Spring bean with
 * Lombok-generated accessors; unset values stay null.
 */
package com.jaltatia.nbu.idm.idmaccount.config;

import lombok.Data;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Configuration;

@Data
@Configuration
@ConfigurationProperties(prefix = "token")
public class TokenProps {
	private Integer accessTokenTtlMs;
    private Integer refreshTokenTtlMs;
}
