/*
 * Callback mapping an annotated property's value, with its annotation and name, to the value
 * written out.
 */
package com.jaltatia.nbu.common.pii.jackson.handler;

import java.lang.annotation.Annotation;

public interface AnnotationHandler {

  /**
   * 处理自定义Annotation的方法
   */
  Object handle(Annotation annotation, String name, Object value);
}
