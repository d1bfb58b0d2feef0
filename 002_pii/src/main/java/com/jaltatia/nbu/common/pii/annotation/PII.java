/*
 * Marks a field, or another annotation, as personal data; strategy picks how PIIAnnotationHandler
 * rewrites the value on JSON output, and the default NONE leaves values as they are.
 */
package com.jaltatia.nbu.common.pii.annotation;

import com.jaltatia.nbu.common.pii.constant.PIIMaskStrategy;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Target({ElementType.ANNOTATION_TYPE, ElementType.FIELD})
@Retention(RetentionPolicy.RUNTIME)
@Inherited
public @interface PII {

  PIIMaskStrategy strategy() default PIIMaskStrategy.NONE;

  boolean isExclude() default false;
}
