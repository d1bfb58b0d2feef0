/*
 * Request body holding an email and a service id; both must be non-empty, and the email must also
 * be well formed.
 */
package com.jaltatia.nbu.idm.internalops.dto;

import javax.validation.constraints.Email;
import javax.validation.constraints.NotEmpty;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class AddAdminRequestDTO {
    @NotEmpty
    @Email
    private String email;
    @NotEmpty
    private String serviceId;
}
