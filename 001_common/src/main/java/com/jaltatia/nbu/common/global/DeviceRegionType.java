/*
 * Region identifier strings as constants; the private constructor throws, so no instance can be
 * created.
 */
package com.jaltatia.nbu.common.global;

public class DeviceRegionType {

    private DeviceRegionType() {
        throw new IllegalStateException("Constant class");
    }

    public static final String USE1 = "us-east-1";
    public static final String APS1 = "ap-southeast-1";
    public static final String EUW1 = "eu-west-1";

}
