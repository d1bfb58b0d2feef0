/*
 * Jackson ObjectMapper, shared as one lazily created instance, that writes PII-annotated
 * properties through their masking strategy. It registers the JSONObject serializer and
 * deserializer from CustomObjectMapper, ignores unknown properties when reading, and swaps in an
 * introspector that links the PII annotation to PIIAnnotationHandler.
 */
package com.jaltatia.nbu.common.pii.jackson;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.module.SimpleModule;
import com.jaltatia.nbu.common.global.CustomObjectMapper;
import com.jaltatia.nbu.common.pii.annotation.PII;
import com.jaltatia.nbu.common.pii.jackson.handler.PIIAnnotationHandler;
import com.jaltatia.nbu.common.pii.jackson.introspector.PIIAnnotationIntrospector;

import org.json.JSONObject;

public class PIIObjectMapper extends ObjectMapper {

  private static final long serialVersionUID = 4166500467243448054L;

  /**
   * Holder idiom: the JVM creates INSTANCE on the first getInstance call, thread-safely and
   * without explicit locking.
   */
  private static class SingletonHolder {

    private static final PIIObjectMapper INSTANCE = new PIIObjectMapper();
  }

  private PIIObjectMapper() {
    SimpleModule module = new SimpleModule();
    module.addDeserializer(JSONObject.class, new CustomObjectMapper.JSONObjectDeserializer());
    module.addSerializer(JSONObject.class, new CustomObjectMapper.JSONObjectSerializer());
    this.registerModule(module);
    // 1.反序列化时忽略不存在的属性
    this.configure(
        DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES,
        false);

    // The handler must be registered before any serialization, because the introspector falls back
    // to plain Jackson behaviour while its handler map is empty.
    PIIAnnotationIntrospector introspector = new PIIAnnotationIntrospector();
    PIIAnnotationHandler handler = new PIIAnnotationHandler();
    introspector.addAnnotationHandler(PII.class, handler);

    // PIIAnnotationIntrospector extends JacksonAnnotationIntrospector, so standard Jackson
    // annotations keep working alongside PII.
    this.setAnnotationIntrospector(introspector);
  }

  public static PIIObjectMapper getInstance() {
    return SingletonHolder.INSTANCE;
  }
}
