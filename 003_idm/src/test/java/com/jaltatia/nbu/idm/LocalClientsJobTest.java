/*
 * Runs the IDM with env=local and calls it through the injected client beans, not over HTTP, as a
 * host application would. The test bootstraps the IDM and a host service through InternalOpsClient
 * and logs in with IdmLoginClient. With the tokens it gets back, it then uses the service, user,
 * auth, role, permission and API registry clients. dto turns plain maps into request classes
 * through Jackson, and ok asserts a zero code and unwraps the data. The end checks the
 * thread-local UserContext: it is empty after client calls and is filled by hand for deleteByRole,
 * which takes no token.
 */
package com.jaltatia.nbu.idm;

import static org.assertj.core.api.Assertions.assertThat;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.jaltatia.nbu.idm.auth.client.IdmAuthClient;
import com.jaltatia.nbu.idm.auth.dto.AuthRequestDTO;
import com.jaltatia.nbu.idm.common.IdmResponse;
import com.jaltatia.nbu.idm.common.PageDTO;
import com.jaltatia.nbu.idm.common.UserContext;
import com.jaltatia.nbu.idm.common.UserContextInfo;
import com.jaltatia.nbu.idm.exception.IdmResultCode;
import com.jaltatia.nbu.idm.idmaccount.client.IdmLoginClient;
import com.jaltatia.nbu.idm.idmaccount.client.IdmUserClient;
import com.jaltatia.nbu.idm.idmaccount.dto.AddUserRequestDTO;
import com.jaltatia.nbu.idm.idmaccount.dto.DeleteUsersByRoleRequestDTO;
import com.jaltatia.nbu.idm.idmaccount.dto.LoginRequestDTO;
import com.jaltatia.nbu.idm.idmapiregistry.bean.IdmApiRegistry;
import com.jaltatia.nbu.idm.idmapiregistry.client.IdmApiRegistryClient;
import com.jaltatia.nbu.idm.idmpermission.bean.IdmPermission;
import com.jaltatia.nbu.idm.idmpermission.client.IdmPermissionClient;
import com.jaltatia.nbu.idm.idmrole.bean.IdmRole;
import com.jaltatia.nbu.idm.idmrole.client.IdmRoleClient;
import com.jaltatia.nbu.idm.idmrole.dto.ListServiceRolesRequestDTO;
import com.jaltatia.nbu.idm.idmservice.bean.IdmService;
import com.jaltatia.nbu.idm.idmservice.client.IdmServiceClient;
import com.jaltatia.nbu.idm.internalops.client.InternalOpsClient;
import com.jaltatia.nbu.idm.internalops.dto.InitDPMSLocalRequestDTO;
import com.jaltatia.nbu.idm.internalops.dto.InitIDMRequestDTO;
import com.jaltatia.nbu.idm.internalops.dto.InitServiceRolesRequestDTO;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.data.domain.Sort;

/** A host application uses the IDM in-process through the client beans (env = local). */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT, properties = "env=local")
class LocalClientsJobTest extends IdmTestBase {

    /**
     * convertValue maps each Map literal onto the DTO by property name, so the map keys must match
     * the DTO's property names.
     */
    private static final ObjectMapper JSON = new ObjectMapper();

    @Autowired private InternalOpsClient internalOps;
    @Autowired private IdmLoginClient loginClient;
    @Autowired private IdmServiceClient serviceClient;
    @Autowired private IdmUserClient userClient;
    @Autowired private IdmAuthClient authClient;
    @Autowired private IdmRoleClient roleClient;
    @Autowired private IdmPermissionClient permissionClient;
    @Autowired private IdmApiRegistryClient apiRegistryClient;

    private static <T> T dto(Object json, Class<T> type) {
        return JSON.convertValue(json, type);
    }

    /**
     * as(answer.getMsg()) attaches the answer's message to a failing assertion.
     */
    private static <T> T ok(IdmResponse<T> answer) {
        assertThat(answer.getCode()).as(answer.getMsg()).isZero();
        return answer.getData();
    }

    /**
     * Every user in this test has ADMIN_PASSWORD, so login needs only the user name and the
     * service.
     */
    private String login(String user, String serviceId) {
        return ok(loginClient.login(dto(Map.of("userName", user, "password", ADMIN_PASSWORD, "serviceId", serviceId),
                LoginRequestDTO.class))).getToken();
    }

    @Test
    void hostBootstrapsLogsInAndWorksThroughTheClients() {
        // initIDM goes through the same internal client as the other bootstrap calls, and it must
        // succeed before superToken can be obtained.
        ok(internalOps.initIDM(dto(Map.of("userName", ADMIN, "password", ADMIN_PASSWORD), InitIDMRequestDTO.class)));
        String superToken = login(ADMIN, IDM_SERVICE_ID);
        String sid = unique("host"), admin = sid + "-admin", reader = sid + "-reader";
        ok(internalOps.initDPMSLocal(dto(Map.of("service", Map.of("serviceId", sid, "serviceName", sid), "roles", List.of(
                Map.of("roleId", admin, "roleName", "admin", "admin", true), Map.of("roleId", reader, "roleName", "reader"))),
                InitDPMSLocalRequestDTO.class)));
        ok(internalOps.initRoles(dto(Map.of("serviceId", sid, "roles", List.of(Map.of("roleId", reader, "permissions",
                List.of(Map.of("permissionName", "read", "apis", List.of("GET-/v1/books/**")))))), InitServiceRolesRequestDTO.class)));
        ok(internalOps.addUserOfRole(dto(Map.of("serviceId", sid, "userName", "boss", "password", ADMIN_PASSWORD,
                "roleIds", List.of(admin)), AddUserRequestDTO.class)));

        PageDTO all = new PageDTO();
        all.setPageSize(1000); // the test classes share one database
        // The test uses contains, not containsExactly, because other test classes add services to
        // the same database.
        assertThat(serviceClient.pageList(superToken, all, Sort.unsorted()).getData())
                .extracting(IdmService::getName).contains("idm", sid);
        String adminToken = login("boss", sid);
        ok(userClient.addUser(adminToken, dto(Map.of("userName", "reader", "password", ADMIN_PASSWORD,
                "roleIds", List.of(reader)), AddUserRequestDTO.class)));
        String readerToken = login("reader", sid);
        // The reader user was added with the reader role only.
        assertThat(ok(userClient.listSelfRolesByService(readerToken))).extracting(IdmRole::getName).containsExactly("reader");
        assertThat(ok(authClient.auth(readerToken, dto(Map.of("api", "GET-/v1/books/7"), AuthRequestDTO.class))).isAuth()).isTrue();
        assertThat(authClient.auth(readerToken, dto(Map.of("api", "POST-/v1/books"), AuthRequestDTO.class)).getCode())
                .isEqualTo(IdmResultCode.IDM_PERMISSION_DENIED.getCode());
        // An empty ListServiceRolesRequestDTO returns both roles of the token's service.
        assertThat(ok(roleClient.listServiceRoles(adminToken, new ListServiceRolesRequestDTO())))
                .extracting(IdmRole::getName).containsExactlyInAnyOrder("admin", "reader");
        assertThat(ok(permissionClient.listServicePermissions(adminToken))).extracting(IdmPermission::getName).containsExactly("read");
        assertThat(ok(apiRegistryClient.listServiceApis(adminToken))).extracting(IdmApiRegistry::getApi)
                .containsExactly("GET-/v1/books/**");

        // Each client call clears the thread's context: a later call has only the token it is given.
        assertThat(UserContext.get()).isNull();
        // With no token and an empty context, getAccountInfo answers IDM_ACCOUNT_UNAUTHORIZED.
        assertThat(userClient.getAccountInfo(null).getCode()).isEqualTo(IdmResultCode.IDM_ACCOUNT_UNAUTHORIZED.getCode());
        // deleteByRole takes no token: the host puts its admin token into the UserContext first.
        UserContext.set(UserContextInfo.builder().token(adminToken).build());
        DeleteUsersByRoleRequestDTO byRole = new DeleteUsersByRoleRequestDTO();
        byRole.setRoleIds(List.of(reader));
        // After the users of the reader role are deleted, the reader account can no longer log in.
        ok(userClient.deleteByRole(byRole));
        assertThat(loginClient.login(dto(Map.of("userName", "reader", "password", ADMIN_PASSWORD, "serviceId", sid),
                LoginRequestDTO.class)).getCode()).isNotZero();
    }
}
