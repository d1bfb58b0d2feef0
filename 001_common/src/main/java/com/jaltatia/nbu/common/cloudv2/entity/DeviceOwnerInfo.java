/*
 * Declares no fields or methods, so its instances carry no data.
 */
package com.jaltatia.nbu.common.cloudv2.entity;

public class DeviceOwnerInfo {
}
