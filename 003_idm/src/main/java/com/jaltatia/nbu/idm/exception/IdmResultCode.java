/*
 * Catalogue of result codes, each pairing an integer with a default English message and exposed
 * through ResultCode. Codes fall in numeric bands: -1 to -3 general, -20xxx platform cloud, -80xxx
 * module, -90xxx account, -91xxx service, -92xxx role, -93xxx permission, -94xxx flow control,
 * -95xxx interceptor, -96xxx api registry.
 */
package com.jaltatia.nbu.idm.exception;

public enum IdmResultCode implements ResultCode {
    /**
     * Zero is the only non-negative code here, so any code below zero marks a failure.
     */
    SUCCESS(0, "Success."),
    // general
    INTERNAL_ERROR(-1, "Please contact the system manager."),
    PLATFORM_CLOUD_ERROR(-2, "Platform cloud error."),
    SERVICE_INIT_ERROR(-3, "Service initialization error."),
    // platform_cloud
    PLATFORM_CLOUD_WRONG_EMAIL_FORMAT(-20200, "Wrong email format."),
    PLATFORM_CLOUD_WRONG_USERNAME_FORMAT(-20202, "Wrong username format"),
    PLATFORM_CLOUD_WRONG_PASSWORD_FORMAT(-20615, "Wrong password format"),
    PLATFORM_CLOUD_ACCOUNT_NOT_FOUND(-20600, "Account not found."),
    PLATFORM_CLOUD_ACCOUNT_NOT_ACTIVE(-20602, "Account not active."),
    PLATFORM_CLOUD_WRONG_PASSWORD(-20601, "Wrong password."),
    PLATFORM_CLOUD_ACCOUNT_LOCK_2H(-20661, "Account being locked for 2 hours."),
    // idm module
    IDM_COMMON_METHOD_UNSUPPORTED(-80000, "Method unsupported."),
    IDM_COMMON_FORBIDDEN(-80001, "Forbidden."),
    IDM_PARAMS_INVALID(-80002, "Params invalid."),
    // account
    IDM_ACCOUNT_UNSUPPORTED_LOGIN_TYPE(-90000, "Unsupported login type."),
    IDM_ACCOUNT_UNSUPPORTED_LOGIN_TYPE_FOR_USER(-90001, "Unsupported login type for this account."),
    IDM_ACCOUNT_FAILED_TO_LOGIN(-90002, "Failed to login."),
    IDM_ACCOUNT_LDAP_NOT_SUPPORT_REGISTER(-90003, "LDAP doesn't support registration."),
    IDM_ACCOUNT_LDAP_NOT_SUPPORT_RESET_PASSWORD(-90004, "LDAP doesn't support resetting."),
    IDM_ACCOUNT_LOGIN_TYPE_ALREADY_REGISTERED(-90005, "This login type has been registered for this account already."),
    /**
     * Its message matches PLATFORM_CLOUD_ACCOUNT_NOT_FOUND's; only the codes, -90006 against
     * -20600, tell the two apart.
     */
    IDM_ACCOUNT_NOT_FOUND(-90006, "Account not found."),
    IDM_ACCOUNT_TPLINKID_ALREADY_EXISTED(-90007, "TplinkId already existed."),
    IDM_ACCOUNT_UNAUTHORIZED(-90008, "Unauthorized."),
    IDM_ACCOUNT_FAILED_TO_REMOVE_ROLE_FROM_USER(-90009, "Failed to remove role from user."),
    IDM_ACCOUNT_WRONG_USERNAME_OR_PASSWORD(-90010, "Wrong username or password."),
    IDM_ACCOUNT_WRONG_TPLINKID_OR_TOKEN(-90011, "Wrong tplinkId or token."),
    IDM_ACCOUNT_ALREADY_EXIST(-90012, "Account already existed."),
    IDM_ACCOUNT_NOT_ACTIVE(-90013, "Account not active."),
    IDM_ACCOUNT_NAME_DUPLICATED(-90014, "Username already existed"),
    /**
     * This message ends at "Chances left: " with no count, so through IdmException(IdmResultCode)
     * alone it carries no number; any count must be appended separately.
     */
    IDM_ACCOUNT_RETRY_TIMES_LEFT(-90015,"Incorrect password. Chances left: "),
    /**
     * Likewise this message stops at "Account locked for " and holds no duration itself.
     */
    IDM_ACCOUNT_LOCKED(-90016,"Account locked for "),
    // service
    IDM_SERVICE_NOT_FOUND(-91000, "Idm service not found."),
    IDM_SERVICE_NOT_MATCHED(-91001, "Service not matched."),
    IDM_SERVICE_ROOT_SERVICE_NOT_REGISTERED(-91002, "Root service not registered."),
    IDM_SERVICE_TTL_SHORTER_THAN_REFRESH_INTERVAL(-91003, "Service ttl shorter than refresh interval."),
    /**
     * This and IDM_SERVICE_NAME_DUPLICATED share the same message text, so only the code
     * distinguishes them.
     */
    IDM_SERVICE_ALREADY_EXISTED(-91004, "Service already existed"),
    IDM_SERVICE_NAME_DUPLICATED(-91005, "Service already existed"),
    // role
    IDM_ROLE_NOT_FOUND(-92000, "Idm role not found"),
    IDM_ROLE_ALREADY_EXIST(-92001, "Idm role already exist"),
    IDM_ROLE_MANAGED_ERROR(-92002, "Idm role not managed by the requester."),
    IDM_ROLE_REACHED_USER_NUM_LIMIT(-92003, "Idm role has reached user num limit."),
    //permission
    IDM_PERMISSION_NOT_FOUND(-93000, "Idm permission not found"),
    IDM_PERMISSION_WRONG_FORMAT(-93001, "Wrong permission format."),
    IDM_PERMISSION_DENIED(-93002, "Permission denied."),
    IDM_PERMISSION_ALREADY_EXIST(-93003, "Idm permission already existed."),
    //flow control
    IDM_FLOW_REACH_LIMIT(-94000, "Reached flow limit."),
    // auth
    IDM_INTERCEPTOR_INTERNAL_PORT_ERROR(-95000, "Internal port error."),
    // api registry
    IDM_API_REGISTRY_NOT_FOUND(-96000, "Idm api registry not found."),
    IDM_API_REGISTRY_ALREADY_EXIST(-96001, "Idm api registry already existed."),
    IDM_API_WRONG_FORMAT(-96002, "Wrong api format.");

    private int code;

    private String msg;

    /**
     * Nothing checks codes for uniqueness; each constant sets both fields once and no setter
     * changes them afterwards.
     */
    IdmResultCode(int code, String msg){
        this.code = code;
        this.msg = msg;
    }

    @Override
    public int getCode(){
        return this.code;
    }

    @Override
    public String getMsg(){
        return msg;
    }

}
