package com.jaltatia.nbu.common.utils;

import com.jaltatia.nbu.common.exception.JSONParamMissException;
import com.jaltatia.nbu.common.exception.JSONParseException;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

public final class JSONUtil {

    private JSONUtil() {
    }

    /**
     * org.json's unchecked exception on bad or null text becomes the checked JSONParseException,
     * e.g. for "<html>OK</html>".
     */
    public static JSONObject convertToJson(String content) throws JSONParseException {
        try {
            return new JSONObject(content);
        } catch (RuntimeException e) {
            throw new JSONParseException(content);
        }
    }

    /**
     * Throws for the first key of params that json does not have, skipping the keys in
     * optionalParams. A key present with a JSON null counts as present.
     */
    public static void validateParams(JSONObject json, String[] params, String... optionalParams)
            throws JSONParamMissException {
        // Keys in optionalParams are compared with equals, so case matters.
        List<String> optional = Arrays.asList(optionalParams);
        for (String param : params) {
            if (!json.has(param) && !optional.contains(param)) {
                throw new JSONParamMissException(json, param);
            }
        }
    }
}
