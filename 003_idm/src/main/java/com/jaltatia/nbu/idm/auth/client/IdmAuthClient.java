/*
 * Client contract for asking whether a token's holder may call an api, either as that user or,
 * with an admin token, for a given role id.
 */
package com.jaltatia.nbu.idm.auth.client;

import com.jaltatia.nbu.idm.auth.bean.IdmAuthInfo;
import com.jaltatia.nbu.idm.auth.dto.AuthRequestDTO;
import com.jaltatia.nbu.idm.auth.dto.AuthWithRoleIdRequestDTO;
import com.jaltatia.nbu.idm.common.IdmResponse;

public interface IdmAuthClient {

    IdmResponse<IdmAuthInfo> auth(String token, AuthRequestDTO authRequestDTO);

    IdmResponse<IdmAuthInfo> authWithRoleId(String adminToken, AuthWithRoleIdRequestDTO authWithRoleIdRequestDTO);

}
