/*
 * Tests the token-protected management endpoints for services, roles, permissions and the API
 * registry, the /v1/auth and /v1/authWithRoleId checks, and the error code each kind of caller
 * gets. Super-admin calls use adminToken; most other calls run as the admin of a new service from
 * serviceAdmin. Each test's roles, permissions and apis therefore live in their own service, and
 * list results can be asserted exactly. ok, code, field and create are small readers of the JSON
 * answer with its code, data and total fields.
 */
package com.jaltatia.nbu.idm.access;

import static org.assertj.core.api.Assertions.assertThat;

import com.fasterxml.jackson.databind.JsonNode;
import com.jaltatia.nbu.idm.IdmTestBase;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.http.HttpMethod;

/** Services, roles, permissions, API registry, authorization; and their access rules. */
class AccessJobsTest extends IdmTestBase {

    private static final String PW = "Passw0rd!";

    /** The data of a successful answer. */
    private static JsonNode ok(JsonNode answer) {
        assertThat(answer.path("code").asInt()).as(answer.toString()).isZero();
        return answer.path("data");
    }

    /**
     * asInt gives 0 when the answer has no code field, so an answer without a code reads as
     * success.
     */
    private static int code(JsonNode answer) {
        return answer.path("code").asInt();
    }

    /**
     * findValuesAsText also searches nested objects, so a nested field with the same name adds its
     * values to the list.
     */
    private static List<String> field(JsonNode list, String name) {
        return list.findValuesAsText(name);
    }

    /** A new service with an admin user logged in to it: {serviceId, token}. */
    private String[] serviceAdmin() {
        // The super admin creates the service; its admin role and user then come from internal
        // endpoints that take no token.
        String serviceId = ok(post("/v1/idm-services", Map.of("serviceName", unique("svc")), adminToken())).path("id").asText();
        String roleId = ok(post("/v1/internal/createRole",
                Map.of("roleName", "admin", "serviceId", serviceId, "admin", true), null)).path("id").asText();
        String user = unique("adm");
        ok(post("/v1/internal/addUserOfRole",
                Map.of("serviceId", serviceId, "userName", user, "password", PW, "roleIds", List.of(roleId)), null));
        return new String[] {serviceId, login(user, PW, serviceId)};
    }

    private String create(String path, Map<String, ?> body, String token) {
        return ok(post(path, body, token)).path("id").asText();
    }

    @Test
    void servicesCreateGetUpdateListDelete() {
        String token = adminToken();
        String name = unique("svc");
        // loginTtlMs and refreshIntervalMs are set at creation, and the answer echoes loginTtlMs
        // back.
        JsonNode created = ok(post("/v1/idm-services", Map.of("serviceName", name, "loginTtlMs", 60000, "refreshIntervalMs", 1000), token));
        String id = created.path("id").asText();
        assertThat(created.path("loginTtlMs").asLong()).isEqualTo(60000);
        assertThat(ok(get("/v1/idm-services/" + id, token)).path("name").asText()).isEqualTo(name);

        // The update sends only serviceName and loginNumLimit, and both changes show in the
        // fetched service.
        ok(post("/v1/idm-services/" + id, Map.of("serviceName", name + "x", "loginNumLimit", 3), token));
        JsonNode updated = ok(get("/v1/idm-services/" + id, token));
        assertThat(updated.path("name").asText()).isEqualTo(name + "x");
        assertThat(updated.path("loginNumLimit").asInt()).isEqualTo(3);

        JsonNode page = get("/v1/idm-services?page=0&pageSize=10000", token);
        assertThat(field(ok(page), "name")).contains(name + "x");
        // With pageSize 10000 every service fits on the first page, so total equals the number of
        // items returned.
        assertThat(page.path("total").asLong()).isEqualTo(ok(page).size());

        ok(call(HttpMethod.DELETE, "/v1/idm-services/" + id, null, token));
        // Looking up the deleted service answers -91000.
        assertThat(code(get("/v1/idm-services/" + id, token))).isEqualTo(-91000);
    }

    @Test
    void rolesCrudPermissionsAndApis() {
        String token = serviceAdmin()[1];
        String name = unique("role");
        String roleId = create("/v1/idm-roles", Map.of("roleName", name), token);
        assertThat(ok(get("/v1/idm-roles/" + roleId, token)).path("name").asText()).isEqualTo(name);
        ok(post("/v1/idm-roles/" + roleId, Map.of("roleName", name + "x"), token));
        assertThat(ok(get("/v1/idm-roles/" + roleId, token)).path("name").asText()).isEqualTo(name + "x");
        assertThat(field(ok(get("/v1/idm-roles", token)), "name")).contains(name + "x", "admin");
        // prefix keeps names starting with the original name, which the renamed role still does,
        // and excludedAdmin=true drops the admin role.
        assertThat(field(ok(get("/v1/idm-roles?prefix=" + name + "&excludedAdmin=true", token)), "name")).containsExactly(name + "x");

        String p1 = create("/v1/idm-permissions", Map.of("permissionName", unique("p")), token);
        String p2 = create("/v1/idm-permissions", Map.of("permissionName", unique("p")), token);
        String api = create("/v1/idm-api-registries", Map.of("api", "GET-/orders/*"), token);
        ok(post("/v1/idm-permissions/assignApi", Map.of("permissionId", p1, "apiId", api), token));

        // updatePermissions sets the role's permissions to p1 and p2; the role's apis come from
        // its permissions, so only p1's api shows.
        ok(post("/v1/idm-roles/" + roleId + "/updatePermissions", Map.of("permissionIds", List.of(p1, p2)), token));
        assertThat(field(ok(get("/v1/idm-roles/" + roleId + "/permissions", token)), "id")).containsExactlyInAnyOrder(p1, p2);
        assertThat(field(ok(get("/v1/idm-roles/" + roleId + "/apis", token)), "api")).containsExactly("GET-/orders/*");
        // Removing p1 also removes its api from the role, so the apis list stays empty until p1 is
        // assigned again.
        ok(post("/v1/idm-roles/" + roleId + "/removePermission", Map.of("permissionId", p1), token));
        assertThat(field(ok(get("/v1/idm-roles/" + roleId + "/permissions", token)), "id")).containsExactly(p2);
        assertThat(ok(get("/v1/idm-roles/" + roleId + "/apis", token))).isEmpty();
        ok(post("/v1/idm-roles/" + roleId + "/assignPermission", Map.of("permissionId", p1), token));
        assertThat(field(ok(get("/v1/idm-roles/" + roleId + "/apis", token)), "id")).containsExactly(api);

        ok(call(HttpMethod.DELETE, "/v1/idm-roles/" + roleId, null, token));
        // Looking up a role id that no longer exists answers -92000.
        assertThat(code(get("/v1/idm-roles/" + roleId, token))).isEqualTo(-92000);
        // An unknown manager role fails the create with nothing stored, so the same id can be used again.
        assertThat(code(post("/v1/idm-roles", Map.of("roleId", roleId, "roleName", name, "managedBy", List.of("nope")), token)))
                .isEqualTo(-92000);
        assertThat(code(get("/v1/idm-roles/" + roleId, token))).isEqualTo(-92000);
    }

    @Test
    void permissionsCrudAndApis() {
        String token = serviceAdmin()[1];
        String name = unique("perm");
        String id = create("/v1/idm-permissions", Map.of("permissionName", name), token);
        assertThat(ok(get("/v1/idm-permissions/" + id, token)).path("name").asText()).isEqualTo(name);
        String a1 = create("/v1/idm-api-registries", Map.of("api", "GET-/a"), token);
        String a2 = create("/v1/idm-api-registries", Map.of("api", "POST-/b"), token);

        // The update renames the permission and sets its apis to a1.
        ok(post("/v1/idm-permissions/" + id, Map.of("permissionName", name + "x", "apiIds", List.of(a1)), token));
        assertThat(ok(get("/v1/idm-permissions/" + id, token)).path("name").asText()).isEqualTo(name + "x");
        // The new service has only this one permission, so containsExactly holds.
        assertThat(field(ok(get("/v1/idm-permissions", token)), "name")).containsExactly(name + "x");

        // assignApi also accepts a permission name and an api string in place of ids.
        ok(post("/v1/idm-permissions/assignApi", Map.of("permissionName", name + "x", "api", "POST-/b"), token));
        // The apis endpoint is a POST that takes either permissionId or permissionName, as the two
        // calls show.
        assertThat(field(ok(post("/v1/idm-permissions/apis", Map.of("permissionId", id), token)), "id"))
                .containsExactlyInAnyOrder(a1, a2);
        ok(post("/v1/idm-permissions/removeApi", Map.of("permissionId", id, "apiId", a1), token));
        assertThat(field(ok(post("/v1/idm-permissions/apis", Map.of("permissionName", name + "x"), token)), "id"))
                .containsExactly(a2);

        // An api of another service is not linked.
        String foreign = create("/v1/idm-api-registries", Map.of("api", "GET-/a"), serviceAdmin()[1]);
        // The foreign api id belongs to a second service from serviceAdmin, and linking it answers
        // -91001.
        assertThat(code(post("/v1/idm-permissions/" + id, Map.of("apiIds", List.of(foreign)), token))).isEqualTo(-91001);
        ok(call(HttpMethod.DELETE, "/v1/idm-permissions/" + id, null, token));
        assertThat(code(get("/v1/idm-permissions/" + id, token))).isEqualTo(-93000);
    }

    @Test
    void apiRegistryCrud() {
        String token = serviceAdmin()[1];
        String id = create("/v1/idm-api-registries", Map.of("api", "GET-/items/{id}"), token);
        assertThat(ok(get("/v1/idm-api-registries/" + id, token)).path("api").asText()).isEqualTo("GET-/items/{id}");
        ok(post("/v1/idm-api-registries/" + id, Map.of("api", "PUT-/items/{id}"), token));
        // An api string without a dash is rejected with -96002, and the stored api keeps its
        // earlier value.
        assertThat(code(post("/v1/idm-api-registries/" + id, Map.of("api", "nodash"), token))).isEqualTo(-96002);
        assertThat(ok(get("/v1/idm-api-registries/" + id, token)).path("api").asText()).isEqualTo("PUT-/items/{id}");
        assertThat(field(ok(get("/v1/idm-api-registries", token)), "api")).containsExactly("PUT-/items/{id}");
        ok(call(HttpMethod.DELETE, "/v1/idm-api-registries/" + id, null, token));
        assertThat(code(get("/v1/idm-api-registries/" + id, token))).isEqualTo(-96000);
        // This service's only api has been deleted, so the list is empty.
        assertThat(ok(get("/v1/idm-api-registries", token))).isEmpty();
    }

    @Test
    void authSaysWhoMayCallWhichApi() {
        String[] sa = serviceAdmin();
        String token = sa[1];
        String api = create("/v1/idm-api-registries", Map.of("api", "GET-/orders/*"), token);
        String perm = create("/v1/idm-permissions", Map.of("permissionName", unique("p")), token);
        ok(post("/v1/idm-permissions/assignApi", Map.of("permissionId", perm, "apiId", api), token));
        String role = create("/v1/idm-roles", Map.of("roleName", unique("r")), token);
        ok(post("/v1/idm-roles/" + role + "/assignPermission", Map.of("permissionId", perm), token));
        String user = unique("u");
        String other = unique("o");
        // Neither user gets a role at creation; only user is assigned the role afterwards, so
        // other holds no permission.
        String userId = ok(post("/v1/idm-users/addUser", Map.of("userName", user, "password", PW), token)).path("userInfo").path("id").asText();
        ok(post("/v1/idm-users/addUser", Map.of("userName", other, "password", PW), token));
        ok(post("/v1/idm-users/assignRole", Map.of("userId", userId, "roleId", role), token));
        String userToken = login(user, PW, sa[0]);
        String otherToken = login(other, PW, sa[0]);

        // The query string ?x=1 does not prevent the match, and with requiredDetail true the
        // answer carries userId and roles.
        JsonNode yes = ok(post("/v1/auth", Map.of("api", "GET-/orders/7?x=1", "requiredDetail", true), userToken));
        assertThat(yes.path("auth").asBoolean()).isTrue();
        assertThat(yes.path("userId").asText()).isEqualTo(userId);
        assertThat(field(yes.path("roles"), "id")).containsExactly(role);
        // The path matches but the method does not, so the call is denied with -93002, and data
        // still holds auth false.
        JsonNode wrongMethod = post("/v1/auth", Map.of("api", "POST-/orders/7"), userToken);
        assertThat(code(wrongMethod)).isEqualTo(-93002);
        assertThat(wrongMethod.path("data").path("auth").asBoolean()).isFalse();
        assertThat(code(post("/v1/auth", Map.of("api", "GET-/orders/7"), otherToken))).isEqualTo(-93002);
        assertThat(code(post("/v1/auth", Map.of("api", "nodash"), userToken))).isEqualTo(-96002);

        // authWithRoleId checks the api against the named role and is called with the service
        // admin's token.
        assertThat(ok(post("/v1/authWithRoleId", Map.of("roleId", role, "api", "GET-/orders/1"), token)).path("auth").asBoolean()).isTrue();
        assertThat(code(post("/v1/authWithRoleId", Map.of("roleId", role, "api", "GET-/users/1"), token))).isEqualTo(-93002);
    }

    @Test
    void missingOrUnknownTokenIsUnauthorized() {
        // A missing token and an unknown token both answer -90008.
        for (String token : new String[] {null, "not-a-token"}) {
            assertThat(code(post("/v1/auth", Map.of("api", "GET-/a"), token))).isEqualTo(-90008);
        }
    }

    @Test
    void nonAdminIsForbiddenWhereAdminOrSuperAdminIsRequired() {
        String[] sa = serviceAdmin();
        String user = unique("u");
        ok(post("/v1/idm-users/addUser", Map.of("userName", user, "password", PW), sa[1]));
        String plain = login(user, PW, sa[0]);
        // a service admin is not super admin
        assertThat(code(get("/v1/idm-services?page=0&pageSize=10", sa[1]))).isEqualTo(-80001);
        // a plain user is not admin, whether the handler class or the method asks for it
        assertThat(code(get("/v1/idm-roles", plain))).isEqualTo(-80001);
        // The forbidden code comes back, not a role lookup error for the unknown role "x".
        assertThat(code(post("/v1/authWithRoleId", Map.of("roleId", "x", "api", "GET-/a"), plain))).isEqualTo(-80001);
        // but may ask /auth about itself
        assertThat(code(post("/v1/auth", Map.of("api", "GET-/a"), plain))).isEqualTo(-93002);
    }
}
