/*
 * Plain holder for a service id and a tplink id; neither field is validated.
 */
package com.jaltatia.nbu.idm.internalops.dto;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class DeleteUserByTplinkIdRequestDTO {
    private String serviceId;
    private String tplinkId;
}
