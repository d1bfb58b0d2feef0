/*
 * Checked exception carrying a status code, the request text, and an optional numeric error code
 * and message. Its message is built from these fields instead of being passed to the superclass.
 */
package com.jaltatia.nbu.common.exception;

public class CloudException extends Exception {
    private static final long serialVersionUID = -7343986036350688340L;
    private final int statusCode;
    private final int errorCode;
    private final String req;
    private final String msg;
    private static final String EMPTY = "";

    /**
     * Used when no error details exist: errorCode becomes -1 and msg the empty string, so toString
     * still prints both fields.
     */
    public CloudException(int statusCode, String req) {
        this.statusCode = statusCode;
        this.req = req;
        this.errorCode = -1;
        this.msg = EMPTY;
    }

    public CloudException(int statusCode, String req, int errorCode, String msg) {
        this.statusCode = statusCode;
        this.req = req;
        this.errorCode = errorCode;
        this.msg = msg;
    }

    public int getStatusCode() {
        return this.statusCode;
    }

    public int getErrorCode() {
        return this.errorCode;
    }

    /**
     * Returns the full toString form, so logs show the status, error code, request and msg
     * together.
     */
    public String getMessage() {
        return this.toString();
    }

    public String getMsg() {
        return this.msg;
    }

    public String toString() {
        return "CloudException(statusCode=" + this.getStatusCode() + ", errorCode=" + this
                .getErrorCode() + ", req=" + this.req + ", msg=" + this.getMsg() + ")";
    }
}
