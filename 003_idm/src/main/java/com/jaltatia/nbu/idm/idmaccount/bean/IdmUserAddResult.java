/*
 * Holds the outcome of adding a user: the created user record and a list of role-assignment
 * results reported as failures. Instances are made through the nested builder, which collects both
 * values and passes them to the package-private constructor. Setters still allow either field to
 * be replaced afterwards.
 */
package com.jaltatia.nbu.idm.idmaccount.bean;

import com.jaltatia.nbu.idm.idmrole.bean.IdmRoleAssignResult;

import java.util.List;

/**
 * @description: IdmUserAddResult 添加用户的结果
 */
public class IdmUserAddResult {

    private IdmUser userInfo;
    private List<IdmRoleAssignResult> failuresOfRoles;

    /**
     * Package-private, so code outside this package gets instances only through builder().
     */
    IdmUserAddResult(final IdmUser userInfo, final List<IdmRoleAssignResult> failuresOfRoles) {
        this.userInfo = userInfo;
        this.failuresOfRoles = failuresOfRoles;
    }

    public static IdmUserAddResultBuilder builder() {
        return new IdmUserAddResultBuilder();
    }

    public IdmUser getUserInfo() {
        return this.userInfo;
    }

    public List<IdmRoleAssignResult> getFailuresOfRoles() {
        return this.failuresOfRoles;
    }

    public void setUserInfo(final IdmUser userInfo) {
        this.userInfo = userInfo;
    }

    public void setFailuresOfRoles(final List<IdmRoleAssignResult> failuresOfRoles) {
        this.failuresOfRoles = failuresOfRoles;
    }

    public static class IdmUserAddResultBuilder {

        private IdmUser userInfo;
        private List<IdmRoleAssignResult> failuresOfRoles;

        IdmUserAddResultBuilder() {
        }

        public IdmUserAddResultBuilder userInfo(final IdmUser userInfo) {
            this.userInfo = userInfo;
            return this;
        }

        public IdmUserAddResultBuilder failuresOfRoles(final List<IdmRoleAssignResult> failuresOfRoles) {
            this.failuresOfRoles = failuresOfRoles;
            return this;
        }

        /**
         * Any value not set on the builder is passed as null, and each call makes a new result
         * from the builder's current values.
         */
        public IdmUserAddResult build() {
            return new IdmUserAddResult(this.userInfo, this.failuresOfRoles);
        }

        @Override
        public String toString() {
            return "IdmUserAddResult.IdmUserAddResultBuilder(userInfo=" + this.userInfo + ", failuresOfRoles=" + this.failuresOfRoles + ")";
        }
    }
}
