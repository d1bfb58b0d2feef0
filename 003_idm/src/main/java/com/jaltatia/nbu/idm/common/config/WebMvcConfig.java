/*
 * Binds props.cors allow-origins and, when it is set, lets those origins call every path with any
 * header and any method.
 */
package com.jaltatia.nbu.idm.common.config;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Configuration;
import org.springframework.web.servlet.config.annotation.CorsRegistry;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;

/**
 * Configuration of web mvc, such as the configuration of CORS.
 */
@ConfigurationProperties(prefix = "props.cors")
@Configuration
public class WebMvcConfig implements WebMvcConfigurer {
    private String[] allowOrigins;

    @Override
    public void addCorsMappings(CorsRegistry registry) {
        // With no origins configured, no CORS mapping is registered at all.
        if (this.getAllowOrigins() != null) {
            registry
                    .addMapping("/**")
                    .allowedHeaders("*")
                    .allowedOrigins(this.getAllowOrigins())
                    .allowedMethods("*");
        }
    }

    public String[] getAllowOrigins() {
        return allowOrigins;
    }

    public void setAllowOrigins(final String[] allowOrigins) {
        this.allowOrigins = allowOrigins;
    }

}
