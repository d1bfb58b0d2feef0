/*
 * Drives the internal user endpoints, which take no token, through a full user lifecycle on a new
 * service. The lifecycle covers existence checks, adding local and cloud-account users,
 * activation, lookups, a password change and deletion. newService sets up a separate service with
 * one operator role. data asserts a zero code before it returns the payload, and a failure shows
 * the whole answer. The second test alternates token calls with internal calls to check that no
 * caller identity carries over.
 */
package com.jaltatia.nbu.idm;

import static org.assertj.core.api.Assertions.assertThat;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

/** Internal user operations of a host service (no token). */
class InternalUserOpsJobTest extends IdmTestBase {

    private static final String PW = "Pw@12345";

    private String newService() {
        String sid = unique("svc");
        // The role id is the service id plus "-op"; the tests rebuild it from the service id and
        // do not read it from the answer.
        post("/v1/internal/initDPMSLocal", Map.of("service", Map.of("serviceId", sid, "serviceName", sid),
                "roles", List.of(Map.of("roleId", sid + "-op", "roleName", "operator"))), null);
        return sid;
    }

    private static JsonNode data(JsonNode answer) {
        // as(answer.toString()) puts the whole JSON answer into the failure message.
        assertThat(answer.path("code").asInt()).as(answer.toString()).isZero();
        return answer.path("data");
    }

    @Test
    void internalOpsAddFindActivateUpdateAndDeleteUsersOfRoles() {
        String sid = newService(), role = sid + "-op", name = unique("op"), email = name + "@example.com";
        Map<String, Object> roleOnly = Map.of("roleId", role);
        // The new role has no users yet, so the check is false.
        assertThat(data(post("/v1/internal/checkExistUserOfRole", roleOnly, null)).asBoolean()).isFalse();
        String userId = data(post("/v1/internal/addUserOfRole", Map.of("serviceId", sid, "userName", name,
                "password", PW, "email", email, "roleIds", List.of(role)), null)).path("userInfo").path("id").asText();
        assertThat(data(post("/v1/internal/checkExistUserOfRole", roleOnly, null)).asBoolean()).isTrue();

        String tplinkId = unique("cloud") + "@example.com";
        // Registers the account directly with the cloud server, so the next calls have an account
        // to authenticate against.
        rest.postForObject(CLOUD.url(), Map.of("method", "register", "params",
                Map.of("email", tplinkId, "cloudPassword", "Cloud@123", "countryCode", "US")), String.class);
        // A wrong cloud password must be refused. The four serviceId entries counted below show
        // that this call added no user.
        assertThat(post("/v1/internal/authAndAddTplinkIdUserOfRole", Map.of("serviceId", sid, "tplinkId", tplinkId,
                "password", "wrong", "roleIds", List.of(role)), null).path("code").asInt()).isNotZero();
        JsonNode cloudUser = data(post("/v1/internal/authAndAddTplinkIdUserOfRole", Map.of("serviceId", sid,
                "tplinkId", tplinkId, "password", "Cloud@123", "roleIds", List.of(role)), null)).path("userInfo");
        String accountId = cloudUser.path("accountId").asText();
        assertThat(accountId).isNotBlank();
        // asBoolean(true) defaults to true, so a missing active field fails the check instead of
        // passing as false.
        assertThat(cloudUser.path("active").asBoolean(true)).isFalse();
        data(post("/v1/internal/activate", Map.of("tplinkId", tplinkId, "serviceId", sid, "accountId", accountId), null));
        assertThat(data(post("/v1/internal/getAccountInfo", Map.of("userName", tplinkId, "serviceId", sid), null))
                .path("active").asBoolean()).isTrue();
        JsonNode detail = data(post("/v1/internal/getDetailByAccountId", Map.of("serviceId", sid, "accountId", accountId), null));
        assertThat(detail.path("tplinkId").asText()).isEqualTo(tplinkId);
        assertThat(detail.path("roles").findValuesAsText("id")).containsExactly(role);

        assertThat(data(post("/v1/internal/listUserDetailsByRole", Map.of("roleIds", List.of(role)), null))
                .findValuesAsText("serviceId")).containsOnly(sid).hasSize(4); // two users, each with its role
        assertThat(data(post("/v1/internal/listUsersByEmail", Map.of("email", email, "serviceId", sid), null))
                .findValuesAsText("id")).containsExactly(userId);
        assertThat(data(post("/v1/internal/retrieveUserByUserName", Map.of("userName", name, "serviceId", sid), null))
                .path("id").asText()).isEqualTo(userId);
        data(post("/v1/internal/updateUserPassword", Map.of("userId", userId, "newPwd", "New@12345"), null));
        // login returns null because the old password is now refused.
        assertThat(login(name, PW, sid)).isNull();
        assertThat(login(name, "New@12345", sid)).isNotBlank();

        data(post("/v1/internal/deleteUserByTplinkId", Map.of("tplinkId", tplinkId, "serviceId", sid), null));
        // After the delete, the account id no longer resolves, so the lookup answers with an error
        // code.
        assertThat(post("/v1/internal/getDetailByAccountId", Map.of("serviceId", sid, "accountId", accountId), null)
                .path("code").asInt()).isNotZero();
        // Deleting by role removes the remaining local user, so the role check turns false and the
        // user-name lookup fails.
        data(post("/v1/internal/deleteUsersByRole", Map.of("serviceId", sid, "roleIds", List.of(role)), null));
        assertThat(data(post("/v1/internal/checkExistUserOfRole", roleOnly, null)).asBoolean()).isFalse();
        assertThat(post("/v1/internal/retrieveUserByUserName", Map.of("userName", name, "serviceId", sid), null)
                .path("code").asInt()).isNotZero();
    }

    /** Internal calls carry no identity, even on a worker thread that served an authenticated request before. */
    @Test
    void internalCallsDoNotInheritAnEarlierCallersIdentity() {
        String sid = newService(), name = unique("op");
        post("/v1/internal/addUserOfRole", Map.of("serviceId", sid, "userName", name, "password", PW), null);
        String token = login(name, PW, sid);
        // Twenty rounds give the server's worker threads many chances to reuse a thread that has
        // just served the token call.
        for (int i = 0; i < 20; i++) {
            assertThat(get("/v1/idm-users/roles", token).path("code").asInt()).isZero();
            // Each createRole must return code zero right after a token call; data fails the test
            // otherwise.
            data(post("/v1/internal/createRole", Map.of("serviceId", sid, "roleName", "admin" + i, "admin", true), null));
        }
    }
}
