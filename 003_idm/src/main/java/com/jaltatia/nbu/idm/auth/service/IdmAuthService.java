/*
 * Decides whether a user, or a bare role, may call an api within one service.
 */
package com.jaltatia.nbu.idm.auth.service;

import com.jaltatia.nbu.idm.auth.bean.IdmAuthInfo;

public interface IdmAuthService {
    IdmAuthInfo auth(String serviceId, String userId, String api, boolean requiredDetail);

    IdmAuthInfo authWithRoleId(String serviceId, String roleId, String api);
}
