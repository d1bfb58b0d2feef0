/*
 * Request naming one device and its account, extending AbstractV2InternalRequest. NON_NULL keeps a
 * null deviceId or accountId out of the serialized JSON.
 */
package com.jaltatia.nbu.common.cloudv2.entity.request;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.jaltatia.nbu.common.cloudv2.entity.AbstractV2InternalRequest;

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
public class GetEAPDeviceInfoReq extends AbstractV2InternalRequest {

  private String deviceId;

  private String accountId;

}
