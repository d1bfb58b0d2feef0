/*
 * Paged device-list request extending AbstractV2InternalRequest, with Lombok accessors, builder
 * and constructors. NON_NULL leaves unset fields out of the JSON.
 */
package com.jaltatia.nbu.common.cloudv2.entity.request;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.jaltatia.nbu.common.cloudv2.entity.AbstractV2InternalRequest;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@AllArgsConstructor
@NoArgsConstructor
@Builder
@JsonInclude(JsonInclude.Include.NON_NULL)
public class GetDeviceListByPageReq extends AbstractV2InternalRequest {

  private String accountId;
  private String deviceType;
  /**
   * Index and limit are boxed Integers, so when left unset they stay null and are omitted.
   */
  private Integer index;
  private List<String> deviceTypeList;
  private Integer limit;
  /**
   * The nested query holds input text and a list of field names, and is created through its
   * builder.
   */
  private GetDeviceListQuery query;

  @Getter
  @Setter
  @Builder
  public static class GetDeviceListQuery {
    private String input;
    private List<String> fields;
  }
}
