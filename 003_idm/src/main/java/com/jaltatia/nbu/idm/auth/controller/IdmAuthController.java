/*
 * Serves both authorization checks as POST endpoints under /v1. Each endpoint validates the JSON
 * body and passes it straight to IdmAuthRequestHandler, which sets the result code and message.
 */
package com.jaltatia.nbu.idm.auth.controller;

import com.jaltatia.nbu.idm.auth.bean.IdmAuthInfo;
import com.jaltatia.nbu.idm.auth.dto.AuthRequestDTO;
import com.jaltatia.nbu.idm.auth.dto.AuthWithRoleIdRequestDTO;
import com.jaltatia.nbu.idm.auth.handler.IdmAuthRequestHandler;
import com.jaltatia.nbu.idm.common.IdmResponse;

import javax.validation.Valid;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/v1")
public class IdmAuthController {

    private static final Logger log = LoggerFactory.getLogger(IdmAuthController.class);

    @Autowired
    private IdmAuthRequestHandler handler;

    /**
     * The body only names the api and the detail flag; the handler takes the caller's identity
     * from UserContext, not from the request.
     */
    @PostMapping(value = "/auth")
    public IdmResponse<IdmAuthInfo> auth(@Valid @RequestBody AuthRequestDTO dto) {
        return handler.auth(dto);
    }

    /**
     * Checks a role id given in the body instead of the caller's own grants; the handler method
     * behind it is annotated as admin-only.
     */
    @PostMapping(value = "/authWithRoleId")
    public IdmResponse<IdmAuthInfo> authWithRoleId(@Valid @RequestBody AuthWithRoleIdRequestDTO dto) {
        return handler.authWithRoleId(dto);
    }
}
