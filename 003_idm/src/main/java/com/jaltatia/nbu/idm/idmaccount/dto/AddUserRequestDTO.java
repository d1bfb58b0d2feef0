package com.jaltatia.nbu.idm.idmaccount.dto;

import com.jaltatia.nbu.idm.constants.FieldLengthConstant;
import com.jaltatia.nbu.idm.idmresource.bean.IdmResource;

import java.util.List;

import javax.validation.constraints.Email;
import javax.validation.constraints.NotEmpty;
import javax.validation.constraints.Size;

import lombok.Getter;
import lombok.Setter;

/**
 * Adds an IDM user with a name and password. serviceId is read only by the internal
 * addUserOfRole; the admin route takes the service from the caller's context.
 */
@Getter
@Setter
public class AddUserRequestDTO {
    /**
     * Has no constraint because the admin route ignores it.
     */
    private String serviceId;
    @NotEmpty
    @Size(max = FieldLengthConstant.GLOBAL_MAX)
    private String userName;
    @NotEmpty
    @Size(max = FieldLengthConstant.GLOBAL_PASSWORD)
    private String password;
    @Email
    @Size(max = FieldLengthConstant.GLOBAL_EMAIL)
    private String email;
    // Either list may be null or empty: the user is then added without roles or resources.
    private List<String> roleIds;
    private List<IdmResource> resources;
}
