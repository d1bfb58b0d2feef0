/*
 * Plain bean holding a registry entry's id, API string and owning service id.
 */
package com.jaltatia.nbu.idm.idmapiregistry.bean;

import lombok.Getter;
import lombok.Setter;

@Setter
@Getter
public class IdmApiRegistry {
  private String id;
  private String api;
  private String serviceId;

}
