/*
 * Exercises the v2 internal cloud clients end to end against the cloud at CLOUD's URL. Accounts
 * are created and logged in through the v1 API, then looked up, emailed, logged in with MFA,
 * pushed to and queried through the v2 internal client. A static block builds one
 * PlatformCloudV2ApiImpl with a fixed access key and secret and installs a before-request handler
 * that appends bizCloudType=local to each URL and records each request it is handed in SENT. The
 * internal client is built over that same instance, so tests read SENT to check timeouts, paths,
 * bodies, Content-MD5 and the HMAC-SHA1 X-Authorization header. Cloud error answers are checked as
 * CloudException and an unreachable host as IOException.
 */
package com.jaltatia.nbu.common;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import com.jaltatia.nbu.common.cloud.api.AppServerApi;
import com.jaltatia.nbu.common.cloud.api.impl.AppServerApiImpl;
import com.jaltatia.nbu.common.cloud.entity.AccountInfoV2;
import com.jaltatia.nbu.common.cloud.entity.LoginInfo;
import com.jaltatia.nbu.common.cloud.monitor.impl.RegionUrlMonitorImpl;
import com.jaltatia.nbu.common.cloudv2.AppServerInternalV2Api;
import com.jaltatia.nbu.common.cloudv2.DeserializeCallback;
import com.jaltatia.nbu.common.cloudv2.EAPIntlFwQuery;
import com.jaltatia.nbu.common.cloudv2.PlatformCloudV2Api;
import com.jaltatia.nbu.common.cloudv2.PlatformCloudV2ApiImpl;
import com.jaltatia.nbu.common.cloudv2.entity.LoginInfoV2;
import com.jaltatia.nbu.common.cloudv2.entity.WrapPlatformCloudRequestPayload;
import com.jaltatia.nbu.common.cloudv2.entity.request.CheckDeviceTokenWithIdReq;
import com.jaltatia.nbu.common.cloudv2.entity.request.CheckPasswordReq;
import com.jaltatia.nbu.common.cloudv2.entity.request.DisableMFAReq;
import com.jaltatia.nbu.common.cloudv2.entity.request.EnableMFAReq;
import com.jaltatia.nbu.common.cloudv2.entity.request.GetAccountInfoByUsernameReq;
import com.jaltatia.nbu.common.cloudv2.entity.request.GetMFAFeatureStatusReq;
import com.jaltatia.nbu.common.cloudv2.entity.request.LoginReq;
import com.jaltatia.nbu.common.cloudv2.entity.request.SendEmailReq;
import com.jaltatia.nbu.common.cloudv2.entity.response.GetDeviceInfoForBizCloudResp;
import com.jaltatia.nbu.common.cloudv2.entity.response.GetMFAFeatureStatusResp;
import com.jaltatia.nbu.common.cloudv2.impl.AppServerInternalV2ApiImpl;
import com.jaltatia.nbu.common.cloudv2.security.PlatformCloudKeyConfig;
import com.jaltatia.nbu.common.exception.CloudException;
import com.jaltatia.nbu.common.httpclient.handler.HttpRequestHandler;
import com.jaltatia.nbu.common.utils.HttpRequestUtil;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HexFormat;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.utils.URIBuilder;
import org.apache.http.concurrent.FutureCallback;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;
import org.junit.jupiter.api.Test;

/** Platform cloud v2 clients, signed calls. */
class CloudV2ClientsTest extends CloudTestBase {

    /**
     * URL is the cloud base address every test calls; PREFIX is the path the async requests are
     * built on, with the method name carried in the wrapped payload instead.
     */
    static final String URL = CLOUD.url(), PREFIX = "/api/v2/internal/";
    /**
     * Static and shared by all tests, so tests that index into it clear it first; the
     * copy-on-write list lets async client threads add while the test thread reads.
     */
    static final List<HttpUriRequest> SENT = new CopyOnWriteArrayList<>();
    static final PlatformCloudV2Api V2;
    static final AppServerInternalV2Api INTERNAL;
    /**
     * Used only to register accounts and obtain v1 login tokens that the v2 calls then act on.
     */
    static final AppServerApi V1 = new AppServerApiImpl(MGMT, new RegionUrlMonitorImpl(MGMT.sync(), null));

    static {
        // The secret set here is the HMAC key the signature test recomputes, so the two literals
        // must stay in step.
        PlatformCloudKeyConfig key = new PlatformCloudKeyConfig();
        key.setAccessKey("local-access-key");
        key.setSecret("local-secret");
        V2 = new PlatformCloudV2ApiImpl(MGMT, key);
        // Tags the URL as the service's handler does; keeps each request as it is sent.
        V2.setBeforeRequest(new HttpRequestHandler() {
            // Returns the same request object, so recording it changes nothing about what is sent.
            public HttpUriRequest protocol(HttpUriRequest request) {
                SENT.add(request);
                return request;
            }

            public String url(String url) {
                try {
                    // The test expects the query to be exactly bizCloudType=local, which holds
                    // because URL itself carries no query.
                    return new URIBuilder(url).addParameter("bizCloudType", "local").build().toString();
                } catch (Exception e) {
                    // Wraps a malformed URL as an unchecked exception so the failure surfaces from
                    // the calling request.
                    throw new IllegalStateException(e);
                }
            }
        });
        // Built over V2, so it shares the key, the recording handler and any timeouts later set on
        // V2.
        INTERNAL = new AppServerInternalV2ApiImpl(V2);
    }

    @Test
    void accountLookupAndEmailThroughV2Clients() throws Exception {
        String email = email();
        // The null arguments leave the optional registration fields unset; only email, password
        // and region are supplied.
        V1.register(URL, email, null, PASSWORD, "US", null, null, null);
        LoginInfo login = V1.login(URL, email, PASSWORD);

        // The three lookups, by email, by account id and by token, must all resolve to the account
        // just registered.
        AccountInfoV2 info = INTERNAL.getAccountInfoByEmail(URL, email);
        assertThat(List.of(info.getAccountId(), info.getEmail())).containsExactly(login.getAccountId(), email);
        assertThat(INTERNAL.getAccountInfoById(URL, login.getAccountId()).getEmail()).isEqualTo(email);
        assertThat(INTERNAL.getAccountInfoByTokenWithCache(URL, login.getToken()).getEmail()).isEqualTo(email);

        INTERNAL.sendEmail(URL, SendEmailReq.builder().fromAddress("noreply@example.com").nickname("IDM")
                .toAddress(email).subject("Hello").content("Welcome").build());
        // anyMatch rather than an exact match, because the cloud's mail log is shared with other
        // tests that may also send email.
        assertThat(CLOUD.sentEmails()).anyMatch(m -> email.equals(m.optString("toAddress"))
                && "Hello".equals(m.optString("subject")) && "Welcome".equals(m.optString("content")));

        CompletableFuture<AccountInfoV2> async = new CompletableFuture<>();
        // The trailing { } makes an anonymous subclass, so AccountInfoV2 stays recorded in its
        // generic superclass despite erasure.
        V2.requestAsync(HttpRequestUtil.buildPostReq(URL, PREFIX), new WrapPlatformCloudRequestPayload("getAccountInfo",
                new GetAccountInfoByUsernameReq(email)), new DeserializeCallback<AccountInfoV2>(callback(async)) { });
        // The five-second bound makes a callback that never fires fail the test instead of hanging
        // it.
        assertThat(async.get(5, TimeUnit.SECONDS).getAccountId()).isEqualTo(login.getAccountId());
    }

    @Test
    void requestsAreSignedWithTheAccessKeyAndSecret() throws Exception {
        String email = email();
        V1.register(URL, email, null, PASSWORD, "US", null, null, null);
        // Cleared so SENT.get(0) is this test's first request and not one left by an earlier test.
        SENT.clear();
        V2.setTimeout(1000, 2000, 3000); // connect, socket, general (pool) timeouts
        // Sent twice with identical input so the second request's nonce can be compared with the
        // first.
        INTERNAL.getAccountInfoByEmail(URL, email);
        INTERNAL.getAccountInfoByEmail(URL, email);

        HttpUriRequest request = SENT.get(0);
        // The cast is needed because RequestConfig lives on HttpRequestBase, not on the
        // HttpUriRequest interface.
        RequestConfig config = ((HttpRequestBase) request).getConfig();
        assertThat(List.of(config.getConnectTimeout(), config.getSocketTimeout(), config.getConnectionRequestTimeout()))
                .containsExactly(1000, 2000, 3000);
        // The path is PREFIX plus the method name, while the query holds only the parameter the
        // handler added.
        assertThat(request.getURI().getPath()).isEqualTo("/api/v2/internal/getAccountInfo");
        assertThat(request.getURI().getQuery()).isEqualTo("bizCloudType=local");
        String body = body(request);
        assertThat(new JSONObject(body).getString("cloudUserName")).isEqualTo(email);
        // Content-MD5 is the Base64 of the raw 16-byte MD5 digest of the UTF-8 body, not its hex
        // form.
        String md5 = Base64.getEncoder().encodeToString(MessageDigest.getInstance("MD5")
                .digest(body.getBytes(StandardCharsets.UTF_8)));
        assertThat(request.getFirstHeader("Content-MD5").getValue()).isEqualTo(md5);

        // Group 1 is the timestamp, group 2 the nonce and group 3 the signature; the access key
        // must appear literally between them.
        Matcher auth = Pattern.compile("Timestamp=(\\d+), Nonce=([^,]+), AccessKey=local-access-key, Signature=(\\w+)")
                .matcher(request.getFirstHeader("X-Authorization").getValue());
        assertThat(auth.matches()).isTrue();
        // The timestamp is in seconds, not milliseconds, and must fall within the last minute.
        assertThat(Long.parseLong(auth.group(1))).isBetween(System.currentTimeMillis() / 1000 - 60, System.currentTimeMillis() / 1000);
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec("local-secret".getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
        // The signed text is the Content-MD5, timestamp, nonce and request path joined by
        // newlines; the bizCloudType query is not part of it.
        String signed = md5 + "\n" + auth.group(1) + "\n" + auth.group(2) + "\n" + "/api/v2/internal/getAccountInfo";
        // HexFormat.of() gives lowercase hex, so the header's signature must be lowercase too.
        assertThat(auth.group(3)).isEqualTo(HexFormat.of().formatHex(mac.doFinal(signed.getBytes(StandardCharsets.UTF_8))));
        // A fresh nonce for every request.
        assertThat(SENT.get(1).getFirstHeader("X-Authorization").getValue()).doesNotContain("Nonce=" + auth.group(2));
    }

    @Test
    void cloudErrorsAndTransportFailures() throws Exception {
        // The cloud's error answer (here: no such account): its code; the password stays masked.
        CheckPasswordReq check = CheckPasswordReq.builder().cloudUserName("a@b.c").cloudPassword("Secret1!").build();
        // The cloud answers HTTP 200 with error code -20600 in the body, and the client turns this
        // into a CloudException carrying both values.
        assertThatThrownBy(() -> INTERNAL.checkPassword(URL, check)).isInstanceOfSatisfying(CloudException.class, e -> {
            assertThat(List.of(e.getStatusCode(), e.getErrorCode())).containsExactly(200, -20600);
            assertThat(e.toString()).contains("\"cloudPassword\":\"******\"").doesNotContain("Secret1!");
        });
        // Firmware queries go in batches of 20 to the eap path.
        List<EAPIntlFwQuery> queries = IntStream.range(0, 21).mapToObj(i -> new EAPIntlFwQuery("hw" + i, "oem", "1.0.0"))
                .collect(Collectors.toList());
        SENT.clear();
        // With 21 queries the client sends a batch of 20 and then a batch of 1, and the 21 results
        // come back as one list.
        assertThat(INTERNAL.batchGetEAPIntlFwList(URL, queries)).hasSize(21);
        assertThat(SENT).hasSize(2);
        assertThat(SENT.get(0).getURI().getPath()).isEqualTo("/api/v2/internal/eap/batchGetIntlFwList");
        JSONObject fw = new JSONObject(body(SENT.get(0)));
        // The first batch holds the first 20 queries in their original order, starting with hw0.
        assertThat(fw.getJSONArray("queryList").length()).isEqualTo(20);
        assertThat(fw.getJSONArray("queryList").getJSONObject(0).getString("hwId")).isEqualTo("hw0");
        CompletableFuture<Object> async = new CompletableFuture<>(); // async: to the callback's failed
        // Resending the failing checkPassword call asynchronously sends the CloudException to
        // failed, which completes the future exceptionally.
        V2.requestAsync(HttpRequestUtil.buildPostReq(URL, PREFIX), new WrapPlatformCloudRequestPayload("checkPassword", check),
                new DeserializeCallback<Object>(callback(async)) { });
        // CompletableFuture.get wraps the failure in an ExecutionException, so the CloudException
        // is checked as its cause.
        assertThatThrownBy(() -> async.get(5, TimeUnit.SECONDS)).hasCauseInstanceOf(CloudException.class);
        // Non-200: CloudException with the HTTP status, password masked; nobody listening: IOException.
        assertThatThrownBy(() -> INTERNAL.checkPassword(answering(502, "<html>Bad Gateway</html>"), check))
                .isInstanceOfSatisfying(CloudException.class, e -> {
                    // An error page with no cloud error code leaves errorCode at -1 while
                    // statusCode carries the HTTP 502.
                    assertThat(List.of(e.getStatusCode(), e.getErrorCode())).containsExactly(502, -1);
                    assertThat(e.toString()).doesNotContain("Secret1!");
                });
        // With nothing listening, the failure is the transport's IOException, not a
        // CloudException.
        assertThatThrownBy(() -> INTERNAL.getAccountInfoByEmail(CLOSED_URL, "a@b.c")).isInstanceOf(IOException.class);
    }

    @Test
    void v2LoginAndMfa() throws Exception {
        String email = email();
        V1.register(URL, email, null, PASSWORD, "US", null, null, null);
        // Asking for a refresh token lets the next check confirm that toString hides both tokens.
        LoginInfoV2 login = INTERNAL.login(URL, LoginReq.builder().cloudUserName(email).cloudPassword(PASSWORD)
                .refreshTokenNeeded(true).build());
        assertThat(login.getToken()).isNotEmpty();
        // toString keeps the account id but leaves out the token and refresh token.
        assertThat(login.toString()).contains(login.getAccountId()).doesNotContain(login.getToken(), login.getRefreshToken());
        // A wrong password fails with code -20601, distinct from the -20600 used for an unknown
        // account.
        assertThatThrownBy(() -> INTERNAL.login(URL, LoginReq.builder().cloudUserName(email).cloudPassword("Wrong1!").build()))
                .isInstanceOfSatisfying(CloudException.class, e -> assertThat(e.getErrorCode()).isEqualTo(-20601));

        // Enables MFA type 1 and binds terminal-1, using the terminal-UUID parameter helper from
        // DisableMFAReq.MFAParams.
        INTERNAL.enableMFA(URL, EnableMFAReq.builder().cloudUserName(email).cloudPassword(PASSWORD).mfaType(1)
                .params(DisableMFAReq.MFAParams.constructTerminalUUIDParam("terminal-1")).build());
        GetMFAFeatureStatusResp status = INTERNAL.getMFAFeatureStatus(URL, GetMFAFeatureStatusReq.builder()
                .accountId(login.getAccountId()).terminalUUID("terminal-1").build());
        // Queried from the bound terminal, the feature is enabled and the terminal bound, with
        // type 1 as the only supported type.
        assertThat(List.of(status.getMfaFeatureEnabled(), status.getTerminalBound())).containsExactly(true, true);
        assertThat(status.getSupportedMFATypes()).containsExactly(1);
        // From another terminal: no token yet, an MFA process.
        LoginInfoV2 other = INTERNAL.login(URL, LoginReq.builder().cloudUserName(email).cloudPassword(PASSWORD)
                .terminalUUID("terminal-2").build());
        assertThat(other.getToken()).isNull();
        assertThat(other.getMfaProcessId()).isNotEmpty();
    }

    @Test
    void v2Devices() throws Exception {
        String email = email();
        V1.register(URL, email, null, PASSWORD, "US", null, null, null);
        String accountId = INTERNAL.getAccountInfoByEmail(URL, email).getAccountId();
        // The v1 login token is what the device-token check accepts for dev-1.
        String deviceToken = V1.login(URL, email, PASSWORD).getToken();

        // Devices come back in request order, one entry for each requested id.
        assertThat(INTERNAL.batchGetDeviceInfoForBizCloud(URL, List.of("dev-1", "dev-2"), false).getDeviceList())
                .extracting(GetDeviceInfoForBizCloudResp.DeviceInfoForBiz::getDeviceId).containsExactly("dev-1", "dev-2");
        assertThat(INTERNAL.checkDeviceTokenWithId(URL, CheckDeviceTokenWithIdReq.builder().deviceId("dev-1")
                .deviceToken(deviceToken).build()).getVerifyUrl()).isEqualTo(URL);
        // Among the positional arguments are the account list, the alert text, the app list and 60
        // and 1; the nulls leave the remaining options unset.
        INTERNAL.pushForAppsWithLocale(URL, List.of(accountId), "alert", null, List.of("app"), 60, 1, null);
        assertThat(CLOUD.delivered("pushes")).anyMatch(p -> p.getJSONArray("accountIds").toList().contains(accountId));
        // Pushing to an unknown account id fails with -20600, the same code the cloud uses for a
        // missing account.
        assertThatThrownBy(() -> INTERNAL.pushForAppsWithLocale(URL, List.of("nobody"), "alert", null, List.of("app"), 60, 1,
                null)).isInstanceOfSatisfying(CloudException.class, e -> assertThat(e.getErrorCode()).isEqualTo(-20600));
    }

    @Test
    void v2FirmwareAndRegions() throws Exception {
        // A single requested device yields exactly one entry, which is reported as not updatable.
        assertThat(INTERNAL.checkFwUpdateStatus(URL, List.of("dev-1")).getDeviceList()).singleElement()
                .satisfies(d -> assertThat(List.of(d.getDeviceId(), d.getCanUpdate())).containsExactly("dev-1", false));
        assertThat(INTERNAL.getServiceRegion(URL, "service-1", "EU").getServiceRegion()).isEqualTo("EU");
        assertThat(INTERNAL.getServiceUrl(URL, "EU", "service-1")).isEqualTo(URL);
    }

    /**
     * Only requests that carry an entity can be read; a request without a body fails the cast.
     */
    static String body(HttpUriRequest request) throws IOException {
        return EntityUtils.toString(((HttpEntityEnclosingRequestBase) request).getEntity(), StandardCharsets.UTF_8);
    }

    /**
     * Bridges the client's FutureCallback to a CompletableFuture so tests can wait with a timeout;
     * cancel(false) makes get throw CancellationException.
     */
    static <T> FutureCallback<T> callback(CompletableFuture<T> future) {
        return new FutureCallback<T>() {
            public void completed(T result) { future.complete(result); }
            public void failed(Exception e) { future.completeExceptionally(e); }
            public void cancelled() { future.cancel(false); }
        };
    }
}
