package com.jaltatia.nbu.idm.internalops.client;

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
import com.jaltatia.nbu.idm.internalops.dto.GetAccountInfoRequestDTO;
import com.jaltatia.nbu.idm.internalops.dto.InitDPMSLocalRequestDTO;
import com.jaltatia.nbu.idm.internalops.dto.InitIDMRequestDTO;
import com.jaltatia.nbu.idm.internalops.dto.InitServiceRolesRequestDTO;
import com.jaltatia.nbu.idm.internalops.dto.RetrieveByAccountIdRequestDTO;

import java.util.List;

/**
 * The interface Internal ops client.
 */
public interface InternalOpsClient {

    /**
     * Create service idm service.
     *
     * @param dto the dto
     * @return the idm service
     */
    IdmResponse<IdmService> createService(CreateServiceRequestDTO dto);

    /**
     * Create role idm role.
     *
     * @param dto the dto
     * @return the idm role
     */
    IdmResponse<IdmRoleDetail> createRole(CreateRoleRequestDTO dto);

    /**
     * Assign role idm response.
     *
     * @param dto the dto
     * @return the idm response
     */
    IdmResponse assignRole(AssignOrRemoveRoleRequestDTO dto);

    /**
     * Returns the service detail produced by the handler's initIDM step; the local implementation
     * turns any exception into a response instead of throwing.
     */
    IdmResponse<IdmServiceDetail> initIDM(InitIDMRequestDTO dto);

    /**
     * Same contract as initIDM, with a DPMS local request; callers read the IdmServiceDetail from
     * the response.
     */
    IdmResponse<IdmServiceDetail> initDPMSLocal(InitDPMSLocalRequestDTO dto);

    /**
     * Untyped response: callers must inspect the IdmResponse itself, not a typed payload, to learn
     * the outcome.
     */
    IdmResponse checkExistUserOfRole(CheckExistUserOfRoleRequestDTO dto);

    /**
     * Adds a user to a role and reports the outcome as an IdmUserAddResult.
     */
    IdmResponse<IdmUserAddResult> addUserOfRole(AddUserRequestDTO dto);

    /**
     * Same result type as addUserOfRole but takes a tplink-id request. It shares the request type
     * with authAndAddTplinkIdUserOfRole, so the method choice alone decides which handler path
     * runs.
     */
    IdmResponse<IdmUserAddResult> addTplinkIdUserOfRole(AddTplinkUserRequestDTO dto);

    IdmResponse<IdmUserAddResult> authAndAddTplinkIdUserOfRole(AddTplinkUserRequestDTO dto);

    /**
     * Untyped response; only success or failure is carried by the IdmResponse.
     */
    IdmResponse activate(ActivateTplinkIdUserRequestDTO dto);

    IdmResponse<IdmUser> getAccountInfo(GetAccountInfoRequestDTO dto);

    IdmResponse initRoles(InitServiceRolesRequestDTO dto);

    /**
     * Implementations pass only the service id and role ids from the request to the handler.
     */
    IdmResponse deleteUsersByRole(DeleteUsersByRoleRequestDTO dto);

    /**
     * Implementations unpack service id and account id, in that order, before calling the handler.
     */
    IdmResponse<IdmUserDetail> retrieveUserDetailByTplinkAccountId(RetrieveByAccountIdRequestDTO dto);

    /**
     * List users of roles idm response.
     *
     * @param roleIds the role ids
     * @return the idm response
     */
    IdmResponse<List<IdmUserDetail>> listUserDetailsByRole(List<String> roleIds);

    /**
     * Delete by tplink id idm response.
     *
     * @param tplinkId  the tplink id
     * @param serviceId the service id
     * @return the idm response
     */
    IdmResponse deleteByTplinkId(String tplinkId, String serviceId);

    /**
     * List users by email idm response.
     *
     * @param email     the email
     * @param serviceId the service id
     * @return the idm response
     */
    IdmResponse<List<IdmUser>> listUsersByEmail(String email, String serviceId);

    /**
     * Retrieve user by user name idm response.
     *
     * @param userName  the user name
     * @param serviceId the service id
     * @return the idm response
     */
    IdmResponse<IdmUser> retrieveUserByUserName(String userName, String serviceId);

    /**
     * Update user pwd idm response.
     *
     * @param userId the user id
     * @param newPwd the new password
     * @return the idm response
     */
    IdmResponse updateUserPwd(String userId, String newPwd);

}
