/*
 * String keys naming three login types; IDM holds the same text as GlobalConstant.IDM.
 */
package com.jaltatia.nbu.idm.constants;

public class LoginTypeConstant {

    public static final String TPLINKID = "tplinkid";

    public static final String LDAP = "ldap";

    public static final String IDM = "idm";


    private LoginTypeConstant(){
        throw new IllegalArgumentException("Constant class");
    }
}
