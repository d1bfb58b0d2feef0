/*
 * Mutable result of an authorization check, returned as response data; roles are only filled when
 * the caller asks for detail and access is granted.
 */
package com.jaltatia.nbu.idm.auth.bean;

import com.jaltatia.nbu.idm.idmrole.bean.IdmRole;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Builder
@NoArgsConstructor
@AllArgsConstructor
@Getter
@Setter
public class IdmAuthInfo {
    private boolean auth;
    private String userId;
    private List<String> groupIds;
    private List<IdmRole> roles;
}
