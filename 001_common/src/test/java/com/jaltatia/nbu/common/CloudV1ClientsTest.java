/*
 * Runs the v1 cloud clients, the region URL monitor and the async handler against CLOUD in the
 * order set by @Order. Each test creates its own accounts through email() or account(), so tests
 * share the server but not accounts. Two monitors are built once: MONITOR maps URL to itself, and
 * SWITCHING maps the 503-answering PUBLIC URL to URL. SWITCHING is destroyed at the end of the
 * region test, which is why that test runs after those using the shared clients. Failures are
 * checked by exception type and by the HTTP status and cloud error code that CloudException
 * carries, read through errorCode.
 */
package com.jaltatia.nbu.common;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;
import static org.assertj.core.api.Assertions.catchThrowableOfType;

import ch.qos.logback.classic.Level;
import ch.qos.logback.classic.Logger;
import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.read.ListAppender;
import com.jaltatia.nbu.common.cloud.api.AppServerApi;
import com.jaltatia.nbu.common.cloud.api.AppServerInternalApi;
import com.jaltatia.nbu.common.cloud.api.OAuthServerApi;
import com.jaltatia.nbu.common.cloud.api.impl.AppServerApiImpl;
import com.jaltatia.nbu.common.cloud.api.impl.AppServerInternalApiImpl;
import com.jaltatia.nbu.common.cloud.api.impl.OAuthServerApiImpl;
import com.jaltatia.nbu.common.cloud.entity.AccountInfo;
import com.jaltatia.nbu.common.cloud.entity.AppServerAsyncResponseHandler;
import com.jaltatia.nbu.common.cloud.entity.LoginInfo;
import com.jaltatia.nbu.common.cloud.entity.LoginInfoV1;
import com.jaltatia.nbu.common.cloud.entity.LoginV1Req;
import com.jaltatia.nbu.common.cloud.entity.PushingInfo;
import com.jaltatia.nbu.common.cloud.entity.SubAccountEvtInfo;
import com.jaltatia.nbu.common.cloud.monitor.RegionUrlMonitor;
import com.jaltatia.nbu.common.cloud.monitor.TpCloudUrlDO;
import com.jaltatia.nbu.common.cloud.monitor.impl.RegionUrlMonitorImpl;
import com.jaltatia.nbu.common.exception.CloudException;
import com.jaltatia.nbu.common.exception.JSONParamMissException;
import com.jaltatia.nbu.common.exception.JSONParseException;
import com.jaltatia.nbu.common.exception.WeakPasswordException;
import com.jaltatia.nbu.common.httpclient.mgmt.HttpClientMgmtProxy;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.apache.http.HttpHost;
import org.apache.http.client.config.RequestConfig;
import org.assertj.core.api.ThrowableAssert.ThrowingCallable;
import org.json.JSONObject;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.slf4j.LoggerFactory;

/** Platform cloud v1 clients, the region URL monitor and the HTTP clients; v1 devices, pushes and account events,
 * OAuth. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class CloudV1ClientsTest extends CloudTestBase {

    /**
     * Every v1 call below passes this as its url argument.
     */
    static final String URL = CLOUD.url();
    /** As the service has it: the server URL is its own internal URL. */
    static final RegionUrlMonitor MONITOR = new RegionUrlMonitorImpl(MGMT.sync(), List.of(region(URL, URL)));
    /**
     * Both clients share MGMT and MONITOR, so they use the same connection pool and region table.
     */
    static final AppServerApi API = new AppServerApiImpl(MGMT, MONITOR);
    static final AppServerInternalApi INTERNAL = new AppServerInternalApiImpl(MGMT, MONITOR);
    /** A public URL that answers 503, whose internal URL is the stand-in. The monitor probes the
     * host on the default port, so its probes go through the stand-in as a proxy. */
    static final String PUBLIC = answering(503, "<html>Service Unavailable</html>");
    /**
     * Only the monitor's own requests use this proxy config. The AppServerApiImpl built on
     * SWITCHING in the region test still sends through MGMT.
     */
    static final RegionUrlMonitor SWITCHING = new RegionUrlMonitorImpl(HttpClientMgmtProxy.create(MGMT,
            RequestConfig.custom().setProxy(new HttpHost("127.0.0.1", CLOUD.port())).build(), null).sync(),
            List.of(region(PUBLIC, URL)));

    /**
     * Builds one region entry: its server URL, its internal URL and a single project hostname,
     * which the region test looks up.
     */
    static TpCloudUrlDO region(String serverUrl, String internalUrl) {
        TpCloudUrlDO region = new TpCloudUrlDO();
        region.setServerUrls(List.of(serverUrl));
        region.setInternalServerUrl(internalUrl);
        region.setProjectHostnames(List.of("project.example"));
        return region;
    }

    @Test
    @Order(1)
    void accountLifecycleThroughV1Clients() throws Exception {
        String email = email();
        // The null username, nickname, locale and appType are left out of the request.
        API.register(URL, email, null, PASSWORD, "US", null, null, null);
        LoginInfo login = API.login(URL, email, PASSWORD);
        assertThat(login.getEmail()).isEqualTo(email);
        // The account id from login must match the one getAccountInfoV2 reads with the same token.
        assertThat(API.getAccountInfoV2(URL, login.getToken(), email).getAccountId()).isEqualTo(login.getAccountId());

        API.updateAccountInfo(URL, login.getToken(), email, "Annie", "DE");
        // The internal client must see all three values just set through the public client.
        AccountInfo info = INTERNAL.getAccountInfoByToken(URL, login.getToken());
        assertThat(List.of(info.getEmail(), info.getNickname(), info.getCountryCode())).containsExactly(email, "Annie", "DE");

        LoginInfoV1 v1 = API.loginV1(URL, LoginV1Req.builder().cloudUserName(email).cloudPassword(PASSWORD)
                .refreshTokenNeeded(true).build());
        // The code comes back as the string form of the OK constant; with refreshTokenNeeded set,
        // the reply must also carry a refresh token.
        assertThat(v1.getErrorCode()).isEqualTo("0");
        assertThat(v1.getRefreshToken()).isNotBlank();

        API.getResetPasswordEmail(URL, email, null);
        INTERNAL.sendEmail(URL, "noreply@example.com", "IDM", email, "Welcome", "Hello");
        // Both mails are expected in order: the reset mail first, then the one from sendEmail.
        // Filtering on toAddress keeps out mail sent to other tests' accounts.
        assertThat(CLOUD.sentEmails().stream().filter(m -> email.equals(m.optString("toAddress")))
                .map(m -> m.getString("subject"))).containsExactly("Reset password", "Welcome");

        String other = email();
        // The internal register passes the e-mail as the username too; the new account must then
        // log in through the public client.
        INTERNAL.register(URL, other, other, PASSWORD);
        assertThat(API.login(URL, other, PASSWORD).getEmail()).isEqualTo(other);
    }

    @Test
    @Order(2)
    void cloudErrorAnswersBecomeCloudExceptionsWithTheirCode() throws Exception {
        String email = email();
        API.register(URL, email, null, PASSWORD, "US", null, null, null);
        // A wrong password comes back as HTTP 200 with a cloud error. The exception therefore has
        // status 200 plus the cloud's code and message, and its text must show the mask instead of
        // the sent password.
        assertThatThrownBy(() -> API.login(URL, email, "Wrong0ne!")).isInstanceOfSatisfying(CloudException.class, e -> {
            assertThat(List.of(e.getStatusCode(), e.getErrorCode())).containsExactly(200, -20601);
            assertThat(e.getMsg()).isEqualTo("Wrong password.");
            assertThat(e.toString()).contains("******").doesNotContain("Wrong0ne!");
        });
        // loginV1 hands the cloud's error back in its result instead.
        LoginInfoV1 v1 = API.loginV1(URL, LoginV1Req.builder().cloudUserName(email()).cloudPassword(PASSWORD).build());
        // Both values are plain strings; the code is the cloud's int code turned into text by
        // loginV1.
        assertThat(List.of(v1.getErrorCode(), v1.getErrorMsg())).containsExactly("-20600", "Account not found.");
        // OAuth with a token the cloud did not issue: its error answer comes back the same way.
        assertThat(errorCode(() -> new OAuthServerApiImpl(MGMT, MONITOR).getValidClientList(URL, "t"))).isEqualTo(-20651);
        // A weak password is refused locally.
        String weak = email();
        // abcdefgh has eight characters but all of them are letters, so PasswordUtil counts it as
        // weak.
        assertThatThrownBy(() -> API.register(URL, weak, null, "abcdefgh", "US", null, null, null))
                .isInstanceOf(WeakPasswordException.class);
        // The internal register refuses 12345, five characters long, with the same exception.
        assertThatThrownBy(() -> INTERNAL.register(URL, weak, weak, "12345")).isInstanceOf(WeakPasswordException.class);
    }

    @Test
    @Order(3)
    void transportFailures() {
        // Non-200 (an error page): CloudException with the HTTP status, no cloud code, password masked.
        assertThatThrownBy(() -> API.login(answering(502, "<html>Bad Gateway</html>"), "a@b.c", "Secret1!"))
                .isInstanceOfSatisfying(CloudException.class, e -> {
                    assertThat(List.of(e.getStatusCode(), e.getErrorCode())).containsExactly(502, -1);
                    // The request held the password, so masking must also cover the exception
                    // text.
                    assertThat(e.toString()).doesNotContain("Secret1!");
                });
        // 200 without error_code (here a v2 answer) or not JSON at all: JSON exceptions.
        assertThatThrownBy(() -> API.login(URL + "/api/v2/internal/login", "a@b.c", "Secret1!"))
                .isInstanceOf(JSONParamMissException.class).hasMessageContaining("error_code");
        // Status 200 with HTML fails at parsing, before any key is checked.
        assertThatThrownBy(() -> API.login(answering(200, "<html>OK</html>"), "a@b.c", "Secret1!"))
                .isInstanceOf(JSONParseException.class);
        // Nobody listening: the IOException reaches the caller.
        assertThatThrownBy(() -> API.login(CLOSED_URL, "a@b.c", "Secret1!")).isInstanceOf(IOException.class);
    }

    @Test
    @Order(4)
    void passwordsAndTokensStayOutOfTheLog() throws Exception {
        // Captures every event under the common package at DEBUG, so the request logs are
        // included.
        Logger logger = (Logger) LoggerFactory.getLogger("com.jaltatia.nbu.common");
        ListAppender<ILoggingEvent> appender = new ListAppender<>();
        appender.start();
        logger.addAppender(appender);
        logger.setLevel(Level.DEBUG);
        try {
            String email = email();
            API.register(URL, email, null, PASSWORD, "US", null, null, null);
            API.getAccountInfoV2(URL, API.login(URL, email, PASSWORD).getToken(), email);
            String log = appender.list.stream().map(ILoggingEvent::getFormattedMessage).collect(Collectors.joining("\n"));
            // Requires both the masked password in the logged JSON and the masked-token phrase,
            // and no clear password anywhere in the log.
            assertThat(log).contains("\"cloudPassword\":\"******\"", "token is ******").doesNotContain(PASSWORD);
        } finally {
            // Detaching the appender and calling setLevel(null) make the logger inherit its level
            // again, so later tests log as configured.
            logger.detachAppender(appender);
            logger.setLevel(null);
        }
    }

    @Test
    @Order(5)
    void regionMonitorUsesTheInternalUrlOnlyWhileItIsReachable() throws Exception {
        // This client resolves through SWITCHING but sends through MGMT, so its own requests to
        // PUBLIC are not proxied.
        AppServerApi api = new AppServerApiImpl(MGMT, SWITCHING);
        String email = email();
        // The account is registered on URL so that it exists when api later logs in through the
        // switched URL.
        API.register(URL, email, null, PASSWORD, "US", null, null, null);
        // Not checked yet, so taken as unreachable: the public URL is used.
        assertThat(SWITCHING.getInternalUrl(PUBLIC)).isEqualTo(PUBLIC);
        // Sent to PUBLIC, the login reaches the 503 page and fails with no cloud code, shown as
        // -1.
        assertThat(errorCode(() -> api.login(PUBLIC, email, PASSWORD))).isEqualTo(-1);

        // The monitor checks unreachable internal URLs about once a minute; once one answers, calls
        // to its public URL go there.
        long deadline = System.currentTimeMillis() + 90_000;
        while (SWITCHING.getInternalUrl(PUBLIC).equals(PUBLIC) && System.currentTimeMillis() < deadline) {
            Thread.sleep(500);
        }
        // Looked up together with the project hostname, PUBLIC now maps to URL.
        assertThat(SWITCHING.getInternalUrl(PUBLIC, "project.example")).isEqualTo(URL);
        // An unknown URL with an unknown hostname comes back unchanged.
        assertThat(SWITCHING.getInternalUrl("http://elsewhere", "unknown.example")).isEqualTo("http://elsewhere");
        // The login that failed above now succeeds, so the client is sending to the internal URL
        // the monitor returns.
        assertThat(api.login(PUBLIC, email, PASSWORD).getEmail()).isEqualTo(email);

        // Reported unreachable again (as after a connect timeout): back to the public URL.
        SWITCHING.addUnreachableUrl(URL + "/internal");
        // Marking a path under URL as unreachable is enough to send PUBLIC back to itself.
        assertThat(SWITCHING.getInternalUrl(PUBLIC)).isEqualTo(PUBLIC);
        // SWITCHING is static and ended here; no later test uses it.
        SWITCHING.destroy();
    }

    @Test
    @Order(6)
    void devicesAnswerForTheAccountOfTheDeviceToken() throws Exception {
        LoginInfo login = account();
        // The account token stands in for the device token here; the single user reported is that
        // account, with role 0.
        assertThat(INTERNAL.getDeviceUserInfo(URL, login.getToken(), "svc")).singleElement()
                .satisfies(u -> assertThat(List.of(u.getAccountId(), u.getRole())).containsExactly(login.getAccountId(), 0));
        // An unissued device token gives the same cloud error code that the OAuth call with an
        // unissued token gave earlier.
        assertThat(errorCode(() -> INTERNAL.checkDeviceToken(URL, "not-issued", "svc"))).isEqualTo(-20651);
        // The result must report the requested device id, and this server's URL as its app server
        // URL.
        assertThat(INTERNAL.getDeviceInfo(URL, "dev-1")).extracting("deviceId", "appServerUrl").containsExactly("dev-1", URL);
        // Async, on an error page: the handler gets releaseRequest, then handleException, and no result.
        List<String> calls = new CopyOnWriteArrayList<>();
        CompletableFuture<List<String>> done = new CompletableFuture<>();
        // Arguments are a 5000 ms timeout and reqId 7; the handler records each call in the order
        // it arrives.
        INTERNAL.getDeviceUserInfoByDeviceIdAsync(answering(502, "<html>Bad Gateway</html>"), "dev-1", null, 5000, 7L,
                new AppServerAsyncResponseHandler() {
                    public void releaseRequest(Long reqId) { calls.add("release " + reqId); }
                    public void handleResult(JSONObject response) { calls.add("result"); }
                    // Completing the future here lets the test wait. If handleException were never
                    // called, done would stay pending until the 5-second get below times out.
                    public void handleException(Exception e) { calls.add("exception"); done.complete(List.copyOf(calls)); }
                });
        // The order matters: the request is released before the exception is reported, and no
        // result arrives.
        assertThat(done.get(5, TimeUnit.SECONDS)).containsExactly("release 7", "exception");
    }

    @Test
    @Order(7)
    void pushesAndSubscriptionsAreRecorded() throws Exception {
        String accountId = account().getAccountId();
        INTERNAL.pushForAppsByAccountId(URL, PushingInfo.builder().accountIds(List.of(accountId)).appTypes(List.of("app"))
                .androidMessage(new JSONObject().put("title", "Hello")).build());
        // CLOUD records each delivered push; it is enough that any recorded push lists this
        // account id.
        assertThat(CLOUD.delivered("pushes")).anyMatch(p -> p.getJSONArray("accountIds").toList().contains(accountId));
        SubAccountEvtInfo sub = new SubAccountEvtInfo();
        sub.setAccountId(accountId);
        sub.setEvents(List.of("accountDeleted"));
        INTERNAL.subscribeAccountEvents(URL, List.of(sub));
        // Reading back by account id must give exactly the one subscription, with its single
        // event.
        assertThat(INTERNAL.getSubscriptions(URL, List.of(accountId))).singleElement()
                .satisfies(s -> assertThat(s.getEvents()).containsExactly("accountDeleted"));
    }

    @Test
    @Order(8)
    void oAuthForAnIssuedToken() throws Exception {
        OAuthServerApi oauth = new OAuthServerApiImpl(MGMT, MONITOR);
        String token = account().getToken();
        // A new account has no OAuth clients yet.
        assertThat(oauth.getValidClientList(URL, token)).isEmpty();
        assertThat(oauth.getAuthCodeByToken(URL, token, "client-1").getAuthCode()).isNotBlank();
        // An auth code for client-1 is issued, and revoking for the same client returns code 0.
        assertThat(oauth.revokeToken(URL, token, "client-1").getRevokeCode()).isZero();
    }

    /**
     * Each call registers and logs in a fresh account, so tests share nothing but CLOUD.
     */
    static LoginInfo account() throws Exception {
        String email = email();
        API.register(URL, email, null, PASSWORD, "US", null, null, null);
        return API.login(URL, email, PASSWORD);
    }

    /**
     * catchThrowableOfType returns null when nothing is thrown, so a call that unexpectedly
     * succeeds makes this line throw NullPointerException.
     */
    static int errorCode(ThrowingCallable call) {
        return catchThrowableOfType(call, CloudException.class).getErrorCode();
    }
}
