/*
 * Boots the Spring application from this package, with servlet component scanning turned on so
 * annotated servlets, filters and listeners are registered.
 */
package com.jaltatia.nbu.idm;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.web.servlet.ServletComponentScan;

@SpringBootApplication
@ServletComponentScan
public class IDMApplication {

    public static void main(String[] args) {
        SpringApplication.run(IDMApplication.class, args);
    }
}
