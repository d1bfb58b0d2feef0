/*
 * The message is Cannot parse followed by the full input text.
 */
package com.jaltatia.nbu.common.exception;

public class JSONParseException extends JSONException {
    private static final long serialVersionUID = 2473690185471929307L;

    public JSONParseException(String str) {
        super("Cannot parse " + str);
    }
}
