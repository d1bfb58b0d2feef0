// Stand-in for the maker's cache component (which no registry serves): in-memory, for running and
// testing this project.
package com.jaltatia.smb.component.cache.memory;

import com.jaltatia.smb.component.cache.api.CacheService;

import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * Registers the in-memory CacheService unless the application defines its own.
 */
@Configuration(proxyBeanMethods = false)
public class InMemoryCacheAutoConfiguration {

    @Bean
    @ConditionalOnMissingBean(CacheService.class)
    public CacheService cacheService() {
        return new InMemoryCacheService();
    }
}
