/*
 * Immutable holder of one device id, fixed at construction; null is accepted as is.
 */
package com.jaltatia.nbu.common.cloudv2.entity;

public class DeviceControlItem {

    public String getDeviceId() {
        return deviceId;
    }

    private final String deviceId;

    public DeviceControlItem(final String id) {
        this.deviceId = id;
    }
}
