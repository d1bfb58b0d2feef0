/*
 * Two-string payload built through Lombok's builder. Jackson's NON_NULL setting leaves any field
 * still null out of the serialized JSON instead of writing it as null.
 */
package com.jaltatia.nbu.common.cloud.entity;

import com.fasterxml.jackson.annotation.JsonInclude;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
@Builder
@NoArgsConstructor
@AllArgsConstructor
@JsonInclude(JsonInclude.Include.NON_NULL)
public class HandleDeviceShareDetailInfo {
    private String shareId;
    private String action;
}
