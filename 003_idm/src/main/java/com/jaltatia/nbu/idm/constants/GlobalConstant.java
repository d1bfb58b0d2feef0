/*
 * Application-wide defaults and literals for login lifetime, refresh timing, concurrent logins and
 * paging, held as static constants.
 */
package com.jaltatia.nbu.idm.constants;

public class GlobalConstant {

    public static final String IDM = "idm";

    public static final String IDM_SERVICE_ID = "4028658174d937c10174d937c6310000";

    /**
     * 30*1000*60L gives 1,800,000 ms, thirty minutes; likewise the refresh interval below is
     * 5*1000*60L = 300,000 ms.
     */
    public static final Long DEFAULT_LOGIN_TTL_MS = 30*1000*60L;

    public static final Long DEFAULT_REFRESH_INTERVAL_MS = 5*1000*60L;

    public static final int DEFAULT_REFRESH_WEIGHT = 5;

    public static final Integer DEFAULT_CONCURRENT_LOGIN = 5;

    public static final String HTTP_METHOD_SPLIT_REGEX = "-";

    /**
     * The question mark is escaped because String.split takes a regex, where a bare ? is a
     * quantifier; "a?b" splits into "a" and "b".
     */
    public static final String QUERY_PARAMS_SPLIT_REGEX = "\\?";

    public static final Integer MAX_PAGE_SIZE = 10000;

    public static final Integer DEFAULT_PAGE_SIZE = 10;

    public static final String ENV_LOCAL = "local";

    private GlobalConstant(){
        throw new IllegalArgumentException("Constant class");
    }

}
