/*
 * Plain holder for a user name and a service id; neither field is validated.
 */
package com.jaltatia.nbu.idm.internalops.dto;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class GetAccountInfoRequestDTO {
    private String userName;
    private String serviceId;
}
