/*
 * Unchecked exception that carries an integer result code beside its message.
 */
package com.jaltatia.nbu.idm.exception;

public class IdmException extends RuntimeException{

    /**
     * Not final, but with no setter it stays fixed after construction.
     */
    private int code;

    /**
     * With only a code, getMessage returns null.
     */
    public IdmException(int code) {
        this.code = code;
    }

    public IdmException(int code, String message){
        super(message);
        this.code = code;
    }

    public IdmException(IdmResultCode errorCode){
        super(errorCode.getMsg());
        this.code = errorCode.getCode();
    }

    public int getCode(){
        return this.code;
    }

}
