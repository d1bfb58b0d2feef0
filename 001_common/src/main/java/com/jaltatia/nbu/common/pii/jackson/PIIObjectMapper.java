package com.jaltatia.nbu.common.pii.jackson;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.module.SimpleModule;
import com.jaltatia.nbu.common.global.CustomObjectMapper;
import com.jaltatia.nbu.common.pii.annotation.PII;
import com.jaltatia.nbu.common.pii.jackson.handler.PIIAnnotationHandler;
import com.jaltatia.nbu.common.pii.jackson.introspector.PIIAnnotationIntrospector;

import org.json.JSONObject;

/**
 * A ObjectMapper which has a PIIAnnotationIntrospector assigned to itself for PII usage.
 */
public class PIIObjectMapper extends ObjectMapper {

    private static final long serialVersionUID = 4166500467243448054L;

    private PIIObjectMapper() {
        // Register custom serializer and deserializer for JSONObject
        SimpleModule module = new SimpleModule();
        module.addDeserializer(JSONObject.class, new CustomObjectMapper.JSONObjectDeserializer());
        module.addSerializer(JSONObject.class, new CustomObjectMapper.JSONObjectSerializer());
        registerModule(module);

        configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

        PIIAnnotationIntrospector introspector = new PIIAnnotationIntrospector();
        PIIAnnotationHandler handler = new PIIAnnotationHandler();
        introspector.addAnnotationHandler(PII.class, handler);
        setAnnotationIntrospector(introspector);
    }

    public static PIIObjectMapper getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder {
        private static final PIIObjectMapper INSTANCE = new PIIObjectMapper();
    }
}
