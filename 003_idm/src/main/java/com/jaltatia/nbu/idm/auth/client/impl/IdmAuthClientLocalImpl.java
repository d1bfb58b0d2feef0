/*
 * In-process client: each method stores the given token in UserContext and then calls the same
 * handler the REST controller uses, so the check runs as that token's holder. Any exception is
 * turned into an error IdmResponse by GlobalExceptionUtil instead of propagating to the caller.
 */
package com.jaltatia.nbu.idm.auth.client.impl;

import com.jaltatia.nbu.idm.auth.bean.IdmAuthInfo;
import com.jaltatia.nbu.idm.auth.client.IdmAuthClient;
import com.jaltatia.nbu.idm.auth.dto.AuthRequestDTO;
import com.jaltatia.nbu.idm.auth.dto.AuthWithRoleIdRequestDTO;
import com.jaltatia.nbu.idm.auth.handler.IdmAuthRequestHandler;
import com.jaltatia.nbu.idm.common.IdmResponse;
import com.jaltatia.nbu.idm.common.UserContext;
import com.jaltatia.nbu.idm.common.UserContextInfo;
import com.jaltatia.nbu.idm.common.util.GlobalExceptionUtil;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class IdmAuthClientLocalImpl implements IdmAuthClient {

    @Autowired
    private IdmAuthRequestHandler handler;

    @Override
    public IdmResponse<IdmAuthInfo> auth(String token, AuthRequestDTO dto) {
        try {
            // The handler reads the service id and user id through UserContext.get(), so the
            // context has to be set before the call; only the token is supplied here.
            UserContext.set(UserContextInfo.builder().token(token).build());
            return handler.auth(dto);
        } catch (Exception e) {
            return GlobalExceptionUtil.handleException(e);
        }
    }

    @Override
    public IdmResponse<IdmAuthInfo> authWithRoleId(String adminToken, AuthWithRoleIdRequestDTO dto) {
        try {
            // The admin token goes into the context because authWithRoleId is annotated as needing
            // an admin caller.
            UserContext.set(UserContextInfo.builder().token(adminToken).build());
            return handler.authWithRoleId(dto);
        } catch (Exception e) {
            return GlobalExceptionUtil.handleException(e);
        }
    }
}
