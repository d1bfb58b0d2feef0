/*
 * Jackson serializer for one annotated property: it passes the value, property name and annotation
 * to its handler and writes whatever comes back, so the replacement value is serialized by the
 * mapper's normal rules.
 */
package com.jaltatia.nbu.common.pii.jackson.serializer;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.jaltatia.nbu.common.pii.jackson.handler.AnnotationHandler;

import java.io.IOException;
import java.lang.annotation.Annotation;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PIIJsonSerializer extends JsonSerializer<Object> {

  private static final Logger log = LoggerFactory.getLogger(PIIJsonSerializer.class);

  private final Annotation annotation;
  private final String name;
  private final AnnotationHandler handler;

  public PIIJsonSerializer(String name, Annotation annotation, AnnotationHandler handler) {
    this.name = name;
    this.annotation = annotation;
    this.handler = handler;
  }

  @Override
  public void serialize(Object value, JsonGenerator gen, SerializerProvider serializers)
      throws IOException {
    // 如果handler为空则直接还原输出内容，不进行其他处理
    if (handler == null) {
      gen.writeObject(value);
      return;
    }

    // writeObject accepts any type, so a long from TRUNC_INT_2 or a List from desensitise is
    // written with its own serializer.
    gen.writeObject(handler.handle(annotation, name, value));
  }

}
