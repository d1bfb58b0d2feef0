/*
 * Checked exception for a rejected password, with a fixed default message when none is given.
 */
package com.jaltatia.nbu.common.exception;

public class WeakPasswordException extends Exception {

  private static final long serialVersionUID = 8747014689783225107L;
  private static final String WEAK_PASSWORD = "Not a strong password";

  public WeakPasswordException() {
    this(WEAK_PASSWORD);
  }

  public WeakPasswordException(String message) {
    super(message);
  }

  /**
   * The message is left out here, though getMessage still returns it.
   */
  public String toString() {
    return "WeakPasswordException()";
  }
}
