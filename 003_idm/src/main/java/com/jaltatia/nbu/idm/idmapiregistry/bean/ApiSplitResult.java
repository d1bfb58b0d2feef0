package com.jaltatia.nbu.idm.idmapiregistry.bean;

import lombok.Getter;
import lombok.Setter;

/**
 * An api entry "METHOD-/path" split by ApiUtil into its method and its path without query.
 */
@Setter
@Getter
public class ApiSplitResult {
  private String method;
  /**
   * Example: "GET-/users?x=1" gives method GET and path /users.
   */
  private String path;
}
