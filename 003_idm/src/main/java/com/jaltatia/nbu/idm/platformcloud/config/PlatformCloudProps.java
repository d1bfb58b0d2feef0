/*
 * Binds settings under the platform-cloud prefix and validates them when the bean is created. A
 * failed constraint stops startup.
 */
package com.jaltatia.nbu.idm.platformcloud.config;

import com.jaltatia.nbu.common.cloudv2.security.PlatformCloudKeyConfig;

import javax.validation.constraints.NotEmpty;
import javax.validation.constraints.NotNull;

import lombok.Data;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.boot.context.properties.NestedConfigurationProperty;
import org.springframework.stereotype.Component;
import org.springframework.validation.annotation.Validated;

/**
 * @Description: cloud 服务配置属性
 */
@Validated
@Component
@Data
@ConfigurationProperties("platform-cloud")
public class PlatformCloudProps {

    /**
     * Null or empty values are rejected.
     */
    @NotEmpty
    private String defaultAppServerUrl;

    @NotEmpty
    private String defaultAliServerUrl;

    /**
     * Only null is rejected, so an empty string passes.
     */
    @NotNull
    private String defaultSenderEmail;

    @NestedConfigurationProperty
    private PlatformCloudKeyConfig key;

    /**
     * Has no constraint, but PlatformCloudConfig reads the region list from this path.
     */
    private String regionMonitorPath;
}
