/*
 * Applies a PII annotation's strategy to a property value: null stays null, anything else goes
 * through PIIMaskStrategy.desensitise, which also walks arrays, maps and collections.
 */
package com.jaltatia.nbu.common.pii.jackson.handler;

import com.jaltatia.nbu.common.pii.annotation.PII;
import com.jaltatia.nbu.common.pii.constant.PIIMaskStrategy;

import java.lang.annotation.Annotation;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PIIAnnotationHandler implements AnnotationHandler {

  private static final Logger log = LoggerFactory.getLogger(PIIAnnotationHandler.class);

  @Override
  public Object handle(Annotation annotation, String name, Object value) {
    if (value == null) {
      return null;
    } else {
      // The cast holds because PIIObjectMapper registers this handler only under PII.class.
      PII pii = (PII) annotation;
      PIIMaskStrategy strategy = pii.strategy();
      return strategy.desensitise(value);
    }
  }
}
