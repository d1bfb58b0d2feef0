/*
 * One page of share records: a total, a current index and the list, whose element type is a static
 * nested class with its own builder.
 */
package com.jaltatia.nbu.common.cloud.entity;

import java.util.List;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

@Builder
@NoArgsConstructor
@AllArgsConstructor
@ToString
@Getter
@Setter
public class GetDeviceShareListByPageResp {
    /**
     * Boxed counters default to null; no check ties currentIndex to total.
     */
    private Integer total;
    private Integer currentIndex;
    private List<DeviceShareRecord> shareList;

    @Builder
    @NoArgsConstructor
    @AllArgsConstructor
    @ToString
    @Getter
    @Setter
    public static class DeviceShareRecord {
        private String shareId;
        private String ownerUserName;
        private String ownerNickName;
        private String sharerUserName;
        private String sharerNickName;
        /**
         * Timestamps are Longs; isExpired is a stored flag, not computed from them.
         */
        private Long shareCreatedTime;
        private Long shareExpiredTime;
        private String shareStatus;
        private Boolean isExpired;
        private String deviceId;
        private String subDeviceId;
        private String alias;
        private String deviceType;
    }
}
