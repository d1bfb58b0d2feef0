/*
 * Checked base for JSON failures; JSONParamMissException and JSONParseException extend it.
 */
package com.jaltatia.nbu.common.exception;

public class JSONException extends Exception {
    private static final long serialVersionUID = 3517526361286727384L;

    public JSONException(String message) {
        super(message);
    }
}
