/*
 * Length limits for fields, kept as int constants; GLOBAL_SHA1 at 40 matches the length of a
 * hex-encoded SHA-1 digest.
 */
package com.jaltatia.nbu.idm.constants;

public class FieldLengthConstant {

    public static final int GLOBAL_UUID = 32;

    public static final int GLOBAL_SHA1 = 40;

    public static final int GLOBAL_EMAIL = 255;

    public static final int GLOBAL_PASSWORD = 255;

    public static final int GLOBAL_MAX = 255;

    public static final int GLOBAL_REGION_CODE = 3;

    public static final int USER_LOGIN_TYPES = 32;

    public static final int USER_LOGIN_TYPE = 8;


    /**
     * Throwing here means even reflective instantiation fails, so the class only serves its static
     * constants.
     */
    private FieldLengthConstant(){
        throw new IllegalArgumentException("Constant class");
    }


}
