/*
 * Response that holds device details for each device: hardware, OEM, type, firmware version, email
 * and an error code.
 */
package com.jaltatia.nbu.common.cloudv2.entity.response;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class GetDeviceInfoForBizCloudResp {
    private List<DeviceInfoForBiz> deviceList;

    @Getter
    @Setter
    public static class DeviceInfoForBiz {
        private String deviceId;
        private String hwId;
        private String oemId;
        private String deviceType;
        private String fwVer;
        private String email;
        /**
         * A primitive int, so an entry that has no error code reads as 0.
         */
        private int errorCode;
    }
}
