package com.jaltatia.nbu.idm.common;

import com.jaltatia.nbu.idm.common.annotation.IdmAuth;
import com.jaltatia.nbu.idm.constants.RequestType;
import com.jaltatia.nbu.idm.idmrole.bean.IdmRole;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * The authenticated caller of the current request, filled by IdmAuthAspect.
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class UserContextInfo {

    /**
     * For in-process calls, TokenUtil.getLocalHeaderToken reads the caller's token from here.
     */
    private String token;

    private String userId;

    private String userName;

    private String email;

    private String serviceId;

    private String tplinkId;

    private String loginType;

    /**
     * Holds the caller's request type.
     */
    private RequestType requestType;

    private List<IdmRole> roles;

    private List<String> groupIds;

    /**
     * The IdmAuth requirements of the handler being called.
     */
    private IdmAuth idmAuth;

    /**
     * Primitive flags, so a context built without them reads as false.
     */
    private boolean superAdmin;

    private boolean admin;
}
