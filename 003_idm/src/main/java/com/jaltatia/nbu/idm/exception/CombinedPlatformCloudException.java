/*
 * Unchecked wrapper that forwards getMessage, toString and printStackTrace to a held exception;
 * nothing is passed to super, so getCause returns null.
 */
package com.jaltatia.nbu.idm.exception;

public class CombinedPlatformCloudException extends RuntimeException {

    private static final long serialVersionUID = -1264880988396224080L;

    private final Exception nested;

    /**
     * nested must be non-null, since every override below dereferences it.
     */
    public CombinedPlatformCloudException(final Exception nested) {
        this.nested = nested;
    }

    @Override
    public String getMessage() {
        return nested.getMessage();
    }

    @Override
    public String toString() {
        return "nested: " + nested.toString();
    }

    @Override
    public void printStackTrace() {
        nested.printStackTrace();
    }

    public Exception getNested() {
        return nested;
    }

}
