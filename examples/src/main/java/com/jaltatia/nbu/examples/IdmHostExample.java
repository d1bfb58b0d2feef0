/*
 * Starts the IDM application inside this JVM with no web server and drives it only through its
 * client beans. It initialises the IDM and logs in as the super admin, creates a service and a
 * reader role with one API permission, and adds a user holding that role. It then logs in as that
 * user and asks the auth client about two APIs. Every answer is printed as JSON through the
 * context's ObjectMapper, which dto also uses to build request DTOs from maps. The tokens from the
 * two logins carry the steps forward.
 */
package com.jaltatia.nbu.examples;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.jaltatia.nbu.idm.IDMApplication;
import com.jaltatia.nbu.idm.auth.client.IdmAuthClient;
import com.jaltatia.nbu.idm.auth.dto.AuthRequestDTO;
import com.jaltatia.nbu.idm.common.IdmResponse;
import com.jaltatia.nbu.idm.constants.GlobalConstant;
import com.jaltatia.nbu.idm.idmaccount.bean.IdmLoginSuccessInfo;
import com.jaltatia.nbu.idm.idmaccount.client.IdmLoginClient;
import com.jaltatia.nbu.idm.idmaccount.dto.AddUserRequestDTO;
import com.jaltatia.nbu.idm.idmaccount.dto.LoginRequestDTO;
import com.jaltatia.nbu.idm.idmrole.dto.CreateRoleRequestDTO;
import com.jaltatia.nbu.idm.idmservice.client.IdmServiceClient;
import com.jaltatia.nbu.idm.idmservice.dto.CreateServiceRequestDTO;
import com.jaltatia.nbu.idm.internalops.client.InternalOpsClient;
import com.jaltatia.nbu.idm.internalops.dto.InitIDMRequestDTO;
import com.jaltatia.nbu.idm.internalops.dto.InitServiceRolesRequestDTO;

import java.util.List;
import java.util.Map;

import org.springframework.boot.SpringApplication;
import org.springframework.context.ConfigurableApplicationContext;

/**
 * Job 12, a host of the IDM in-process: starts the IDM's own application with env=local (MongoDB and
 * cache from its settings) and works only through the IdmXxxClient beans, printing each answer.
 * Arguments: the super admin's user name and password.
 */
public final class IdmHostExample {

    private static final String SERVICE_ID = "example-books";
    private static final String ROLE_ID = "example-books-reader";
    private static final String READER = "reader";

    /**
     * Set from the started context in main; dto and print throw a NullPointerException if used
     * before that.
     */
    private static ObjectMapper json;

    private IdmHostExample() {
    }

    public static void main(String[] args) throws Exception {
        if (args.length != 2) {
            System.err.println("Arguments: userName password");
            System.exit(2);
        }
        String user = args[0];
        String password = args[1];
        // Runs with env=local, no web server, no banner and only error logs; the returned context
        // supplies every bean used below.
        ConfigurableApplicationContext idm = SpringApplication.run(IDMApplication.class, "--env=local",
                "--spring.main.web-application-type=none", "--spring.main.banner-mode=off", "--logging.level.root=error");
        json = idm.getBean(ObjectMapper.class);
        InternalOpsClient internalOps = idm.getBean(InternalOpsClient.class);
        IdmLoginClient loginClient = idm.getBean(IdmLoginClient.class);
        IdmAuthClient authClient = idm.getBean(IdmAuthClient.class);

        print("initIDM", internalOps.initIDM(dto(Map.of("userName", user, "password", password), InitIDMRequestDTO.class)));
        // The admin token comes from this login; if it fails, token gives null and create service
        // goes on with null.
        String adminToken = token(print("login " + user, loginClient.login(dto(Map.of("userName", user,
                "password", password, "serviceId", GlobalConstant.IDM_SERVICE_ID), LoginRequestDTO.class))));
        print("create service " + SERVICE_ID, idm.getBean(IdmServiceClient.class).create(adminToken,
                dto(Map.of("serviceId", SERVICE_ID, "serviceName", SERVICE_ID), CreateServiceRequestDTO.class)));
        print("create role " + ROLE_ID, internalOps.createRole(dto(Map.of("roleId", ROLE_ID, "roleName", READER,
                "serviceId", SERVICE_ID), CreateRoleRequestDTO.class)));
        print("give the role permission read on GET-/v1/books/**", internalOps.initRoles(dto(Map.of("serviceId", SERVICE_ID,
                "roles", List.of(Map.of("roleId", ROLE_ID, "permissions", List.of(Map.of("permissionName", "read",
                        "apis", List.of("GET-/v1/books/**")))))), InitServiceRolesRequestDTO.class)));
        // The reader's password is the admin's own, reused from the arguments.
        print("add user " + READER, internalOps.addUserOfRole(dto(Map.of("serviceId", SERVICE_ID, "userName", READER,
                "password", password, "roleIds", List.of(ROLE_ID)), AddUserRequestDTO.class)));
        String readerToken = token(print("login " + READER, loginClient.login(dto(Map.of("userName", READER,
                "password", password, "serviceId", SERVICE_ID), LoginRequestDTO.class))));
        // One API inside the granted pattern and one outside it by method and path, so the two
        // printed answers can be compared.
        for (String api : List.of("GET-/v1/books/7", "POST-/v1/books")) {
            print("auth " + api, authClient.auth(readerToken, dto(Map.of("api", api), AuthRequestDTO.class)));
        }
        // SpringApplication.exit closes the context and returns the exit code that System.exit
        // then uses.
        System.exit(SpringApplication.exit(idm));
    }

    /**
     * Converts a map to the request DTO with the context's ObjectMapper, so the keys must match
     * the DTO's JSON property names.
     */
    private static <T> T dto(Map<String, ?> fields, Class<T> type) {
        return json.convertValue(fields, type);
    }

    private static <T> IdmResponse<T> print(String step, IdmResponse<T> answer) throws Exception {
        System.out.println(step + ": " + json.writeValueAsString(answer));
        return answer;
    }

    private static String token(IdmResponse<IdmLoginSuccessInfo> answer) {
        return answer.getData() == null ? null : answer.getData().getToken();
    }
}
