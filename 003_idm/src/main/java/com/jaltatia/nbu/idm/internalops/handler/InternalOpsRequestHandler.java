/*
 * Thin adapter from request DTOs and plain arguments to the service, user, role and internal ops
 * services. Each method unpacks its input and makes one service call, except deleteUserByTplinkId,
 * which makes two. Any result is wrapped as the data of an IdmResponse. checkExistUserOfRole is
 * the only method that sets a code and a message itself. No method catches exceptions, so failures
 * from the services reach the caller unchanged. The four collaborators are injected into fields by
 * Spring, so the class works only as a Spring-managed bean.
 */
package com.jaltatia.nbu.idm.internalops.handler;

import com.jaltatia.nbu.idm.common.IdmResponse;
import com.jaltatia.nbu.idm.exception.IdmResultCode;
import com.jaltatia.nbu.idm.idmaccount.bean.IdmUser;
import com.jaltatia.nbu.idm.idmaccount.bean.IdmUserAddResult;
import com.jaltatia.nbu.idm.idmaccount.bean.IdmUserDetail;
import com.jaltatia.nbu.idm.idmaccount.dto.ActivateTplinkIdUserRequestDTO;
import com.jaltatia.nbu.idm.idmaccount.dto.AddTplinkUserRequestDTO;
import com.jaltatia.nbu.idm.idmaccount.dto.AddUserRequestDTO;
import com.jaltatia.nbu.idm.idmaccount.dto.AssignOrRemoveRoleRequestDTO;
import com.jaltatia.nbu.idm.idmaccount.service.IdmUserService;
import com.jaltatia.nbu.idm.idmrole.bean.IdmRoleDetail;
import com.jaltatia.nbu.idm.idmrole.dto.CreateRoleRequestDTO;
import com.jaltatia.nbu.idm.idmrole.service.IdmRoleService;
import com.jaltatia.nbu.idm.idmservice.bean.IdmService;
import com.jaltatia.nbu.idm.idmservice.bean.IdmServiceDetail;
import com.jaltatia.nbu.idm.idmservice.dto.CreateServiceRequestDTO;
import com.jaltatia.nbu.idm.idmservice.service.IdmServiceService;
import com.jaltatia.nbu.idm.internalops.dto.CheckExistUserOfRoleRequestDTO;
import com.jaltatia.nbu.idm.internalops.dto.GetAccountInfoRequestDTO;
import com.jaltatia.nbu.idm.internalops.dto.InitDPMSLocalRequestDTO;
import com.jaltatia.nbu.idm.internalops.dto.InitIDMRequestDTO;
import com.jaltatia.nbu.idm.internalops.dto.InitServiceRolesRequestDTO;
import com.jaltatia.nbu.idm.internalops.service.InternalOpsService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class InternalOpsRequestHandler {

    @Autowired
    private IdmServiceService idmServiceService;

    @Autowired
    private IdmUserService idmUserService;

    @Autowired
    private IdmRoleService idmRoleService;

    @Autowired
    private InternalOpsService internalOpsService;

    /**
     * The response carries the object returned by create, not the incoming DTO.
     */
    public IdmResponse<IdmService> createService(CreateServiceRequestDTO dto) {
        IdmService saved = idmServiceService.create(dto);
        return IdmResponse.<IdmService>builder().data(saved).build();
    }

    public IdmResponse<IdmRoleDetail> createRole(CreateRoleRequestDTO dto) {
        IdmRoleDetail idmRoleDetail = idmRoleService.create(dto);
        return IdmResponse.<IdmRoleDetail>builder().data(idmRoleDetail).build();
    }

    /**
     * Arguments go to assignRole in the order user, service, role. The response has no data, so
     * success is shown only by returning without an exception.
     */
    public IdmResponse assignRole(AssignOrRemoveRoleRequestDTO dto) {
        idmUserService.assignRole(dto.getUserId(), dto.getServiceId(), dto.getRoleId());
        return IdmResponse.builder().build();
    }

    /**
     * All initialization work is delegated to InternalOpsService; this method only wraps the
     * service detail it returns.
     */
    public IdmResponse<IdmServiceDetail> initIDM(InitIDMRequestDTO dto) {
        IdmServiceDetail idmServiceDetail = internalOpsService.initIDM(dto);
        return IdmResponse.<IdmServiceDetail>builder().data(idmServiceDetail).build();
    }

    public IdmResponse<IdmServiceDetail> initDPMSLocal(InitDPMSLocalRequestDTO dto) {
        IdmServiceDetail idmServiceDetail = internalOpsService.initDPMSLocal(dto);
        return IdmResponse.<IdmServiceDetail>builder().data(idmServiceDetail).build();
    }

    /**
     * Both branches use the success code, and the boolean in data carries the actual answer, so
     * callers must read data rather than the code to learn whether the role has users.
     */
    public IdmResponse checkExistUserOfRole(CheckExistUserOfRoleRequestDTO dto) {

        if (idmUserService.checkExistUserOfRole(dto.getRoleId())) {
            return IdmResponse.builder()
                    .code(IdmResultCode.SUCCESS.getCode())
                    .msg("There exists user(s) of role.")
                    .data(true)
                    .build();
        } else {
            return IdmResponse.builder()
                    .code(IdmResultCode.SUCCESS.getCode())
                    .msg("There is no user of role.")
                    .data(false)
                    .build();
        }
    }

    /**
     * No checks happen here: the user name, password, email, role ids and resources are passed
     * through exactly as given.
     */
    public IdmResponse<IdmUserAddResult> addUserOfRole(AddUserRequestDTO dto) {
        IdmUserAddResult idmUserAddResult = idmUserService.addUser(dto.getServiceId(), dto.getUserName(),
                dto.getPassword(), dto.getEmail(), dto.getRoleIds(), dto.getResources());
        return IdmResponse.<IdmUserAddResult>builder().data(idmUserAddResult).build();
    }

    /**
     * Passes the DTO's account id and ignores its password, whereas authAndAddTplinkIdUserOfRole
     * passes the password and no account id, even though both take the same DTO type.
     */
    public IdmResponse<IdmUserAddResult> addTplinkIdUserOfRole(AddTplinkUserRequestDTO dto) {
        IdmUserAddResult idmUserAddResult = idmUserService.addTplinkIdUser(dto.getServiceId(), dto.getTplinkId(),
                dto.getAccountId(), dto.getRoleIds(), dto.getResources());
        return IdmResponse.<IdmUserAddResult>builder().data(idmUserAddResult).build();
    }

    public IdmResponse<IdmUserAddResult> authAndAddTplinkIdUserOfRole(AddTplinkUserRequestDTO dto) {
        IdmUserAddResult idmUserAddResult = idmUserService.authAndAddTplinkIdUser(dto.getServiceId(), dto.getTplinkId(),
                dto.getPassword(), dto.getRoleIds(), dto.getResources());
        return IdmResponse.<IdmUserAddResult>builder().data(idmUserAddResult).build();
    }

    /**
     * Argument order here is tplink id, service id, account id, unlike the service-first order of
     * most other calls in this class.
     */
    public IdmResponse activate(ActivateTplinkIdUserRequestDTO dto) {
        idmUserService.activateTplinkIdUser(dto.getTplinkId(), dto.getServiceId(), dto.getAccountId());
        return IdmResponse.builder().build();
    }

    /**
     * Uses the check-and-retrieve lookup, keyed by user name and then service id.
     */
    public IdmResponse<IdmUser> getAccountInfo(GetAccountInfoRequestDTO dto) {
        IdmUser idmUser = idmUserService.checkAndRetrieve(dto.getUserName(), dto.getServiceId());
        return IdmResponse.<IdmUser>builder().data(idmUser).build();
    }

    /**
     * Any outcome of the roles setup is discarded; an empty response only means the service call
     * returned without throwing.
     */
    public IdmResponse initRoles(InitServiceRolesRequestDTO dto) {
        internalOpsService.initServiceRoles(dto);
        return IdmResponse.builder().build();
    }

    /**
     * Takes plain arguments rather than a DTO; removing the users for the given roles is left
     * entirely to deleteByRoleIds.
     */
    public IdmResponse deleteUsersByRole(String serviceId, List<String> roleIds) {
        idmUserService.deleteByRoleIds(serviceId, roleIds);
        return IdmResponse.builder().build();
    }

    /**
     * Parameters come in the same service-then-account order the service call expects.
     */
    public IdmResponse<IdmUserDetail> retrieveUserDetailByTplinkAccountId(String serviceId, String accountId) {
        IdmUserDetail idmUserDetail = idmUserService.checkAndRetrieveDetailByTplinkAccountId(serviceId, accountId);
        return IdmResponse.<IdmUserDetail>builder().data(idmUserDetail).build();
    }

    /**
     * The lookup is not scoped by service: only the role ids are passed, and the list is returned
     * as the service gives it.
     */
    public IdmResponse<List<IdmUserDetail>> listUserDetailsByRole(List<String> roleIds) {
        List<IdmUserDetail> list = idmUserService.listUserDetailsByRole(roleIds);
        return IdmResponse.<List<IdmUserDetail>>builder().data(list).build();
    }

    /**
     * The lookup must run first, because deleteById needs the stored user's internal id rather
     * than the tplink id.
     */
    public IdmResponse deleteUserByTplinkId(String tplinkId, String serviceId) {
        IdmUser idmUser = idmUserService.checkAndRetrieveByTplinkIdAndServiceId(tplinkId, serviceId);
        idmUserService.deleteById(idmUser.getId());
        return IdmResponse.builder().build();
    }

    /**
     * Parameters arrive as email then service id, but the service call takes service id then
     * email; keep this swap intact when changing either signature.
     */
    public IdmResponse<List<IdmUser>> listUsersByEmail(String email, String serviceId) {
        List<IdmUser> list = idmUserService.listUsersByEmail(serviceId, email);
        return IdmResponse.<List<IdmUser>>builder().data(list).build();
    }

    /**
     * Uses the check-and-retrieve lookup, keyed by user name and then service id.
     */
    public IdmResponse<IdmUser> retrieveUserByUserName(String userName, String serviceId) {
        IdmUser idmUser = idmUserService.checkAndRetrieveByUserNameAndServiceId(userName, serviceId);
        return IdmResponse.<IdmUser>builder().data(idmUser).build();
    }

    /**
     * The new password is forwarded exactly as received; no hashing or checking happens in this
     * method.
     */
    public IdmResponse updateUserPwd(String userId, String newPwd) {
        idmUserService.updateUserPwd(userId, newPwd);
        return IdmResponse.builder().build();
    }
}
