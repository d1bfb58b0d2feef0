/*
 * Event names for temporary tokens, one for updating account info and one for resetting a
 * password.
 */
package com.jaltatia.nbu.idm.constants;

public class TempTokenEventConstant {

    public static final String UPDATE_ACCOUNT_INFO = "updateAccountInfo";

    public static final String RESET_PASSWORD = "resetPassword";

    private TempTokenEventConstant(){
        throw new IllegalArgumentException("Constant class");
    }

}
