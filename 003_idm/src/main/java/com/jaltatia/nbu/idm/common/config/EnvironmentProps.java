package com.jaltatia.nbu.idm.common.config;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * The deployment environment from the "env" setting; "local" (GlobalConstant.ENV_LOCAL) makes
 * IdmAuthAspect treat every call as an in-process one. Empty when not set.
 */
@Component
public class EnvironmentProps {

    /**
     * The empty default after the colon keeps startup from failing when env is not set.
     */
    @Value("${env:}")
    private String env;

    public String getEnv() {
        return this.env;
    }
}
