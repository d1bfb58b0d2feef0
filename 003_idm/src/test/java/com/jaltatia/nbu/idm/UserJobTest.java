/*
 * Tests what a service admin can do to users through the token-protected /v1/idm-users endpoints.
 * serviceAdminToken builds a new service with admin, viewer and editor roles, adds an admin user
 * and returns that user's token. It stores the ids in instance fields that the tests then read,
 * and a second call overwrites them with a second service. The first test walks the user
 * lifecycle; the second checks which requested roles are refused when a user is added or its roles
 * are replaced.
 */
package com.jaltatia.nbu.idm;

import static org.assertj.core.api.Assertions.assertThat;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.http.HttpMethod;

/** An admin of a service manages its users. */
class UserJobTest extends IdmTestBase {

    private static final String PW = "Pw@12345";

    /**
     * serviceAdminToken sets these fields, and they hold the ids of the latest service it made.
     * JUnit creates a new instance for each test method, so the fields start null in every test.
     */
    private String sid, adminRole, viewer, editor, adminName;

    /** A service with an admin role, a viewer role and an editor role (permission "edit" on GET-/v1/docs/**). */
    private String serviceAdminToken() {
        sid = unique("svc");
        adminRole = unique("adm");
        viewer = unique("viewer");
        post("/v1/internal/initDPMSLocal", Map.of("service", Map.of("serviceId", sid, "serviceName", sid),
                "roles", List.of(Map.of("roleId", adminRole, "roleName", "admin", "admin", true),
                        Map.of("roleId", viewer, "roleName", "viewer"))), null);
        // The createRole request gives no roleId, so editor's id is read from the answer.
        editor = post("/v1/internal/createRole", Map.of("serviceId", sid, "roleName", "editor"), null)
                .path("data").path("id").asText();
        post("/v1/internal/initRoles", Map.of("serviceId", sid, "roles", List.of(Map.of("roleId", editor,
                "permissions", List.of(Map.of("permissionName", "edit", "apis", List.of("GET-/v1/docs/**")))))), null);
        adminName = unique("adm");
        post("/v1/internal/addUserOfRole", Map.of("serviceId", sid, "userName", adminName, "password", PW,
                "roleIds", List.of(adminRole)), null);
        return login(adminName, PW, sid);
    }

    private static List<String> names(JsonNode answer) {
        return answer.path("data").findValuesAsText("name");
    }

    @Test
    void adminAddsGetsListsUpdatesAndDeletesUsers() {
        String token = serviceAdminToken();
        String name = unique("bob");
        JsonNode added = post("/v1/idm-users/addUser", Map.of("userName", name, "password", PW,
                "email", name + "@example.com", "roleIds", List.of(viewer)), token);
        // failuresOfRoles lists the requested roles that were not granted; it is empty here
        // because viewer is a role of this service.
        assertThat(added.path("data").path("failuresOfRoles")).isEmpty();
        String id = added.path("data").path("userInfo").path("id").asText();
        assertThat(added.path("data").path("userInfo").path("serviceId").asText()).isEqualTo(sid);

        String tplinkId = unique("t") + "@example.com";
        // The accountId acc1 is passed directly, with no check against the cloud server; the new
        // user starts inactive.
        JsonNode cloudUser = post("/v1/idm-users/addTplinkIdUser", Map.of("tplinkId", tplinkId, "accountId", "acc1"), token);
        assertThat(cloudUser.path("data").path("userInfo").path("active").asBoolean(true)).isFalse();

        assertThat(get("/v1/idm-users/" + id, token).path("data").path("name").asText()).isEqualTo(name);
        assertThat(get("/v1/idm-users/" + id + "/detail", token).path("data").path("roles").findValuesAsText("name"))
                .containsExactly("viewer");
        assertThat(get("/v1/idm-users/accountInfo", token).path("data").path("name").asText()).isEqualTo(adminName);
        JsonNode page = get("/v1/idm-users?page=0&pageSize=10", token);
        // There are three users: the admin, the local user and the cloud-account user.
        assertThat(page.path("total").asInt()).isEqualTo(3);
        assertThat(page.path("data").findValuesAsText("tplinkId")).contains(tplinkId);
        JsonNode details = get("/v1/idm-users/details", token).path("data");
        // findValuesAsText also searches nested nodes, so "name" matches user names and the names
        // of their roles alike.
        assertThat(details).hasSize(3);
        assertThat(details.findValuesAsText("name")).contains(name, "viewer"); // a user and its role

        // updateRoles replaces the role set, so viewer is dropped and only editor remains, along
        // with editor's permission and api.
        assertThat(post("/v1/idm-users/" + id + "/updateRoles", Map.of("roleIds", List.of(editor)), token)
                .path("code").asInt()).isZero();
        assertThat(names(get("/v1/idm-users/" + id + "/roles", token))).containsExactly("editor");
        assertThat(names(get("/v1/idm-users/" + id + "/permissions", token))).containsExactly("edit");
        assertThat(get("/v1/idm-users/" + id + "/apis", token).path("data").findValuesAsText("api"))
                .containsExactly("GET-/v1/docs/**");

        post("/v1/idm-users/assignRole", Map.of("userId", id, "roleId", viewer), token);
        post("/v1/idm-users/removeRole", Map.of("userId", id, "roleId", editor), token);
        assertThat(names(get("/v1/idm-users/" + id + "/roles", token))).containsExactly("viewer");

        // This token is taken before the updates, so it shows how each change affects a session
        // that is already open.
        String userToken = login(name, PW, sid);
        // An email change keeps the session, and accountInfo already returns the new email.
        assertThat(post("/v1/idm-users/" + id, Map.of("email", "n@example.com"), token).path("code").asInt()).isZero();
        assertThat(get("/v1/idm-users/accountInfo", userToken).path("data").path("email").asText()).isEqualTo("n@example.com");
        assertThat(post("/v1/idm-users/" + id, Map.of("password", "New@12345"), token).path("code").asInt()).isZero();
        assertThat(get("/v1/idm-users/accountInfo", userToken).path("code").asInt()).isNotZero(); // sessions ended
        userToken = login(name, "New@12345", sid);
        assertThat(names(get("/v1/idm-users/roles", userToken))).containsExactly("viewer");
        // A plain user may read its own roles but may not fetch a user by id.
        assertThat(get("/v1/idm-users/" + id, userToken).path("code").asInt()).isNotZero(); // not an admin

        // deleteByRole on viewer removes the local user; the cloud-account user is then deleted by
        // id, leaving only the admin, so the total is 1.
        assertThat(post("/v1/idm-users/deleteByRole", Map.of("roleIds", List.of(viewer)), token).path("code").asInt()).isZero();
        assertThat(get("/v1/idm-users/" + id, token).path("code").asInt()).isNotZero();
        String cloudId = cloudUser.path("data").path("userInfo").path("id").asText();
        assertThat(call(HttpMethod.DELETE, "/v1/idm-users/" + cloudId, null, token).path("code").asInt()).isZero();
        assertThat(get("/v1/idm-users?page=0&pageSize=10", token).path("total").asInt()).isEqualTo(1);
        // login returns null after the group delete, so the admin's name and password no longer
        // open a session.
        assertThat(call(HttpMethod.DELETE, "/v1/idm-users/groups/g1", null, token).path("code").asInt()).isZero();
        assertThat(login(adminName, PW, sid)).isNull();
    }

    @Test
    void roleRulesOfAddingAndUpdatingUsers() {
        // The first call builds one service, and its admin role is saved as foreignRole before the
        // second call overwrites the fields.
        serviceAdminToken();
        String foreignRole = adminRole;
        String token = serviceAdminToken(); // a second service and its admin
        // The limited role allows one user, and the service admin is assigned to it next, so the
        // limit is already reached before ann is added.
        String limited = post("/v1/internal/createRole", Map.of("serviceId", sid, "roleName", "one", "userNumLimit", 1),
                null).path("data").path("id").asText();
        String adminId = post("/v1/internal/retrieveUserByUserName", Map.of("userName", adminName, "serviceId", sid), null)
                .path("data").path("id").asText();
        post("/v1/internal/assignRole", Map.of("userId", adminId, "roleId", limited, "serviceId", sid), null);

        JsonNode added = post("/v1/idm-users/addUser", Map.of("userName", "ann", "password", PW,
                "roleIds", List.of(foreignRole, limited, viewer)), token).path("data");
        // The foreign role and the full limited role are refused, in the order they were
        // requested, while viewer is still granted and the add succeeds.
        assertThat(added.path("failuresOfRoles").findValuesAsText("roleId")).containsExactly(foreignRole, limited);
        String id = added.path("userInfo").path("id").asText();
        assertThat(names(get("/v1/idm-users/" + id + "/roles", token))).containsExactly("viewer");
        // A second user with the same name in the same service is rejected.
        assertThat(post("/v1/idm-users/addUser", Map.of("userName", "ann", "password", PW), token).path("code").asInt())
                .isNotZero();
        // One unknown role id fails the whole update, and the user's previous roles stay as they
        // were.
        assertThat(post("/v1/idm-users/" + id + "/updateRoles", Map.of("roleIds", List.of(editor, "nope")), token)
                .path("code").asInt()).isNotZero();
        assertThat(names(get("/v1/idm-users/" + id + "/roles", token))).containsExactly("viewer");
    }
}
