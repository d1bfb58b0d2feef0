/*
 * Wraps one CustomObjectMapper in three static calls: object to string, string to object, and
 * string to list. Each call logs its failure at error level with the exception and returns null.
 */
package com.jaltatia.nbu.common.utils;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.jaltatia.nbu.common.global.CustomObjectMapper;

import java.io.IOException;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Jackson helpers that log and return null instead of throwing. org.json objects and arrays are
 * written as their JSON text.
 */
public final class JacksonUtil {
    private static final Logger log = LoggerFactory.getLogger(JacksonUtil.class);

    /**
     * Shared by every call and thread; nothing here reconfigures it.
     */
    private static final ObjectMapper MAPPER = new CustomObjectMapper();

    private JacksonUtil() {
    }

    public static String parseToStr(Object data) {
        // A null input gives null without logging, the same result as a failed write, so callers
        // cannot tell the two apart.
        if (data == null) {
            return null;
        }
        try {
            return MAPPER.writeValueAsString(data);
        } catch (IOException e) {
            log.error("{} can not be parsed to string.", data.getClass(), e);
            return null;
        }
    }

    public static <T> T convertTo(String json, Class<T> cl) {
        try {
            return MAPPER.readValue(json, cl);
        } catch (IOException | RuntimeException e) {
            log.error("Can not convert to {}.", cl, e);
            return null;
        }
    }

    public static <T> List<T> convertToList(String json, Class<T> cl) {
        try {
            // Builds the List-of-cl type at runtime, because Class<T> alone cannot express a
            // generic list type.
            return MAPPER.readValue(json, MAPPER.getTypeFactory().constructCollectionType(List.class, cl));
        } catch (IOException | RuntimeException e) {
            log.error("Can not convert to list of {}.", cl, e);
            return null;
        }
    }
}
