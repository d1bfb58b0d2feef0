/*
 * Plain bean holding a resource's id, owning service id and tag.
 */
package com.jaltatia.nbu.idm.idmresource.bean;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class IdmResource {
  private String id;
  private String serviceId;
  private String tag;
}
