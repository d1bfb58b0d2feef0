/*
 * Extends the basic user record with the user's roles and group ids, and can be filled straight
 * from the current request's context information.
 */
package com.jaltatia.nbu.idm.idmaccount.bean;

import com.jaltatia.nbu.idm.common.UserContextInfo;
import com.jaltatia.nbu.idm.idmrole.bean.IdmRole;

import java.util.List;

/**
 * @description: IdmUserDetail 用户详情
 */
public class IdmUserDetail extends IdmUser {

    private List<IdmRole> roles;
    private List<String> groupIds;

    /**
     * Copies identity, roles and group ids from the context object and marks the user active
     * unconditionally. A null argument throws NullPointerException on the first getter call.
     */
    public static IdmUserDetail of(UserContextInfo userContextInfo) {
        IdmUserDetail idmUserDetail = new IdmUserDetail();
        idmUserDetail.setId(userContextInfo.getUserId());
        idmUserDetail.setName(userContextInfo.getUserName());
        idmUserDetail.setServiceId(userContextInfo.getServiceId());
        idmUserDetail.setEmail(userContextInfo.getEmail());
        idmUserDetail.setTplinkId(userContextInfo.getTplinkId());
        idmUserDetail.setRoles(userContextInfo.getRoles());
        idmUserDetail.setGroupIds(userContextInfo.getGroupIds());
        idmUserDetail.setActive(true);
        return idmUserDetail;
    }

    public List<IdmRole> getRoles() {
        return this.roles;
    }

    public List<String> getGroupIds() {
        return this.groupIds;
    }

    public void setRoles(final List<IdmRole> roles) {
        this.roles = roles;
    }

    public void setGroupIds(final List<String> groupIds) {
        this.groupIds = groupIds;
    }
}
