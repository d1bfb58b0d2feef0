package com.jaltatia.nbu.common.pii.utils;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.jayway.jsonpath.DocumentContext;
import com.jayway.jsonpath.InvalidPathException;
import com.jayway.jsonpath.JsonPath;
import com.jayway.jsonpath.PathNotFoundException;
import com.jaltatia.nbu.common.pii.constant.PIIMaskStrategy;
import com.jaltatia.nbu.common.pii.jackson.PIIObjectMapper;

import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * the util of jackson.
 *
 */
public final class PIIJacksonUtil {

    private static final Logger log = LoggerFactory.getLogger(PIIJacksonUtil.class);

    private static final ObjectMapper objectMapper = PIIObjectMapper.getInstance();

    private PIIJacksonUtil() {
        throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");
    }

    /**
     * convert object to json string
     *
     * @param data object to be converted
     * @return string of object, null if it can not be converted
     */
    public static String parseToStr(Object data) {
        if (data == null) {
            return null;
        }
        // Types the mapper reports as not serializable give null with a warning instead of an
        // exception.
        if (!objectMapper.canSerialize(data.getClass())) {
            log.warn("class {} can not be converted.", data.getClass().getName());
            return null;
        }
        try {
            return objectMapper.writeValueAsString(data);
        } catch (JsonProcessingException e) {
            log.error("data can not parse to string {} of class.", data.getClass(), e);
            return null;
        }
    }

    /**
     * Mask the json content
     *
     * @param jsonStr     json content
     * @param strategyMap strategy map, key is the json path of the content to be masked, value is the mask strategy
     * @return masked json content
     */
    public static String maskPIIStr(String jsonStr, Map<String, PIIMaskStrategy> strategyMap) {
        // Empty input or no strategies returns the input unchanged without parsing it.
        if (StringUtils.isEmpty(jsonStr) || strategyMap == null || strategyMap.isEmpty()) {
            return jsonStr;
        }

        DocumentContext context = JsonPath.parse(jsonStr);

        for (Map.Entry<String, PIIMaskStrategy> entry : strategyMap.entrySet()) {
            try {
                JsonPath path = JsonPath.compile(entry.getKey());
                // Each path is compiled and applied on its own, so one missing or invalid path is
                // logged and the remaining paths are still masked.
                context.map(path, (o, configuration) -> entry.getValue().desensitise(o));
            } catch (PathNotFoundException e) {
                log.debug("Path not found {}", e.getMessage());
            } catch (InvalidPathException e) {
                log.error("Invalid json path: {}", entry.getKey(), e);
            }
        }

        // The result is re-serialized from the parsed document, so formatting can differ from the
        // input even when nothing matched.
        return context.jsonString();
    }

}
