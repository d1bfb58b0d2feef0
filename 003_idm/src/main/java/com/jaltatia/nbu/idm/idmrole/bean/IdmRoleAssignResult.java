/*
 * Builder-made outcome of one role assignment: role id, code and message.
 */
package com.jaltatia.nbu.idm.idmrole.bean;

import lombok.Builder;
import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
@Builder
public class IdmRoleAssignResult {

  private String roleId;
  private int code;
  private String msg;
}
