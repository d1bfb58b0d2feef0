/*
 * Immutable request carrying a list of device ids and a flag for whether email is needed.
 */
package com.jaltatia.nbu.common.cloudv2.entity.request;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Getter;

@AllArgsConstructor
public class GetDeviceInfoForBizCloudReq {

    @Getter
    private final List<String> deviceIdList;

    @Getter
    private final boolean emailNeeded;

}
