/*
 * Drives the IDM's account endpoints over HTTP and checks the code in each JSON answer. It covers
 * local registration, lookup, login and logout, and the counting and locking of wrong passwords
 * under a service's own retry settings. It also covers cloud-account login by password and by
 * cloud token, the reset mail, the cloud's error codes, and temporary tokens that reset passwords
 * or authorize updates. Cloud users are created on CLOUD first, then registered and activated in
 * the IDM, in that order.
 */
package com.jaltatia.nbu.idm.idmaccount;

import static org.assertj.core.api.Assertions.assertThat;

import com.fasterxml.jackson.databind.JsonNode;
import com.jaltatia.nbu.idm.IdmTestBase;

import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Local login, cloud (tplinkid) accounts, temporary tokens; and the rules they rest on. */
class AccountJobsTest extends IdmTestBase {

    private static final String PW = "Passw0rd!";

    /**
     * Pairs alternating key/value arguments into a body. A HashMap is used because values may be
     * null (login's loginType, tempToken's password), which Map.of rejects. An odd argument count
     * throws on the last key.
     */
    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    @BeforeEach
    void initIdm() {
        adminToken();
    }

    /**
     * When the answer has no code field, path gives a missing node and asInt returns 0, the same
     * as success.
     */
    private static int code(JsonNode answer) {
        return answer.path("code").asInt();
    }

    /** Registers an idm user in the service; returns its id. */
    private String idmUser(String serviceId, String name) {
        JsonNode answer = post("/v1/register", map("serviceId", serviceId, "loginType", "idm",
                "userName", name, "password", PW), null);
        assertThat(code(answer)).as(answer.toString()).isZero();
        return answer.path("data").path("id").asText();
    }

    /** A cloud account registered at the stand-in plus its active IDM user; returns the email. */
    private String cloudUser(String serviceId) {
        // A fresh email per call keeps each registration, on CLOUD and in the IDM, from meeting an
        // existing account.
        String email = unique("c") + "@example.com";
        rest.postForObject(CLOUD.url(), map("method", "register",
                "params", map("email", email, "cloudPassword", PW)), String.class);
        JsonNode added = post("/v1/register", map("serviceId", serviceId, "loginType", "tplinkid",
                "userName", email, "password", PW), null);
        assertThat(code(added)).as(added.toString()).isZero();
        // Activation names the accountId from the IDM registration's answer, so it can only follow
        // that call.
        JsonNode activated = post("/v1/internal/activate", map("tplinkId", email, "serviceId", serviceId,
                "accountId", added.path("data").path("accountId").asText()), null);
        assertThat(code(activated)).as(activated.toString()).isZero();
        return email;
    }

    private JsonNode login(String name, String pw, String serviceId, String loginType) {
        return post("/v1/login", map("userName", name, "password", pw, "serviceId", serviceId,
                "loginType", loginType), null);
    }

    /**
     * Applies for a token for one event with ttl 60000; the token is the data field itself, as
     * text. A null password is sent as it is, as the resetPassword cases do.
     */
    private String tempToken(String name, String event, String pw) {
        JsonNode answer = post("/v1/applyTempToken", map("serviceId", IDM_SERVICE_ID, "userName", name,
                "event", event, "password", pw, "ttl", 60000), null);
        assertThat(code(answer)).as(answer.toString()).isZero();
        return answer.path("data").asText();
    }

    @Test
    void localAccountChecksLogsInAndOut() {
        String name = unique("u");
        String id = idmUser(IDM_SERVICE_ID, name);
        JsonNode exist = post("/v1/checkExist", map("userName", name, "loginType", "idm"), adminToken());
        assertThat(exist.path("data").path("exist").asBoolean()).isTrue();
        assertThat(exist.path("data").path("userId").asText()).isEqualTo(id);

        // No loginType is sent here (null), yet a token is expected.
        assertThat(login(name, PW, IDM_SERVICE_ID, null).path("data").path("token").asText()).isNotBlank();
        // This login names the service by serviceName instead of serviceId and must return the
        // same user id.
        JsonNode idm = post("/v1/login", map("userName", name, "password", PW, "serviceName", "idm",
                "loginType", "idm"), null);
        String token = idm.path("data").path("token").asText();
        assertThat(idm.path("data").path("userId").asText()).isEqualTo(id);
        assertThat(code(post("/v1/logout", null, token))).isZero();
        // A second logout with the same token must fail, so logout ends the token.
        assertThat(code(post("/v1/logout", null, token))).isNotZero();
    }

    @Test
    void wrongPasswordsCountToTheLimitThenLockTheAccount() {
        // A service of its own, so these retry settings (3 tries, warning at 2) apply only to this
        // test's user.
        JsonNode service = post("/v1/internal/createService", map("serviceName", unique("s"),
                "accountMaxRetryTimes", 3, "accountWarnTimes", 2, "accountRetryTimeWindowsSecs", 60,
                "accountLockedTimeMs", 60000), null);
        String serviceId = service.path("data").path("id").asText();
        String name = unique("u");
        idmUser(serviceId, name);

        assertThat(code(login(name, "wrong", serviceId, "idm"))).isEqualTo(-90010);
        // A success between failures: the next wrong password is expected to give the plain
        // failure code again, not the warning, so the count starts over.
        assertThat(code(login(name, PW, serviceId, "idm"))).isZero();
        assertThat(code(login(name, "wrong", serviceId, "idm"))).isEqualTo(-90010);
        JsonNode warned = login(name, "wrong", serviceId, "idm");
        assertThat(code(warned)).isEqualTo(-90015);
        assertThat(warned.path("msg").asText()).endsWith("1");
        // After the third failure in a row even the right password gets the lock code; an unknown
        // user gets the same code as a wrong password.
        assertThat(code(login(name, "wrong", serviceId, "idm"))).isEqualTo(-90016);
        assertThat(code(login(name, PW, serviceId, "idm"))).isEqualTo(-90016);
        assertThat(code(login(unique("nobody"), PW, serviceId, "idm"))).isEqualTo(-90010);
    }

    @Test
    void cloudAccountLogsInByPasswordAndTokenAndGetsResetMail() {
        String email = cloudUser(IDM_SERVICE_ID);
        JsonNode byPw = login(email, PW, IDM_SERVICE_ID, "tplinkid");
        assertThat(code(byPw)).as(byPw.toString()).isZero();
        assertThat(byPw.path("data").path("token").asText()).isNotBlank();
        // The cloud token sits under data.info.token, apart from the IDM token at data.token; it
        // is the one handed to the token login next.
        String cloudToken = byPw.path("data").path("info").path("token").asText();

        JsonNode byToken = post("/v1/loginByTplinkIdToken", map("tplinkId", email,
                "tplinkIdToken", cloudToken, "serviceId", IDM_SERVICE_ID), null);
        assertThat(code(byToken)).as(byToken.toString()).isZero();
        assertThat(byToken.path("data").path("token").asText()).isNotBlank();

        assertThat(code(post("/v1/sendResetEmail", map("userName", email, "loginType", "tplinkid"), null)))
                .isZero();
        // The reset request must leave a message on CLOUD addressed to this email.
        assertThat(CLOUD.sentEmails()).anyMatch(m -> email.equals(m.optString("toAddress")));
    }

    @Test
    void wrongCloudPasswordGivesTheMappedCode() {
        String email = cloudUser(IDM_SERVICE_ID);
        // These are the values of WRONG_PASSWORD and INVALID_TOKEN in CloudStandIn, passed
        // through; applyTempToken answers a wrong password with the same code.
        assertThat(code(login(email, "wrong", IDM_SERVICE_ID, "tplinkid"))).isEqualTo(-20601);
        assertThat(code(post("/v1/applyTempToken", map("serviceId", IDM_SERVICE_ID, "userName", email,
                "event", "updateAccountInfo", "password", "wrong", "ttl", 60000), null))).isEqualTo(-20601);
        assertThat(code(post("/v1/loginByTplinkIdToken", map("tplinkId", email, "tplinkIdToken", "bad",
                "serviceId", IDM_SERVICE_ID), null))).isEqualTo(-20651);
    }

    @Test
    void tempTokenResetsPasswordAndUpdatesAccount() {
        String name = unique("u");
        idmUser(IDM_SERVICE_ID, name);
        String reset = tempToken(name, "resetPassword", null);
        assertThat(code(post("/v1/resetPassword", map("serviceId", IDM_SERVICE_ID, "userName", name,
                "password", "N3w-pass", "tempToken", reset), null))).isZero();
        String token = login(name, "N3w-pass", IDM_SERVICE_ID);
        assertThat(token).isNotBlank();

        String update = tempToken(name, "updateAccountInfo", "N3w-pass");
        // The update takes both a temp token for updateAccountInfo, applied for with the current
        // password, and the session token; it sets the password back to PW.
        JsonNode updated = post("/v1/updateAccountInfo", map("tempToken", update, "password", PW), token);
        assertThat(code(updated)).as(updated.toString()).isZero();
        assertThat(login(name, PW, IDM_SERVICE_ID)).isNotBlank();
    }

    @Test
    void tempTokenServesOnlyItsEventAndUserOnce() {
        String name = unique("u");
        String other = unique("u");
        idmUser(IDM_SERVICE_ID, name);
        idmUser(IDM_SERVICE_ID, other);
        String reset = tempToken(name, "resetPassword", null);
        Map<String, Object> body = map("serviceId", IDM_SERVICE_ID, "userName", other, "password", "N3w-pass",
                "tempToken", reset);
        // A token issued for one user is refused for another, and one issued for resetPassword is
        // refused by updateAccountInfo, both with -90008.
        assertThat(code(post("/v1/resetPassword", body, null))).isEqualTo(-90008);
        assertThat(code(post("/v1/updateAccountInfo", map("tempToken", reset, "password", "N3w-pass"),
                login(name, PW, IDM_SERVICE_ID)))).isEqualTo(-90008);
        // Only the user name changes in the mutable body. Neither refused use spent the token, but
        // its one success does, so the repeat fails.
        body.put("userName", name);
        assertThat(code(post("/v1/resetPassword", body, null))).isZero();
        assertThat(code(post("/v1/resetPassword", body, null))).isEqualTo(-90008);
        // The event "other" is refused already when applying, with -80002.
        assertThat(code(post("/v1/applyTempToken", map("serviceId", IDM_SERVICE_ID, "userName", name,
                "event", "other", "ttl", 60000), null))).isEqualTo(-80002);
    }
}
