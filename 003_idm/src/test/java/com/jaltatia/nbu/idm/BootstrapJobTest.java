/*
 * Exercises the bootstrap endpoints over HTTP: initIDM with an admin login, then initDPMSLocal,
 * createRole, initRoles, addUserOfRole, assignRole and createService for a new service. Each test
 * builds its own ids with unique, so both tests can share one database in any order. The second
 * test checks the internal calls through a user's own token, so it tests what a later login
 * actually sees.
 */
package com.jaltatia.nbu.idm;

import static org.assertj.core.api.Assertions.assertThat;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

/** Bootstrap. */
class BootstrapJobTest extends IdmTestBase {

    @Test
    void initIdmThenAdminLogsInAndListsServices() {
        // adminToken runs initIDM before it logs in, so this passes whether or not another test
        // has already set up the IDM.
        String token = adminToken();
        assertThat(token).isNotBlank();

        // The page size of 10000 keeps the idm service on the returned page even after other tests
        // have created many services.
        JsonNode page = get("/v1/idm-services?page=0&pageSize=10000", token);
        assertThat(page.path("code").asInt()).isZero();
        assertThat(page.path("data").findValuesAsText("name")).contains("idm");
    }

    @Test
    void restOfBootstrapBuildsServiceRolesPermissionsAndGrants() {
        // Random suffixes keep this test's service, role and user names apart from those of other
        // tests that use the same database.
        String sid = unique("svc"), viewer = unique("viewer"), user = unique("u"), pw = "Pw@12345";
        JsonNode init = post("/v1/internal/initDPMSLocal", Map.of("service", Map.of("serviceId", sid,
                "serviceName", unique("dpms")), "roles", List.of(Map.of("roleId", viewer, "roleName", "viewer"))), null);
        assertThat(init.path("data").path("service").path("id").asText()).isEqualTo(sid);
        assertThat(init.path("data").path("roles").findValuesAsText("id")).containsExactly(viewer);
        // Again for a known service: the roles of the request are ignored.
        JsonNode again = post("/v1/internal/initDPMSLocal", Map.of("service", Map.of("serviceId", sid,
                "serviceName", "x"), "roles", List.of(Map.of("roleName", "other"))), null);
        assertThat(again.path("data").path("roles").findValuesAsText("id")).containsExactly(viewer);

        String editor = post("/v1/internal/createRole", Map.of("serviceId", sid, "roleName", "editor"), null)
                .path("data").path("id").asText();
        JsonNode initRoles = post("/v1/internal/initRoles", Map.of("serviceId", sid, "roles", List.of(Map.of("roleId",
                editor, "permissions", List.of(Map.of("permissionName", "read", "apis", List.of("GET-/v1/things/**")))))), null);
        assertThat(initRoles.path("code").asInt()).isZero();

        // The user starts with viewer only; editor is added by the assignRole call, and the roles
        // listing then shows both links.
        String userId = post("/v1/internal/addUserOfRole", Map.of("serviceId", sid, "userName", user, "password", pw,
                "roleIds", List.of(viewer)), null).path("data").path("userInfo").path("id").asText();
        assertThat(post("/v1/internal/assignRole", Map.of("userId", userId, "roleId", editor, "serviceId", sid), null)
                .path("code").asInt()).isZero();
        String token = login(user, pw, sid);
        assertThat(get("/v1/idm-users/roles", token).path("data").findValuesAsText("name"))
                .containsExactlyInAnyOrder("viewer", "editor");
        assertThat(get("/v1/idm-users/permissions", token).path("data").findValuesAsText("name")).containsExactly("read");
        // initRoles naming an unknown role fails before the service's permissions are replaced.
        assertThat(post("/v1/internal/initRoles", Map.of("serviceId", sid, "roles", List.of(Map.of("roleId", "nope",
                "permissions", List.of()))), null).path("code").asInt()).isEqualTo(-92000);
        assertThat(get("/v1/idm-users/permissions", token).path("data").findValuesAsText("name")).containsExactly("read");

        String other = unique("other");
        JsonNode created = post("/v1/internal/createService", Map.of("serviceId", other, "serviceName", other), null);
        assertThat(created.path("data").path("id").asText()).isEqualTo(other);
        // A second createService with the same id must fail; the test accepts any non-zero code.
        assertThat(post("/v1/internal/createService", Map.of("serviceId", other, "serviceName", other), null)
                .path("code").asInt()).isNotZero();
    }
}
