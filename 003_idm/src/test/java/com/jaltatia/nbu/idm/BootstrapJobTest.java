package com.jaltatia.nbu.idm;

import static org.assertj.core.api.Assertions.assertThat;

import com.fasterxml.jackson.databind.JsonNode;

import org.junit.jupiter.api.Test;

/** Job 1: bootstrap. */
class BootstrapJobTest extends IdmTestBase {

    @Test
    void initIdmThenAdminLogsInAndListsServices() {
        String token = adminToken();
        assertThat(token).isNotBlank();

        JsonNode page = get("/v1/idm-services?page=0&pageSize=10", token);
        assertThat(page.path("code").asInt()).isZero();
        assertThat(page.path("data").findValuesAsText("name")).contains("idm");
    }
}
