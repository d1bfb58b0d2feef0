package com.jaltatia.nbu.idm.common;

/**
 * Holds the caller's context for the current thread; IdmClientAspect removes it after each
 * client call.
 */
public class UserContext {

    /**
     * Per thread, so a value that is set and not removed stays for the next task run on a pooled
     * thread.
     */
    private static final ThreadLocal<UserContextInfo> CONTEXT = new ThreadLocal<>();

    private UserContext() {
        throw new IllegalStateException("Utility class");
    }

    public static void set(UserContextInfo userContextInfo) {
        CONTEXT.set(userContextInfo);
    }

    /**
     * Null when nothing was set on this thread.
     */
    public static UserContextInfo get() {
        return CONTEXT.get();
    }

    /**
     * Every set on a pooled thread needs a matching remove.
     */
    public static void remove() {
        CONTEXT.remove();
    }
}
