/*
 * Decides access by loading the api registry entries granted to a user or role in a service and
 * checking whether any of them matches the requested api, using ApiUtil.split and ApiUtil.match. A
 * malformed requested api, or a malformed stored entry that gets checked, throws IdmException with
 * IDM_API_WRONG_FORMAT instead of returning false.
 */
package com.jaltatia.nbu.idm.auth.service.impl;

import com.jaltatia.nbu.idm.auth.bean.IdmAuthInfo;
import com.jaltatia.nbu.idm.auth.service.IdmAuthService;
import com.jaltatia.nbu.idm.exception.IdmException;
import com.jaltatia.nbu.idm.exception.IdmResultCode;
import com.jaltatia.nbu.idm.idmaccount.service.IdmUserService;
import com.jaltatia.nbu.idm.idmapiregistry.ApiUtil;
import com.jaltatia.nbu.idm.idmapiregistry.bean.ApiSplitResult;
import com.jaltatia.nbu.idm.idmapiregistry.bean.IdmApiRegistry;
import com.jaltatia.nbu.idm.idmrole.bean.IdmRole;
import com.jaltatia.nbu.idm.idmrole.service.IdmRoleService;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

@Service
public class IdmAuthServiceImpl implements IdmAuthService {

    private static final Logger log = LoggerFactory.getLogger(IdmAuthServiceImpl.class);

    @Autowired
    private IdmUserService idmUserService;

    @Autowired
    private IdmRoleService idmRoleService;

    @Override
    public IdmAuthInfo auth(String serviceId, String userId, String api, boolean requiredDetail) {
        IdmAuthInfo idmAuthInfo = IdmAuthInfo.builder().userId(userId).build();

        List<IdmApiRegistry> idmApiRegistries = idmUserService.listUserApisByServiceId(userId, serviceId);
        boolean auth = auth(api, idmApiRegistries);

        idmAuthInfo.setAuth(auth);
        // On denial the info carries only the userId and auth false; roles are not looked up.
        if (!auth) {
            return idmAuthInfo;
        }

        if (requiredDetail) {
            List<IdmRole> idmRoles = idmUserService.listUserRolesByServiceId(userId, serviceId);
            idmAuthInfo.setRoles(idmRoles);

            // Group ids are cleared even when detail is requested, so this path returns roles but
            // no group ids.
            idmAuthInfo.setGroupIds(null);
        }

        return idmAuthInfo;
    }

    @Override
    public IdmAuthInfo authWithRoleId(String serviceId, String roleId, String api){

        List<IdmApiRegistry> idmApiRegistries = idmRoleService.listRoleApis(serviceId, roleId);
        boolean auth = auth(api, idmApiRegistries);

        // Unlike auth, the result carries only the flag: no userId, roles or groups.
        return IdmAuthInfo.builder().auth(auth).build();
    }

    private boolean auth(String url, List<IdmApiRegistry> idmApiRegistries) {

        boolean auth = false;
        // A null or empty url is never authorized: auth stays false and the registry list is not
        // checked.
        if (!StringUtils.isEmpty(url)) {
            log.info("authing for {}", url);

            ApiSplitResult api = ApiUtil.split(url);
            // A requested api that split rejects counts as a format error and is thrown, not
            // treated as a plain denial.
            if (api == null) {
                log.warn("Invalid format for {}", url);
                throw new IdmException(IdmResultCode.IDM_API_WRONG_FORMAT);
            }

            // A null registry list means nothing is granted, so the result is false. Because
            // anyMatch stops at the first match, a malformed stored entry throws only if it is
            // reached before a matching one.
            auth = idmApiRegistries != null && idmApiRegistries
                    .stream()
                    .anyMatch(idmApiRegistry -> {
                        ApiSplitResult existed = ApiUtil.split(idmApiRegistry.getApi());
                        if (existed == null) {
                            log.error("Found wrong format api {} in database, apiId is {}", idmApiRegistry.getApi(), idmApiRegistry.getId());
                            throw new IdmException(IdmResultCode.IDM_API_WRONG_FORMAT);
                        }

                        return ApiUtil.match(api, existed);
                    });

            log.info("auth result for {} is {}", url, auth);
        }
        return auth;
    }
}
