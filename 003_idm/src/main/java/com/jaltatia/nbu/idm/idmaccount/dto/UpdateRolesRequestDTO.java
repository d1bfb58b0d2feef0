package com.jaltatia.nbu.idm.idmaccount.dto;

import java.util.List;

import javax.validation.constraints.NotNull;

import lombok.Getter;
import lombok.Setter;

/**
 * Replaces the roles of a user; an empty list removes them all.
 */
@Getter
@Setter
public class UpdateRolesRequestDTO {
    /**
     * Validation refuses null but allows an empty list.
     */
    @NotNull
    private List<String> roleIds;
}
