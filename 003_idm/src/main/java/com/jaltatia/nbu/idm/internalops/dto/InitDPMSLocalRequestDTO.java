/*
 * Request body that pairs one service-creation request with a list of role-creation requests, both
 * reused from other modules, and is forwarded whole to initDPMSLocal.
 */
package com.jaltatia.nbu.idm.internalops.dto;

import com.jaltatia.nbu.idm.idmrole.dto.CreateRoleRequestDTO;
import com.jaltatia.nbu.idm.idmservice.dto.CreateServiceRequestDTO;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class InitDPMSLocalRequestDTO {

    private CreateServiceRequestDTO service;

    private List<CreateRoleRequestDTO> roles;

}
