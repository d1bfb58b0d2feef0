/*
 * Request body for changing an entry's API string.
 */
package com.jaltatia.nbu.idm.idmapiregistry.dto;

import javax.validation.constraints.NotEmpty;

import lombok.Getter;
import lombok.Setter;

@Setter
@Getter
public class UpdateApiRegistryRequestDTO {
  @NotEmpty
  private String api;
}
