package com.jaltatia.nbu.idm.idmaccount.dto;

import com.jaltatia.nbu.idm.constants.FieldLengthConstant;
import com.jaltatia.nbu.idm.idmresource.bean.IdmResource;

import java.util.List;

import javax.validation.constraints.Email;
import javax.validation.constraints.Size;

import lombok.Getter;
import lombok.Setter;

/**
 * Updates a user. Empty userName or password and null email, roleIds or resources leave the value
 * unchanged; an empty list replaces the roles or resources with none.
 */
@Getter
@Setter
public class UpdateUserRequestDTO {
    @Size(max = FieldLengthConstant.GLOBAL_MAX)
    private String userName;
    @Size(max = FieldLengthConstant.GLOBAL_PASSWORD)
    private String password;
    @Email
    @Size(max = FieldLengthConstant.GLOBAL_EMAIL)
    private String email;
    private List<String> roleIds;
    private List<IdmResource> resources;
}
