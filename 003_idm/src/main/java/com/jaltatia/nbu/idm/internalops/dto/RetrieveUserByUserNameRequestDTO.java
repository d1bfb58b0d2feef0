/*
 * Plain holder for a service id and a user name; neither field is validated.
 */
package com.jaltatia.nbu.idm.internalops.dto;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class RetrieveUserByUserNameRequestDTO {
    private String serviceId;
    private String userName;
}
