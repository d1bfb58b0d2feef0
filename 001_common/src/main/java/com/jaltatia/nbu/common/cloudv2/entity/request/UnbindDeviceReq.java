/*
 * Request naming a device and an account, extending AbstractV2InternalRequest, with Lombok
 * accessors, a builder and both constructors.
 */
package com.jaltatia.nbu.common.cloudv2.entity.request;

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
public class UnbindDeviceReq extends AbstractV2InternalRequest {

  private String deviceId;

  private String accountId;

}
