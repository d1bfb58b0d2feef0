/*
 * Contract for a code-and-message pair, implemented by IdmResultCode.
 */
package com.jaltatia.nbu.idm.exception;

public interface ResultCode {

    int getCode();

    String getMsg();

}
