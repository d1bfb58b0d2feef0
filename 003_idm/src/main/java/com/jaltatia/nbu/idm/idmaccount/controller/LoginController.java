/*
 * Exposes the account entry points under /v1: existence checks, password and token logins, logout,
 * registration, password reset by email, account updates and temporary tokens. Every endpoint is a
 * POST that hands its input to IdmLoginRequestHandler and returns that result unchanged, so
 * sessions, tokens and checks all live in the handler. Eight of the nine take a JSON body
 * validated with @Valid; logout takes none.
 */
package com.jaltatia.nbu.idm.idmaccount.controller;

import com.jaltatia.nbu.idm.common.IdmResponse;
import com.jaltatia.nbu.idm.idmaccount.bean.IdmLoginSuccessInfo;
import com.jaltatia.nbu.idm.idmaccount.bean.IdmUser;
import com.jaltatia.nbu.idm.idmaccount.dto.ApplyTempTokenRequestDTO;
import com.jaltatia.nbu.idm.idmaccount.dto.CheckExistRequestDTO;
import com.jaltatia.nbu.idm.idmaccount.dto.CheckExistResponseDTO;
import com.jaltatia.nbu.idm.idmaccount.dto.LoginByTplinkIdTokenRequestDTO;
import com.jaltatia.nbu.idm.idmaccount.dto.LoginRequestDTO;
import com.jaltatia.nbu.idm.idmaccount.dto.RegisterRequestDTO;
import com.jaltatia.nbu.idm.idmaccount.dto.ResetPasswordRequestDTO;
import com.jaltatia.nbu.idm.idmaccount.dto.SendResetEmailRequestDTO;
import com.jaltatia.nbu.idm.idmaccount.dto.UpdateAccountInfoRequestDTO;
import com.jaltatia.nbu.idm.idmaccount.handler.IdmLoginRequestHandler;

import javax.validation.Valid;

import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value = "/v1")
@Slf4j
@SuppressWarnings({ "rawtypes", "unchecked" })
public class LoginController {

	@Autowired
	private IdmLoginRequestHandler handler;
	
	// The DTO is validated before the handler runs; a constraint failure raises
	// MethodArgumentNotValidException and the handler is never reached.
	@PostMapping(value = { "/checkExist" })
    public IdmResponse<CheckExistResponseDTO> checkExist(@Valid @RequestBody CheckExistRequestDTO dto) {
        return handler.checkExist(dto);
    }

    @PostMapping(value = { "/login" })
    public IdmResponse<IdmLoginSuccessInfo> login(@Valid @RequestBody LoginRequestDTO dto) {
        return handler.login(dto);
    }

    @PostMapping(value = {"/loginByTplinkIdToken"})
    public IdmResponse<IdmLoginSuccessInfo> loginByTplinkIdToken(@Valid @RequestBody LoginByTplinkIdTokenRequestDTO dto) {
    	return handler.loginByTplinkIdToken(dto);
    }
    
    // With no body or parameter, which session or token is ended is decided entirely inside the
    // handler.
    @PostMapping(value = { "/logout" })
    public IdmResponse logout() {
        return handler.logout();
    }

    @PostMapping(value = { "/register" })
    public IdmResponse<IdmUser> register(@Valid @RequestBody RegisterRequestDTO dto) {
        return handler.register(dto);
    }

    // sendResetEmail and resetPassword are two separate requests; this controller keeps nothing
    // between them, so any link between the two is left to the handler and what it calls.
    @PostMapping(value = { "/sendResetEmail" })
    public IdmResponse sendResetEmail(@Valid @RequestBody SendResetEmailRequestDTO dto) {
        return handler.sendResetEmail(dto);
    }

    @PostMapping(value = { "/resetPassword" })
    public IdmResponse resetPassword(@Valid @RequestBody ResetPasswordRequestDTO dto) {
        return handler.resetPassword(dto);
    }

    @PostMapping(value = { "/updateAccountInfo" })
    public IdmResponse updateAccountInfo(@Valid @RequestBody UpdateAccountInfoRequestDTO dto) {
        return handler.updateAccountInfo(dto);
    }
    
    // Returns a raw IdmResponse, so the payload type of the temporary token is not fixed here.
    @PostMapping(value = { "/applyTempToken" })
    public IdmResponse applyTempToken(@Valid @RequestBody ApplyTempTokenRequestDTO dto) {
    	return handler.applyTempToken(dto);
    }
}
