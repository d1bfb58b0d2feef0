/*
 * Request body for registering an API.
 */
package com.jaltatia.nbu.idm.idmapiregistry.dto;

import javax.validation.constraints.NotEmpty;

import lombok.Getter;
import lombok.Setter;

@Setter
@Getter
public class CreateApiRegistryRequestDTO {
  /**
   * Optional id; the handler copies it into the new entry.
   */
  private String apiId;
  @NotEmpty
  private String api;
}
