/*
 * Login result data combining identity, service timing, roles, group ids and an untyped info
 * payload; Lombok supplies both constructors, the builder, getters and setters.
 */
package com.jaltatia.nbu.idm.idmaccount.bean;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.jaltatia.nbu.idm.constants.GlobalConstant;
import com.jaltatia.nbu.idm.idmrole.bean.IdmRole;
import com.jaltatia.nbu.idm.idmservice.bean.IdmService;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import java.util.List;

@AllArgsConstructor
@NoArgsConstructor
@Builder
@Getter
@Setter
public class IdmLoginSuccessInfo {

    private String userId;

    private String token;

    private String serviceId;

    private String userName;

    private String tplinkId;

    private String email;

    private String loginType;

    private Long refreshIntervalMs;

    private Long ttlMs;

    private Long loginTimestamp;

    private List<IdmRole> roles;

    private List<String> groupIds;

    private Object info;

    @JsonIgnore
    public void setServiceInfo(IdmService idmService) {
        this.setServiceId(idmService.getId());
        Long ttl = idmService.getLoginTtlMs() == null ? GlobalConstant.DEFAULT_LOGIN_TTL_MS :
                idmService.getLoginTtlMs();
        Long refreshInterval = idmService.getRefreshIntervalMs() == null ?
                GlobalConstant.DEFAULT_REFRESH_INTERVAL_MS : idmService.getRefreshIntervalMs();
        this.setTtlMs(ttl);
        this.setRefreshIntervalMs(refreshInterval);
    }



}
