/*
 * Lets the application start when deployed as a WAR in an external servlet container, using
 * IDMApplication as the configuration source.
 */
package com.jaltatia.nbu.idm;

import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.boot.web.servlet.support.SpringBootServletInitializer;

public class ServletInitializer extends SpringBootServletInitializer {

    @Override
    protected SpringApplicationBuilder configure(SpringApplicationBuilder application) {
        return application.sources(IDMApplication.class);
    }

}
