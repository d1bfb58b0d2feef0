/*
 * Exposes user administration over REST under /v1/idm-users: creating users, reading them alone or
 * with detail, deleting by id, group or role, listing and searching, and changing their roles.
 * Each endpoint only binds and validates its input, then returns the IdmUserRequestHandler result
 * unchanged, so every rule and all state live in that handler. Endpoints with no user id in the
 * path act on whoever the handler takes as the caller.
 */
package com.jaltatia.nbu.idm.idmaccount.controller;

import com.jaltatia.nbu.idm.common.IdmPageListingResponse;
import com.jaltatia.nbu.idm.common.IdmResponse;
import com.jaltatia.nbu.idm.common.PageDTO;
import com.jaltatia.nbu.idm.idmaccount.bean.IdmUser;
import com.jaltatia.nbu.idm.idmaccount.bean.IdmUserAddResult;
import com.jaltatia.nbu.idm.idmaccount.bean.IdmUserDetail;
import com.jaltatia.nbu.idm.idmaccount.dto.AddTplinkUserRequestDTO;
import com.jaltatia.nbu.idm.idmaccount.dto.AddUserRequestDTO;
import com.jaltatia.nbu.idm.idmaccount.dto.AssignOrRemoveRoleRequestDTO;
import com.jaltatia.nbu.idm.idmaccount.dto.DeleteUsersByRoleRequestDTO;
import com.jaltatia.nbu.idm.idmaccount.dto.UpdateRolesRequestDTO;
import com.jaltatia.nbu.idm.idmaccount.dto.UpdateUserRequestDTO;
import com.jaltatia.nbu.idm.idmaccount.handler.IdmUserRequestHandler;
import com.jaltatia.nbu.idm.idmapiregistry.bean.IdmApiRegistry;
import com.jaltatia.nbu.idm.idmpermission.bean.IdmPermission;
import com.jaltatia.nbu.idm.idmrole.bean.IdmRole;

import java.util.List;

import javax.validation.Valid;

import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Sort;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value = "/v1/idm-users")
@Slf4j
@SuppressWarnings({ "rawtypes", "unchecked" })
public class IdmUserController {

	@Autowired
	private IdmUserRequestHandler handler;

	// With @Valid on a @RequestBody, a body that breaks the DTO's constraints fails with
	// MethodArgumentNotValidException before the handler is called.
	@PostMapping(value = "/addUser")
	public IdmResponse<IdmUserAddResult> addUser(@Valid @RequestBody AddUserRequestDTO dto) {
		return handler.addUser(dto);
	}
	
	@PostMapping(value = {"/addTplinkIdUser"})
	public IdmResponse<IdmUserAddResult> addTplinkIdUser(@Valid @RequestBody AddTplinkUserRequestDTO dto) {
		return handler.addTplinkIdUser(dto);
	}

	// Spring ranks literal paths above template variables, so GET /accountInfo, /roles,
	// /permissions and /details reach their own methods and never arrive here as a userId.
	@GetMapping(value = { "/{userId}" })
	public IdmResponse<IdmUser> retrieveById(@PathVariable String userId) {
		return handler.retrieveById(userId);
	}

	@GetMapping(value = { "/{userId}/detail" })
	public IdmResponse<IdmUserDetail> retrieveDetailById(@PathVariable String userId) {
		return handler.retrieveDetailById(userId);
	}
	
	@GetMapping(value = { "/accountInfo" })
	public IdmResponse<IdmUserDetail> getAccountInfo() {
		return handler.getAccountInfo();
	}

	@DeleteMapping(value = { "/{userId}" })
	public IdmResponse deleteById(@PathVariable String userId) {
		return handler.deleteById(userId);
	}
	
	// Matches only two-segment paths, so it never competes with DELETE /{userId}.
	@DeleteMapping(value = { "/groups/{groupId}" })
	public IdmResponse deleteByGroupId(@PathVariable String groupId) {
		return handler.deleteByGroupId(groupId);
	}

	@PostMapping(value = { "/deleteByRole" })
	public IdmResponse deleteByRole(@Valid @RequestBody DeleteUsersByRoleRequestDTO dto) {
		// Only the role ids leave the DTO; the handler never sees the DTO itself.
		return handler.deleteByRole(dto.getRoleIds());
	}

	// No @RequestBody here: PageDTO is bound from query parameters as a model attribute, and Sort
	// comes from the sort parameters through Spring Data's web argument resolver.
	@GetMapping
	public IdmPageListingResponse<IdmUser> list(@Valid PageDTO pageDTO, @Valid Sort sort) {
		return handler.list(pageDTO, sort);
	}

	// Both filters are optional and arrive as null when omitted; they are forwarded as is, so what
	// a lone field or a lone word means is left to the handler.
	@GetMapping(value = {"/details"})
	public IdmResponse<List<IdmUserDetail>> listUserDetails(@RequestParam(value = "fuzzyField", required = false) String fuzzyField, 
			@RequestParam(value = "fuzzyWord", required = false) String fuzzyWord){
		return handler.listUserDetails(fuzzyField, fuzzyWord);
	}

	@PostMapping(value = { "/{userId}/updateRoles" })
	public IdmResponse updateRoles(@PathVariable String userId, @Valid @RequestBody UpdateRolesRequestDTO dto) {
		return handler.updateRoles(userId, dto);
	}

	// Takes no user id, so whose roles come back is decided inside the handler; the
	// /{userId}/roles variant names the user explicitly.
	@GetMapping(value = { "/roles" })
	public IdmResponse<List<IdmRole>> listSelfRolesByService() {
		return handler.listSelfRolesByService();
	}

	@GetMapping(value = { "/{userId}/roles" })
	public IdmResponse<List<IdmRole>> listUserRolesByService(@PathVariable String userId) {
		return handler.listUserRolesByService(userId);
	}

	@GetMapping(value = { "/permissions" })
	public IdmResponse<List<IdmPermission>> listSelfPermissionsByService() {
		return handler.listSelfPermissionsByService();
	}

	@GetMapping(value = { "/{userId}/permissions" })
	public IdmResponse<List<IdmPermission>> listUserPermissionsByService(@PathVariable String userId) {
		return handler.listUserPermissionsByService(userId);
	}

	@GetMapping(value = { "/{userId}/apis" })
	public IdmResponse<List<IdmApiRegistry>> listUserApisByService(@PathVariable String userId) {
		return handler.listUserApisByService(userId);
	}

	@PostMapping(value = { "/assignRole" })
	public IdmResponse assignRole(@Valid @RequestBody AssignOrRemoveRoleRequestDTO dto) {
		return handler.assignRole(dto);
	}

	@PostMapping(value = { "/removeRole" })
	public IdmResponse removeRole(@Valid @RequestBody AssignOrRemoveRoleRequestDTO dto) {
		return handler.removeRole(dto);
	}
	
	// Shares POST with /addUser, /assignRole and other literal paths; literal paths win, so a
	// userId equal to one of those names is routed there instead of here.
	@PostMapping(value = { "/{userId}" })
	public IdmResponse updateUser(@PathVariable String userId, @Valid @RequestBody UpdateUserRequestDTO dto) {
		return handler.updateUser(userId, dto);
	}

}
