/*
 * Redis lock settings: a key prefix, a one-second wait time and a 120-second lease, all in
 * seconds.
 */
package com.jaltatia.nbu.idm.constants;

public class RedisLockConstant {

    public static final String PREFIX = "idm-dpms";

    public static final long DEFAULT_WAIT_TIME_SEC = 1;

    public static final long DEFAULT_LEASE_TIME_SEC = 60 * 2;

    private RedisLockConstant(){
        throw new IllegalArgumentException("Constant class");
    }
}
