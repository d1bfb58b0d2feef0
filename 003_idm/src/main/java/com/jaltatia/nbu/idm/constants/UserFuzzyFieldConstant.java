/*
 * Field names, userName and email, available as targets for fuzzy user matching.
 */
package com.jaltatia.nbu.idm.constants;

public class UserFuzzyFieldConstant {

    public static final String USER_NAME = "userName";

    public static final String EMAIL = "email";

    private UserFuzzyFieldConstant(){
        throw new IllegalArgumentException("Constant class");
    }


}
