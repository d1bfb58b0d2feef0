/*
 * Maps one group's feature information from snake_case JSON through Jackson, skipping unknown
 * keys. It holds the group's identifiers, location and master device ID, this device's role, and a
 * list of repeater entries.
 */
package com.jaltatia.nbu.common.cloud.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.databind.PropertyNamingStrategy;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonNaming;
import com.jaltatia.nbu.common.global.DeviceRoleType;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonNaming(PropertyNamingStrategy.SnakeCaseStrategy.class)
@NoArgsConstructor
@AllArgsConstructor
@ToString
public class DecoFeatureInfo {

    @Getter
    @Setter
    private String groupId;

    @Getter
    @Setter
    private String groupKey;

    @Getter
    @Setter
    private String groupName;

    @Getter
    @Setter
    private String location;

    @Getter
    @Setter
    private String masterDeviceId;

    /**
     * The role is decoded by DeviceRoleType.DecoRoleJsonDeserializer. It stays -1 when the JSON
     * has no role key, and isMasterDevice counts only 1 as master.
     */
    @Getter
    @Setter
    @JsonDeserialize(using = DeviceRoleType.DecoRoleJsonDeserializer.class)
    private int role = -1;

    @Getter
    @Setter
    private List<RepeaterFeatureInfo> reList;

    public boolean isMasterDevice() {
        return 1 == role;
    }
}
