/*
 * Turns the service's yes/no answer into an IdmResponse. The IdmAuthInfo is always sent back as
 * data, with the SUCCESS or IDM_PERMISSION_DENIED code and message chosen by its auth flag. The
 * service and the identity come from UserContext, which must already be filled for the request
 * before either method runs.
 */
package com.jaltatia.nbu.idm.auth.handler;

import com.jaltatia.nbu.idm.auth.bean.IdmAuthInfo;
import com.jaltatia.nbu.idm.auth.dto.AuthRequestDTO;
import com.jaltatia.nbu.idm.auth.dto.AuthWithRoleIdRequestDTO;
import com.jaltatia.nbu.idm.auth.service.IdmAuthService;
import com.jaltatia.nbu.idm.common.IdmResponse;
import com.jaltatia.nbu.idm.common.UserContext;
import com.jaltatia.nbu.idm.common.UserContextInfo;
import com.jaltatia.nbu.idm.common.annotation.IdmAuth;
import com.jaltatia.nbu.idm.exception.IdmResultCode;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
@IdmAuth
public class IdmAuthRequestHandler {

    private static final Logger log = LoggerFactory.getLogger(IdmAuthRequestHandler.class);

    @Autowired
    private IdmAuthService idmAuthService;

    public IdmResponse<IdmAuthInfo> auth(AuthRequestDTO dto) {

        // Precondition: UserContext holds this request's info; the service id and user id from it
        // decide which grants are checked.
        UserContextInfo userContextInfo = UserContext.get();

        IdmAuthInfo idmAuthInfo = idmAuthService.auth(userContextInfo.getServiceId(),
                userContextInfo.getUserId(),
                dto.getApi(),
                dto.isRequiredDetail());

        IdmResponse<IdmAuthInfo> idmResponse = IdmResponse.<IdmAuthInfo>builder().data(idmAuthInfo).build();
        // A denial is returned as a normal response rather than thrown, so callers must look at
        // the code. For example, an api the user was not granted gives auth false, and the code
        // and msg become those of IDM_PERMISSION_DENIED.
        if (idmAuthInfo.isAuth()) {
            idmResponse.setCode(IdmResultCode.SUCCESS.getCode());
            idmResponse.setMsg(IdmResultCode.SUCCESS.getMsg());
        } else {
            log.warn("User {} doesn't have permission {}.", userContextInfo.getUserId(), dto.getApi());
            idmResponse.setCode(IdmResultCode.IDM_PERMISSION_DENIED.getCode());
            idmResponse.setMsg(IdmResultCode.IDM_PERMISSION_DENIED.getMsg());
        }

        return idmResponse;
    }

    /**
     * Here only the service id comes from UserContext; the role under test is taken from the body,
     * and the annotation asks for an admin caller.
     */
    @IdmAuth(requiredAdmin = true)
    public IdmResponse<IdmAuthInfo> authWithRoleId(AuthWithRoleIdRequestDTO dto) {

        UserContextInfo userContextInfo = UserContext.get();

        IdmAuthInfo idmAuthInfo = idmAuthService.authWithRoleId(userContextInfo.getServiceId(),
                dto.getRoleId(),
                dto.getApi());

        IdmResponse<IdmAuthInfo> idmResponse = IdmResponse.<IdmAuthInfo>builder().data(idmAuthInfo).build();
        if (idmAuthInfo.isAuth()) {
            idmResponse.setCode(IdmResultCode.SUCCESS.getCode());
            idmResponse.setMsg(IdmResultCode.SUCCESS.getMsg());
        } else {
            // The log names the role and not the user, because the caller's own grants are never
            // consulted here.
            log.warn("RoleId {} doesn't have permission {}.", dto.getRoleId(), dto.getApi());
            idmResponse.setCode(IdmResultCode.IDM_PERMISSION_DENIED.getCode());
            idmResponse.setMsg(IdmResultCode.IDM_PERMISSION_DENIED.getMsg());
        }

        return idmResponse;
    }
}
