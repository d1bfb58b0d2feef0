/*
 * Has no fields, so an instance carries nothing beyond its type.
 */
package com.jaltatia.nbu.common.cloudv2.entity.response;

public class CheckDeviceTokenResp {
}
