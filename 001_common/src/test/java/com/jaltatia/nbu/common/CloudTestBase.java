/*
 * Sets up static state shared by the cloud client tests: one CLOUD server started when the class
 * loads, one DefaultHttpClientMgmt pool, and a fixed password. Helpers give each test unique
 * e-mail addresses and servers that return a fixed answer. Because everything is static, all
 * subclasses and their test methods share the same server and pool.
 */
package com.jaltatia.nbu.common;

import com.jaltatia.nbu.common.httpclient.mgmt.DefaultHttpClientMgmt;
import com.jaltatia.nbu.common.httpclient.mgmt.HttpClientMgmt;
import com.jaltatia.nbu.standins.CloudStandIn;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

/** The platform cloud stand-in and one shared client pool, as the service sets them up. */
public abstract class CloudTestBase {

    protected static final CloudStandIn CLOUD;
    protected static final HttpClientMgmt MGMT = new DefaultHttpClientMgmt();
    /** Nothing listens here. */
    protected static final String CLOSED_URL = "http://127.0.0.1:1";
    /**
     * PasswordUtil counts this as strong: it has nine characters mixing letters, digits and a
     * symbol.
     */
    protected static final String PASSWORD = "Passw0rd!";

    static {
        try {
            // A static initialiser cannot throw checked exceptions, so a failure to start is
            // rethrown unchecked and the class fails to load.
            CLOUD = new CloudStandIn(0).start();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    protected static String email() {
        // Eight hex characters from a random UUID give each account its own address, so accounts
        // made in earlier tests or runs on the shared CLOUD do not collide.
        return "u" + UUID.randomUUID().toString().substring(0, 8) + "@example.com";
    }

    /** A server that answers every request with this status and body (a proxy's error page, say). */
    protected static String answering(int status, String body) {
        try {
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // The same status and body are returned for every path, because the context is
            // registered on the root.
            server.createContext("/", ex -> {
                ex.getRequestBody().readAllBytes();
                ex.sendResponseHeaders(status, bytes.length);
                ex.getResponseBody().write(bytes);
                ex.close();
            });
            server.start();
            // Port 0 above lets the OS choose a free port; the URL uses the port that was actually
            // bound.
            return "http://127.0.0.1:" + server.getAddress().getPort();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
