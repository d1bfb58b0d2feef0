/*
 * Extends IdmRole with a managedBy list of strings, through getters and setters.
 */
package com.jaltatia.nbu.idm.idmrole.bean;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class IdmRoleDetail extends IdmRole {

  private List<String> managedBy;

}
