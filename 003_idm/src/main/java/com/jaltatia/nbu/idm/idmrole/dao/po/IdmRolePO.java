package com.jaltatia.nbu.idm.idmrole.dao.po;

import lombok.Getter;
import lombok.Setter;

import org.springframework.data.annotation.Id;
import org.springframework.data.mongodb.core.index.Indexed;
import org.springframework.data.mongodb.core.mapping.Document;

/**
 * The entity of idm_role document. IdmRoleDao queries it by serviceId, admin and name, so those
 * field names must not change.
 */
@Document(collection = "idm_role")
@Setter
@Getter
public class IdmRolePO {
  @Id
  private String id;
  /**
   * Indexed because roles are looked up per service.
   */
  @Indexed
  private String serviceId;
  private String name;
  /**
   * An Integer, so null can mean no limit, as in IdmRole.
   */
  private Integer userNumLimit;
  private boolean admin;
}
