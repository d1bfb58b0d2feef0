package com.jaltatia.nbu.idm.idmpermission.bean;

import lombok.Getter;
import lombok.Setter;

/**
 * Service-level view of one permission, mapped to and from IdmPermissionPO (whose nameHash the
 * service sets).
 */
@Setter
@Getter
public class IdmPermission {
  private String id;
  private String serviceId;
  /**
   * Has no nameHash; the service derives it from name.
   */
  private String name;
}
