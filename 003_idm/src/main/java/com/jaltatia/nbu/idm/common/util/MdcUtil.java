package com.jaltatia.nbu.idm.common.util;

import org.slf4j.MDC;

/**
 * Puts a request id into the logging MDC for the current call; IdmResponse carries it back.
 */
public class MdcUtil {

    public static final String REQUEST_ID = "requestId";

    private MdcUtil() {
        throw new IllegalStateException("Utility class");
    }

    /**
     * Starts a call with a new request id.
     */
    public static void start() {
        // Replaces any id already in the MDC of this thread.
        MDC.put(REQUEST_ID, Utils.gen32BitUUID());
    }

    /**
     * Without this, a pooled thread carries the id into its next call.
     */
    public static void clear() {
        MDC.remove(REQUEST_ID);
    }
}
