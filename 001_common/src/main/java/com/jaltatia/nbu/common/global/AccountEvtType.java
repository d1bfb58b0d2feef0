/*
 * String constants naming account event kinds; the private constructor throws, so the class is
 * never instantiated.
 */
package com.jaltatia.nbu.common.global;

public class AccountEvtType {

  public static final String BIND = "bind";
  public static final String UNBIND = "unbind";
  public static final String ONLINE = "online";
  public static final String OFFLINE = "offline";
  public static final String ALIAS_CHANGE = "aliasChange";

  private AccountEvtType() {
    throw new IllegalStateException("Constant class");
  }
}
