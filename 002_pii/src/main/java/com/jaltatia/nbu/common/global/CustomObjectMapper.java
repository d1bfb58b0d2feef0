/*
 * Configures a Jackson ObjectMapper that can carry org.json values. The constructor registers one
 * module with a JSONObject deserializer and serializers for JSONObject and JSONArray. It also
 * turns off failing on unknown properties, so JSON with extra fields still binds to beans.
 * Serialization writes each value's own JSON text as a raw value, and deserialization reads the
 * current subtree as a Jackson tree and re-parses its text as a JSONObject.
 */
package com.jaltatia.nbu.common.global;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.module.SimpleModule;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * An ObjectMapper that ignores unknown properties, reads and writes org.json's JSONObject and
 * writes its JSONArray.
 */
public class CustomObjectMapper extends ObjectMapper {

    private static final long serialVersionUID = -3125693380151226017L;

    public CustomObjectMapper() {
        SimpleModule module = new SimpleModule();
        // Only JSONObject gets a deserializer here; JSONArray is handled for writing only.
        module.addDeserializer(JSONObject.class, new JSONObjectDeserializer());
        module.addSerializer(JSONObject.class, new JSONObjectSerializer());
        module.addSerializer(JSONArray.class, new JSONArraySerializer());
        registerModule(module);
        configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
    }

    public static class JSONObjectSerializer extends JsonSerializer<JSONObject> {
        @Override
        public void serialize(JSONObject value, JsonGenerator gen, SerializerProvider serializers)
                throws IOException {
            // writeRawValue inserts the text without checking it, so the output stays valid JSON
            // only because JSONObject.toString produces JSON.
            gen.writeRawValue(value.toString());
        }
    }

    public static class JSONArraySerializer extends JsonSerializer<JSONArray> {
        @Override
        public void serialize(JSONArray value, JsonGenerator gen, SerializerProvider serializers)
                throws IOException {
            gen.writeRawValue(value.toString());
        }
    }

    public static class JSONObjectDeserializer extends JsonDeserializer<JSONObject> {
        @Override
        public JSONObject deserialize(JsonParser p, DeserializationContext ctxt) throws IOException {
            // readTree consumes the whole value at the parser's position, so the parser goes on
            // correctly with whatever follows it.
            JsonNode node = p.getCodec().readTree(p);
            return new JSONObject(node.toString());
        }
    }
}
