/*
 * Plain holder for an account id and a service id; neither field is validated.
 */
package com.jaltatia.nbu.idm.internalops.dto;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class RetrieveByAccountIdRequestDTO {
    private String accountId;
    private String serviceId;
}
