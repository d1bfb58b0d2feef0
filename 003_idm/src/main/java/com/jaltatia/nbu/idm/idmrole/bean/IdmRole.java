package com.jaltatia.nbu.idm.idmrole.bean;

import lombok.Getter;
import lombok.Setter;

/**
 * Service-level view of one role, mapped from IdmRolePO.
 */
@Getter
@Setter
public class IdmRole {

  private String id;
  private String name;
  private String serviceId;
  // Null means no limit on the number of users of the role.
  private Integer userNumLimit;
  /**
   * A primitive, so a role mapped without this field reads as not admin.
   */
  private boolean admin;
}
