/*
 * Unchecked exception AESStrategy throws on cipher failure, with a fixed message that carries no
 * input data.
 */
package com.jaltatia.nbu.common.pii.exception;

public class PIIMaskException extends RuntimeException {

  private static final long serialVersionUID = -7565009049756210983L;

  public PIIMaskException() {}

  public PIIMaskException(String message) {
    super(message);
  }
}
