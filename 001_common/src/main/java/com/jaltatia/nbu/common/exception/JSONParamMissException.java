/*
 * The message names the missing key and includes the whole JSON text, as in Missing param 'x' in
 * {...}.
 */
package com.jaltatia.nbu.common.exception;

import org.json.JSONObject;

public class JSONParamMissException extends JSONException {
    private static final long serialVersionUID = -5169632316839237101L;

    public JSONParamMissException(JSONObject json, String param) {
        super("Missing param '" + param + "' in " + json);
    }
}
