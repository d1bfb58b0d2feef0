/*
 * Request body carrying one role id, which bean validation requires to be non-empty.
 */
package com.jaltatia.nbu.idm.internalops.dto;

import javax.validation.constraints.NotEmpty;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class CheckExistUserOfRoleRequestDTO {
	@NotEmpty
	private String roleId;
}
