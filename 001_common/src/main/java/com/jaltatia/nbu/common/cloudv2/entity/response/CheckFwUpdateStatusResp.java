/*
 * Response that holds firmware update status for each device in a list.
 */
package com.jaltatia.nbu.common.cloudv2.entity.response;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class CheckFwUpdateStatusResp {

    private List<UpdateStatusDevice> deviceList;

    /**
     * One device's entry: its id, an error code, and whether the device can update.
     */
    @Getter
    @Setter
    public static class UpdateStatusDevice {
        private String deviceId;
        private Integer errorCode;
        private Boolean canUpdate;
    }
}
