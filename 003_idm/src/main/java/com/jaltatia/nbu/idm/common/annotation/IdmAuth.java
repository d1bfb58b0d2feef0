package com.jaltatia.nbu.idm.common.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * used on Controller level or method level.
 * When on method level, it covers the definition of annotation on Type level.
 */
@Target({ElementType.METHOD, ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
public @interface IdmAuth {
    /**
     * @return {@code true} when the call requires superadmin permission, otherwise {@code false}
     */
    boolean requiredSuperAdmin() default false;

    /**
     * @return {@code true} when the call requires admin role of the service, otherwise {@code false}
     */
    boolean requiredAdmin() default false;

    /**
     * check whether the caller is allowed to operating on roles.
     * @return {@code true} when the call allow to operating on roles, otherwise {@code false}
     */
    boolean requiredRoleManage() default true;
}
