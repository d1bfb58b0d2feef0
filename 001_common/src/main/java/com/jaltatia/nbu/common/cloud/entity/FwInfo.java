/*
 * Mutable firmware record read from JSON; unknown properties are skipped instead of failing
 * deserialization.
 */
package com.jaltatia.nbu.common.cloud.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

@ToString
@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
@JsonIgnoreProperties(ignoreUnknown = true)
public class FwInfo {
    /**
     * Boxed Integer, so an absent JSON value stays null rather than 0.
     */
    private Integer fwType;
    private String fwVer;
    private String fwReleaseDate;
    private String fwUrl;
    private String fwTitle;
    private String fwReleaseLog;
    private String fwReleaseLogUrl;
    private Integer fwLocation;
}
