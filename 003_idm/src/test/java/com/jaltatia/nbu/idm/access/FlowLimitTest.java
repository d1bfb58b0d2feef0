/*
 * Checks the flow limiter with flow-limit.max-requests at 3: one token gets three successes on the
 * service list, then a refusal, while another endpoint still answers.
 */
package com.jaltatia.nbu.idm.access;

import static org.assertj.core.api.Assertions.assertThat;

import com.jaltatia.nbu.idm.IdmTestBase;

import org.junit.jupiter.api.Test;
import org.springframework.test.context.TestPropertySource;

/** The flow limiter refuses a user's calls to one endpoint past flow-limit.max-requests. */
@TestPropertySource(properties = {"flow-limit.max-requests=3", "flow-limit.window-secs=600"})
class FlowLimitTest extends IdmTestBase {

    @Test
    void refusesPastTheLimitPerEndpoint() {
        String token = adminToken();
        for (int i = 0; i < 3; i++) {
            assertThat(get("/v1/idm-services?page=0&pageSize=10", token).path("code").asInt()).isZero();
        }
        assertThat(get("/v1/idm-services?page=0&pageSize=10", token).path("code").asInt()).isEqualTo(-94000);
        // Same token, other path: it still answers 0, so the count is kept per endpoint.
        assertThat(get("/v1/idm-services/" + IDM_SERVICE_ID, token).path("code").asInt()).isZero();
    }
}
