/*
 * Implements the internal-ops client interface in-process by handing each call straight to the
 * injected InternalOpsRequestHandler, the same handler type the HTTP controller injects, so code
 * inside the application reaches these operations without an HTTP round trip. Every method wraps
 * its delegation in a try/catch on Exception, so a failure comes back as the IdmResponse built by
 * GlobalExceptionUtil.handleException rather than as a thrown exception. Most methods forward the
 * request DTO unchanged, while a few unpack DTO fields or pass plain parameters as the handler's
 * scalar arguments. The class keeps no state beyond the handler reference.
 */
package com.jaltatia.nbu.idm.internalops.client.impl;

import com.jaltatia.nbu.idm.common.IdmResponse;
import com.jaltatia.nbu.idm.common.util.GlobalExceptionUtil;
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
import com.jaltatia.nbu.idm.internalops.client.InternalOpsClient;
import com.jaltatia.nbu.idm.internalops.dto.CheckExistUserOfRoleRequestDTO;
import com.jaltatia.nbu.idm.internalops.dto.GetAccountInfoRequestDTO;
import com.jaltatia.nbu.idm.internalops.dto.InitDPMSLocalRequestDTO;
import com.jaltatia.nbu.idm.internalops.dto.InitIDMRequestDTO;
import com.jaltatia.nbu.idm.internalops.dto.InitServiceRolesRequestDTO;
import com.jaltatia.nbu.idm.internalops.dto.RetrieveByAccountIdRequestDTO;
import com.jaltatia.nbu.idm.internalops.handler.InternalOpsRequestHandler;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * The type Internal ops client local.
 */
@Component
public class InternalOpsClientLocalImpl implements InternalOpsClient {

    /**
     * Spring injects this after construction, so it stays null on an instance created with new;
     * any call would then raise a NullPointerException inside the try and come back as an error
     * response.
     */
    @Autowired
    private InternalOpsRequestHandler handler;

    @Override
    public IdmResponse<IdmService> createService(CreateServiceRequestDTO dto) {
        // Catching Exception covers both checked and runtime failures from the handler, but not
        // Errors, which still propagate; on success the handler's own response is returned
        // untouched.
        try {
            return handler.createService(dto);
        } catch (Exception e) {
            // handleException turns the caught exception into an IdmResponse; every method below
            // repeats this pattern, so a change to error reporting has to be made in each of them.
            return GlobalExceptionUtil.handleException(e);
        }

    }

    @Override
    public IdmResponse<IdmRoleDetail> createRole(CreateRoleRequestDTO dto) {
        try {
            return handler.createRole(dto);
        } catch (Exception e) {
            return GlobalExceptionUtil.handleException(e);
        }
    }

    @Override
    public IdmResponse assignRole(AssignOrRemoveRoleRequestDTO dto) {
        try {
            return handler.assignRole(dto);
        } catch (Exception e) {
            return GlobalExceptionUtil.handleException(e);
        }
    }

    @Override
    public IdmResponse<IdmServiceDetail> initIDM(InitIDMRequestDTO dto) {
        try {
            return handler.initIDM(dto);
        } catch (Exception e) {
            return GlobalExceptionUtil.handleException(e);
        }
    }

    @Override
    public IdmResponse<IdmServiceDetail> initDPMSLocal(InitDPMSLocalRequestDTO dto) {
        try {
            return handler.initDPMSLocal(dto);
        } catch (Exception e) {
            return GlobalExceptionUtil.handleException(e);
        }
    }

    @Override
    public IdmResponse checkExistUserOfRole(CheckExistUserOfRoleRequestDTO dto) {
        try {
            return handler.checkExistUserOfRole(dto);
        } catch (Exception e) {
            return GlobalExceptionUtil.handleException(e);
        }
    }

    @Override
    public IdmResponse<IdmUserAddResult> addUserOfRole(AddUserRequestDTO dto) {
        try {
            // The request DTO goes through as is, with no validation at this layer; the controller
            // applies @Valid, but in-process callers skip that step.
            return handler.addUserOfRole(dto);
        } catch (Exception e) {
            return GlobalExceptionUtil.handleException(e);
        }
    }

    @Override
    public IdmResponse<IdmUserAddResult> addTplinkIdUserOfRole(AddTplinkUserRequestDTO dto) {
        try {
            return handler.addTplinkIdUserOfRole(dto);
        } catch (Exception e) {
            return GlobalExceptionUtil.handleException(e);
        }
    }

    @Override
    public IdmResponse<IdmUserAddResult> authAndAddTplinkIdUserOfRole(AddTplinkUserRequestDTO dto) {
        try {
            return handler.authAndAddTplinkIdUserOfRole(dto);
        } catch (Exception e) {
            return GlobalExceptionUtil.handleException(e);
        }
    }

    @Override
    public IdmResponse activate(ActivateTplinkIdUserRequestDTO dto) {
        try {
            return handler.activate(dto);
        } catch (Exception e) {
            return GlobalExceptionUtil.handleException(e);
        }
    }

    @Override
    public IdmResponse<IdmUser> getAccountInfo(GetAccountInfoRequestDTO dto) {
        try {
            return handler.getAccountInfo(dto);
        } catch (Exception e) {
            return GlobalExceptionUtil.handleException(e);
        }
    }

    @Override
    public IdmResponse initRoles(InitServiceRolesRequestDTO dto) {
        try {
            return handler.initRoles(dto);
        } catch (Exception e) {
            return GlobalExceptionUtil.handleException(e);
        }
    }

    @Override
    public IdmResponse deleteUsersByRole(DeleteUsersByRoleRequestDTO dto) {
        try {
            // The DTO fields are read inside the try, so a null dto causes a NullPointerException
            // that is caught and returned as an error response instead of escaping.
            return handler.deleteUsersByRole(dto.getServiceId(), dto.getRoleIds());
        } catch (Exception e) {
            return GlobalExceptionUtil.handleException(e);
        }
    }

    @Override
    public IdmResponse<IdmUserDetail> retrieveUserDetailByTplinkAccountId(RetrieveByAccountIdRequestDTO dto) {
        try {
            // The handler takes serviceId first here, unlike deleteUserByTplinkId,
            // listUsersByEmail and retrieveUserByUserName, which take serviceId second; keep the
            // order when editing.
            return handler.retrieveUserDetailByTplinkAccountId(dto.getServiceId(), dto.getAccountId());
        } catch (Exception e) {
            return GlobalExceptionUtil.handleException(e);
        }
    }

    @Override
    public IdmResponse<List<IdmUserDetail>> listUserDetailsByRole(List<String> roleIds) {
        try {
            // Unlike the controller, which receives a request DTO, this method takes the role-id
            // list directly and passes the same reference on.
            return handler.listUserDetailsByRole(roleIds);
        } catch (Exception e) {
            return GlobalExceptionUtil.handleException(e);
        }
    }

    @Override
    public IdmResponse deleteByTplinkId(String tplinkId, String serviceId) {
        try {
            // The interface's deleteByTplinkId maps to the handler's deleteUserByTplinkId, with
            // tplinkId first and serviceId second.
            return handler.deleteUserByTplinkId(tplinkId, serviceId);
        } catch (Exception e) {
            return GlobalExceptionUtil.handleException(e);
        }
    }

    @Override
    public IdmResponse<List<IdmUser>> listUsersByEmail(String email, String serviceId) {
        try {
            return handler.listUsersByEmail(email, serviceId);
        } catch (Exception e) {
            return GlobalExceptionUtil.handleException(e);
        }
    }

    @Override
    public IdmResponse<IdmUser> retrieveUserByUserName(String userName, String serviceId) {
        try {
            return handler.retrieveUserByUserName(userName, serviceId);
        } catch (Exception e) {
            return GlobalExceptionUtil.handleException(e);
        }
    }

    @Override
    public IdmResponse updateUserPwd(String userId, String newPwd) {
        try {
            // This wrapper neither checks nor transforms the new password; it passes the value to
            // the handler as received.
            return handler.updateUserPwd(userId, newPwd);
        } catch (Exception e) {
            return GlobalExceptionUtil.handleException(e);
        }
    }
}
