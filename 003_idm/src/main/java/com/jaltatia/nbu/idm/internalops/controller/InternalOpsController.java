/*
 * Exposes the internal-ops operations as HTTP POST endpoints under /v1/internal. Each endpoint
 * takes a JSON request body that Spring binds to a DTO and validates through @Valid before the
 * method body runs. Each endpoint then hands the request to the injected InternalOpsRequestHandler
 * and returns its IdmResponse, which Spring serializes as the response body. Unlike the in-process
 * client, no endpoint catches exceptions, so validation failures and handler exceptions propagate
 * to Spring MVC's exception handling. Several endpoints unpack DTO fields into the same scalar
 * arguments the client passes to those handler methods.
 */
package com.jaltatia.nbu.idm.internalops.controller;

import com.jaltatia.nbu.idm.common.IdmResponse;
import com.jaltatia.nbu.idm.idmaccount.bean.IdmUser;
import com.jaltatia.nbu.idm.idmaccount.bean.IdmUserAddResult;
import com.jaltatia.nbu.idm.idmaccount.bean.IdmUserDetail;
import com.jaltatia.nbu.idm.idmaccount.dto.ActivateTplinkIdUserRequestDTO;
import com.jaltatia.nbu.idm.idmaccount.dto.AddTplinkUserRequestDTO;
import com.jaltatia.nbu.idm.idmaccount.dto.AddUserRequestDTO;
import com.jaltatia.nbu.idm.idmaccount.dto.AssignOrRemoveRoleRequestDTO;
import com.jaltatia.nbu.idm.idmaccount.dto.DeleteUsersByRoleRequestDTO;
import com.jaltatia.nbu.idm.idmrole.bean.IdmRoleDetail;
import com.jaltatia.nbu.idm.idmrole.dto.CreateRoleRequestDTO;
import com.jaltatia.nbu.idm.idmservice.bean.IdmService;
import com.jaltatia.nbu.idm.idmservice.bean.IdmServiceDetail;
import com.jaltatia.nbu.idm.idmservice.dto.CreateServiceRequestDTO;
import com.jaltatia.nbu.idm.internalops.dto.CheckExistUserOfRoleRequestDTO;
import com.jaltatia.nbu.idm.internalops.dto.DeleteUserByTplinkIdRequestDTO;
import com.jaltatia.nbu.idm.internalops.dto.GetAccountInfoRequestDTO;
import com.jaltatia.nbu.idm.internalops.dto.InitDPMSLocalRequestDTO;
import com.jaltatia.nbu.idm.internalops.dto.InitIDMRequestDTO;
import com.jaltatia.nbu.idm.internalops.dto.InitServiceRolesRequestDTO;
import com.jaltatia.nbu.idm.internalops.dto.ListUserDetailsByRoleRequestDTO;
import com.jaltatia.nbu.idm.internalops.dto.ListUsersByEmailRequestDTO;
import com.jaltatia.nbu.idm.internalops.dto.RetrieveByAccountIdRequestDTO;
import com.jaltatia.nbu.idm.internalops.dto.RetrieveUserByUserNameRequestDTO;
import com.jaltatia.nbu.idm.internalops.dto.UpdateUserPwdRequestDTO;
import com.jaltatia.nbu.idm.internalops.handler.InternalOpsRequestHandler;

import java.util.List;

import javax.validation.Valid;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * The type Internal ops controller.
 */
@RestController
@RequestMapping("/v1/internal")
public class InternalOpsController {
    /**
     * This handler is field-injected and is the controller's only state, so concurrent requests
     * share nothing else here.
     */
    @Autowired
    private InternalOpsRequestHandler handler;

    @PostMapping("/createService")
    public IdmResponse<IdmService> createService(@Valid @RequestBody CreateServiceRequestDTO dto) {
        // There is no try/catch here, unlike the local client: a handler exception leaves this
        // method and becomes whatever response Spring MVC's exception handling produces.
        return handler.createService(dto);
    }

    @PostMapping("/createRole")
    public IdmResponse<IdmRoleDetail> createRole(@Valid @RequestBody CreateRoleRequestDTO dto) {
        return handler.createRole(dto);
    }

    @PostMapping("/assignRole")
    public IdmResponse assignRole(@Valid @RequestBody AssignOrRemoveRoleRequestDTO dto) {
        return handler.assignRole(dto);
    }

    @PostMapping("/initIDM")
    public IdmResponse<IdmServiceDetail> initIDM(@Valid @RequestBody InitIDMRequestDTO dto) {
        return handler.initIDM(dto);
    }

    @PostMapping("/initDPMSLocal")
    public IdmResponse<IdmServiceDetail> initDPMSLocal(@Valid @RequestBody InitDPMSLocalRequestDTO dto) {
        return handler.initDPMSLocal(dto);
    }

    @PostMapping("/checkExistUserOfRole")
    public IdmResponse checkExistUserOfRole(@Valid @RequestBody CheckExistUserOfRoleRequestDTO dto) {
        return handler.checkExistUserOfRole(dto);
    }

    @PostMapping("/addUserOfRole")
    public IdmResponse<IdmUserAddResult> addUserOfRole(@Valid @RequestBody AddUserRequestDTO dto) {
        return handler.addUserOfRole(dto);
    }

    /**
     * This route calls only authAndAddTplinkIdUserOfRole; the handler's addTplinkIdUserOfRole,
     * which the local client exposes, has no endpoint in this controller.
     */
    @PostMapping("/authAndAddTplinkIdUserOfRole")
    public IdmResponse<IdmUserAddResult> authAndAddTplinkIdUserOfRole(@Valid @RequestBody AddTplinkUserRequestDTO dto) {
        return handler.authAndAddTplinkIdUserOfRole(dto);
    }

    @PostMapping("/activate")
    public IdmResponse activate(@Valid @RequestBody ActivateTplinkIdUserRequestDTO dto) {
        return handler.activate(dto);
    }

    @PostMapping("/getAccountInfo")
    public IdmResponse<IdmUser> getAccountInfo(@Valid @RequestBody GetAccountInfoRequestDTO dto) {
        return handler.getAccountInfo(dto);
    }

    @PostMapping("/initRoles")
    public IdmResponse initRoles(@Valid @RequestBody InitServiceRolesRequestDTO dto) {
        return handler.initRoles(dto);
    }

    @PostMapping("/deleteUsersByRole")
    public IdmResponse deleteUsersByRole(@Valid @RequestBody DeleteUsersByRoleRequestDTO dto) {
        // The DTO is split into serviceId and roleIds for the handler, the same two arguments the
        // local client passes.
        return handler.deleteUsersByRole(dto.getServiceId(), dto.getRoleIds());
    }

    /**
     * The route path getDetailByAccountId differs from the method name, so callers must post to
     * /v1/internal/getDetailByAccountId.
     */
    @PostMapping("/getDetailByAccountId")
    public IdmResponse<IdmUserDetail> retrieveUserDetailByTplinkAccountId(@Valid @RequestBody RetrieveByAccountIdRequestDTO dto) {
        // serviceId goes first and accountId second, matching the handler's parameter order.
        return handler.retrieveUserDetailByTplinkAccountId(dto.getServiceId(), dto.getAccountId());
    }

    @PostMapping("/listUserDetailsByRole")
    public IdmResponse<List<IdmUserDetail>> listUserDetailsByRole(@Valid @RequestBody ListUserDetailsByRoleRequestDTO dto) {
        // Only roleIds is read from the DTO and passed on as the list the handler receives; any
        // other DTO fields are ignored by this endpoint.
        return handler.listUserDetailsByRole(dto.getRoleIds());
    }

    /**
     * Delete by tplink id idm response.
     *
     * @param dto the dto
     * @return the idm response
     */
    @PostMapping("/deleteUserByTplinkId")
    public IdmResponse deleteByTplinkId(@Valid @RequestBody DeleteUserByTplinkIdRequestDTO dto) {
        // The route is deleteUserByTplinkId while the Java method is deleteByTplinkId; tplinkId
        // goes first and serviceId second.
        return handler.deleteUserByTplinkId(dto.getTplinkId(), dto.getServiceId());
    }

    /**
     * List users by email idm response.
     *
     * @param dto the dto
     * @return the idm response
     */
    @PostMapping("/listUsersByEmail")
    public IdmResponse<List<IdmUser>> listUsersByEmail(@Valid @RequestBody ListUsersByEmailRequestDTO dto) {
        // email goes first and serviceId second, the order the local client also uses for this
        // handler call.
        return handler.listUsersByEmail(dto.getEmail(), dto.getServiceId());
    }

    /**
     * Retrieve user by user name idm response.
     *
     * @param dto the dto
     * @return the idm response
     */
    @PostMapping("/retrieveUserByUserName")
    public IdmResponse<IdmUser> retrieveUserByUserName(@Valid @RequestBody RetrieveUserByUserNameRequestDTO dto) {
        // userName goes first and serviceId second, as in the local client's call.
        return handler.retrieveUserByUserName(dto.getUserName(), dto.getServiceId());
    }

    /**
     * Update user pwd idm response.
     *
     * @param dto the dto
     * @return the idm response
     */
    @PostMapping("/updateUserPassword")
    public IdmResponse updateUserPwd(@Valid @RequestBody UpdateUserPwdRequestDTO dto) {
        // The route path is updateUserPassword, not updateUserPwd; userId and newPwd reach the
        // handler exactly as bound from the body.
        return handler.updateUserPwd(dto.getUserId(), dto.getNewPwd());
    }
}
