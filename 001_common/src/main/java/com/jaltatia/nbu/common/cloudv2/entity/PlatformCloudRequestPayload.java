package com.jaltatia.nbu.common.cloudv2.entity;

/**
 * The method name and its parameters are what a cloud request sends.
 */
public interface  PlatformCloudRequestPayload {

    /***
     * api method of  request
     * @return String
     */
    String getMethod();
    /***
     * api param
     * @return Object
     */
    Object getParams();
}
