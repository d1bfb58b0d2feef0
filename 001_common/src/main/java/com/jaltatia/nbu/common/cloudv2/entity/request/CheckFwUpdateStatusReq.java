/*
 * Wraps a list of device control items built from device IDs; the final list field is set once in
 * the constructor and never replaced.
 */
package com.jaltatia.nbu.common.cloudv2.entity.request;

import com.jaltatia.nbu.common.cloudv2.entity.DeviceControlItem;

import java.util.List;
import java.util.stream.Collectors;

public class CheckFwUpdateStatusReq {

    private final List<DeviceControlItem> deviceList;

    /**
     * Maps each ID through the DeviceControlItem constructor, keeping the input order; a null list
     * throws NullPointerException.
     */
    public static CheckFwUpdateStatusReq of(List<String> deviceIdList) {
        return new CheckFwUpdateStatusReq(
            deviceIdList.stream().map(DeviceControlItem::new).collect(Collectors.toList())
        );
    }

    public List<DeviceControlItem> getDeviceList() {
        return deviceList;
    }

    public CheckFwUpdateStatusReq(final List<DeviceControlItem> deviceList) {
        this.deviceList = deviceList;
    }
}
