/*
 * Query parameters, usually assembled through the builder; Jackson serialization omits every field
 * left null, so a request carries only the values actually set.
 */
package com.jaltatia.nbu.common.cloud.entity;

import com.fasterxml.jackson.annotation.JsonInclude;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Builder
@NoArgsConstructor
@AllArgsConstructor
@Getter
@Setter
@JsonInclude(JsonInclude.Include.NON_NULL)
public class FwQueryParams {
    private String deviceId;
    private String fwId;
    private String hwId;
    private String oemId;
    private String devFwCurrentVer;
    private String locale;
}
