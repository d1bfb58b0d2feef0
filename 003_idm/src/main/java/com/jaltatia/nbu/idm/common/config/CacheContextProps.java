/*
 * Binds the cache-context properties; CredentialStorage passes name as the cache name to each
 * cache call and starts each key it builds with keyPrefix.
 */
package com.jaltatia.nbu.idm.common.config;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

/**
 * Contextual configuration.
 */
@ConfigurationProperties("cache-context")
@Component
public class CacheContextProps {
    private String keyPrefix;
    private String name;

    public String getKeyPrefix() {
        return this.keyPrefix;
    }

    public String getName() {
        return this.name;
    }

    public void setKeyPrefix(final String keyPrefix) {
        this.keyPrefix = keyPrefix;
    }

    public void setName(final String name) {
        this.name = name;
    }

}
