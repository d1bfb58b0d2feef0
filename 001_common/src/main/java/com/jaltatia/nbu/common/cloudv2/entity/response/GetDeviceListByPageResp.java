/*
 * One page of EAP device info, together with the total count and the current index.
 */
package com.jaltatia.nbu.common.cloudv2.entity.response;

import com.jaltatia.nbu.common.cloudv2.entity.EAPDeviceInfo;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class GetDeviceListByPageResp {
    private List<EAPDeviceInfo> deviceList;
    /**
     * These are Integer, so they may be null when absent.
     */
    private Integer totalNum;
    private Integer currentIndex;
}
