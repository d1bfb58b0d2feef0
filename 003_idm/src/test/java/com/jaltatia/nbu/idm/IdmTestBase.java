/*
 * Base class for the HTTP-level tests. It starts an in-process MongoDB server and a cloud server
 * once per JVM in static fields and points the Spring context at them through dynamic properties.
 * Its helpers send JSON to the running server on its random port. post and get both go through
 * call, and adminToken and login build on post, so subclasses reach the service through JSON
 * answers parsed into a tree.
 */
package com.jaltatia.nbu.idm;

import com.fasterxml.jackson.databind.JsonNode;
import com.jaltatia.nbu.standins.CloudStandIn;
import com.jaltatia.nbu.standins.StandIns;

import de.bwaldvogel.mongo.MongoServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Map;
import java.util.UUID;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;

/**
 * Starts the MongoDB and platform cloud stand-ins in-process once, points the service at them,
 * and calls the service over HTTP as a client would.
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
public abstract class IdmTestBase {

    protected static final String IDM_SERVICE_ID = "4028658174d937c10174d937c6310000";
    protected static final String ADMIN = "admin";
    protected static final String ADMIN_PASSWORD = "Admin@123";

    /**
     * The field is static, so one server serves every test class in the JVM; the dynamic property
     * source reads its connection string.
     */
    protected static final MongoServer MONGO = StandIns.startMongo(0);
    protected static final CloudStandIn CLOUD;

    static {
        // start throws the checked IOException, which a static initialiser cannot declare, so the
        // exception is wrapped in UncheckedIOException.
        try {
            CLOUD = new CloudStandIn(0).start();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @DynamicPropertySource
    static void standIns(DynamicPropertyRegistry registry) {
        // Every test class uses the idm database on the same server, so data written by one class
        // is visible to the others.
        registry.add("spring.data.mongodb.uri", () -> MONGO.getConnectionString() + "/idm");
        // Both cloud URL properties point at the one local cloud server.
        registry.add("platform-cloud.default-app-server-url", CLOUD::url);
        registry.add("platform-cloud.default-ali-server-url", CLOUD::url);
    }

    @Autowired
    protected TestRestTemplate rest;

    protected static String unique(String prefix) {
        // Appends the first 8 characters of a random UUID, so unique("svc") gives "svc" followed
        // by 8 hex characters and dashes; a collision is unlikely but not impossible.
        return prefix + UUID.randomUUID().toString().substring(0, 8);
    }

    /** Sends a request with a JSON body (or none) and the token (or none); returns the JSON answer. */
    protected JsonNode call(HttpMethod method, String path, Object body, String token) {
        HttpHeaders headers = new HttpHeaders();
        if (token != null) {
            headers.setBearerAuth(token);
        }
        // TestRestTemplate does not throw on error statuses, so even a failed call returns its
        // body, and tests can read the error code from it.
        return rest.exchange(path, method, new HttpEntity<>(body, headers), JsonNode.class).getBody();
    }

    protected JsonNode post(String path, Object body, String token) {
        return call(HttpMethod.POST, path, body, token);
    }

    protected JsonNode get(String path, String token) {
        return call(HttpMethod.GET, path, null, token);
    }

    /** Runs initIDM (idempotent) and logs in as the admin it creates. */
    protected String adminToken() {
        post("/v1/internal/initIDM", Map.of("userName", ADMIN, "password", ADMIN_PASSWORD), null);
        return login(ADMIN, ADMIN_PASSWORD, IDM_SERVICE_ID);
    }

    protected String login(String userName, String password, String serviceId) {
        JsonNode answer = post("/v1/login",
                Map.of("userName", userName, "password", password, "serviceId", serviceId), null);
        // asText(null) returns null when the answer has no token, so a refused login yields null,
        // which tests check with isNull.
        return answer.path("data").path("token").asText(null);
    }
}
