/*
 * Jackson introspector that gives every property carrying a registered annotation a
 * PIIJsonSerializer bound to that annotation and its handler. Handlers are added by annotation
 * class, stored under the class name, and resolved back to a class on each lookup. Properties
 * without a registered annotation, and all properties while nothing is registered, get standard
 * Jackson serializers.
 */
package com.jaltatia.nbu.common.pii.jackson.introspector;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.introspect.Annotated;
import com.fasterxml.jackson.databind.introspect.JacksonAnnotationIntrospector;
import com.jaltatia.nbu.common.pii.jackson.handler.AnnotationHandler;
import com.jaltatia.nbu.common.pii.jackson.serializer.PIIJsonSerializer;

import java.lang.annotation.Annotation;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PIIAnnotationIntrospector extends JacksonAnnotationIntrospector {

  private static final Logger log = LoggerFactory.getLogger(PIIAnnotationIntrospector.class);

  private static final long serialVersionUID = 5467427309980167371L;

  // 定义一个map，key为Annotation类名，value为对应的annotation handler
  private Map<String, AnnotationHandler> annotationHandlerMap;

  /**
   * <p>
   * JsonSerialize 不作为注解包处理
   * </p>
   */
  @Override
  public boolean isAnnotationBundle(Annotation ann) {
    // Returning false stops Jackson from treating JsonSerialize as a bundle of meta-annotations.
    if (ann.annotationType().equals(JsonSerialize.class)) {
      return false;
    }
    return super.isAnnotationBundle(ann);
  }

  @Override
  public Object findSerializer(Annotated annotatedField) {
    // Both null and empty maps mean no handler has been added yet.
    if (annotationHandlerMap == null || annotationHandlerMap.isEmpty()) {
      return super.findSerializer(annotatedField);
    }

    // The first registered annotation found on the member wins; with several handlers, HashMap
    // iteration order decides which one that is.
    for (Map.Entry<String, AnnotationHandler> entry : annotationHandlerMap.entrySet()) {
      Annotation annotation = getAnnotation(annotatedField, entry.getKey());

      if (annotation != null) {
        String fieldName = annotatedField.getName();
        // get方法名转换为属性名
        if (fieldName.startsWith("get")) {
          String first = String.valueOf(fieldName.charAt(3)).toLowerCase();
          fieldName = first + fieldName.substring(4);
        }

        // A new serializer is built per annotated member, carrying the name and annotation that
        // the handler will later receive.
        return new PIIJsonSerializer(fieldName, annotation, entry.getValue());
      }
    }

    return super.findSerializer(annotatedField);
  }

  /**
   * 获取某个属性上的指定Annotation
   */
  private Annotation getAnnotation(Annotated am, String clsName) {
    // Class.forName resolves the stored name on every call; any failure is logged and treated as
    // the annotation being absent.
    try {
      @SuppressWarnings("unchecked")
      final Class<? extends Annotation> cls = (Class<? extends Annotation>) Class.forName(clsName);
      return am.getAnnotation(cls);
    } catch (Exception e) {
      log.error("getAnnotation error.", e);
      return null;
    }
  }

  /**
   * 添加需要处理的自定义Annotation，和其对应的处理器
   */
  public void addAnnotationHandler(Class<? extends Annotation> cls,
      AnnotationHandler annotationHandler) {
    // The map is created lazily; registering the same annotation class again replaces its handler.
    if (annotationHandlerMap == null) {
      annotationHandlerMap = new HashMap<>();
    }
    annotationHandlerMap.put(cls.getName(), annotationHandler);
  }
}
