/*
 * Runs the cloud client libraries against one server URL. A one-region monitor points at that URL,
 * and the v1, internal, OAuth and v2 clients share one HttpClientMgmt. Each call passes through
 * step, which prints the result or the exception and turns a failure into null. Register runs
 * before login, and login's token and accountId feed the later calls; a failed login leaves them
 * null, so those calls print errors instead. The salt is set before the masking step, and the
 * monitor is destroyed before the JVM exits.
 */
package com.jaltatia.nbu.examples;

import ch.qos.logback.classic.Level;
import ch.qos.logback.classic.Logger;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.jaltatia.nbu.common.cloud.api.AppServerApi;
import com.jaltatia.nbu.common.cloud.api.AppServerInternalApi;
import com.jaltatia.nbu.common.cloud.api.OAuthServerApi;
import com.jaltatia.nbu.common.cloud.api.impl.AppServerApiImpl;
import com.jaltatia.nbu.common.cloud.api.impl.AppServerInternalApiImpl;
import com.jaltatia.nbu.common.cloud.api.impl.OAuthServerApiImpl;
import com.jaltatia.nbu.common.cloud.entity.LoginInfo;
import com.jaltatia.nbu.common.cloud.entity.SubAccountEvtInfo;
import com.jaltatia.nbu.common.cloud.monitor.RegionUrlMonitor;
import com.jaltatia.nbu.common.cloud.monitor.TpCloudUrlDO;
import com.jaltatia.nbu.common.cloud.monitor.impl.RegionUrlMonitorImpl;
import com.jaltatia.nbu.common.cloudv2.AppServerInternalV2Api;
import com.jaltatia.nbu.common.cloudv2.PlatformCloudV2ApiImpl;
import com.jaltatia.nbu.common.cloudv2.entity.GetDeviceInfoBySnReq;
import com.jaltatia.nbu.common.cloudv2.entity.request.CheckPasswordReq;
import com.jaltatia.nbu.common.cloudv2.entity.request.LoginReq;
import com.jaltatia.nbu.common.cloudv2.impl.AppServerInternalV2ApiImpl;
import com.jaltatia.nbu.common.cloudv2.security.PlatformCloudKeyConfig;
import com.jaltatia.nbu.common.httpclient.mgmt.DefaultHttpClientMgmt;
import com.jaltatia.nbu.common.httpclient.mgmt.HttpClientMgmt;
import com.jaltatia.nbu.common.pii.strategy.SHA256Strategy;
import com.jaltatia.nbu.common.pii.utils.PIIJacksonUtil;

import java.util.List;
import java.util.concurrent.Callable;

import org.slf4j.LoggerFactory;

/**
 * Jobs 13-21, a caller of the libraries: builds the v1, OAuth and v2 platform cloud clients as the
 * service does, registers and logs in an account, makes one call of each job and prints each parsed
 * result (or the error the library gives), then one @PII object as PIIJacksonUtil masks it.
 * Arguments: the cloud URL, an email and a password.
 */
public final class CloudLibrariesExample {

    /**
     * FAIL_ON_EMPTY_BEANS is off so a result with no serializable properties prints as {} instead
     * of throwing inside step, which would print it as an error.
     */
    private static final ObjectMapper JSON = new ObjectMapper().disable(SerializationFeature.FAIL_ON_EMPTY_BEANS);

    private CloudLibrariesExample() {
    }

    public static void main(String[] args) throws Exception {
        // Exit status 2 on a wrong argument count; main goes no further.
        if (args.length != 3) {
            System.err.println("Arguments: cloudUrl email password");
            System.exit(2);
        }
        ((Logger) LoggerFactory.getLogger(Logger.ROOT_LOGGER_NAME)).setLevel(Level.WARN); // no wire logs
        String url = args[0];
        String email = args[1];
        String password = args[2];
        HttpClientMgmt httpClientMgmt = new DefaultHttpClientMgmt();
        // One region whose server and internal URLs are both the given URL, so the monitor knows
        // no other address.
        TpCloudUrlDO region = new TpCloudUrlDO();
        region.setServerUrls(List.of(url));
        region.setInternalServerUrl(url);
        RegionUrlMonitor regionUrlMonitor = new RegionUrlMonitorImpl(httpClientMgmt.sync(), List.of(region));
        AppServerApi appServerApi = new AppServerApiImpl(httpClientMgmt, regionUrlMonitor);
        AppServerInternalApi internalApi = new AppServerInternalApiImpl(httpClientMgmt, regionUrlMonitor);
        OAuthServerApi oAuthServerApi = new OAuthServerApiImpl(httpClientMgmt, regionUrlMonitor);
        // The key settings that the service uses with the stand-in (platform-cloud.key in application.yml).
        PlatformCloudKeyConfig key = new PlatformCloudKeyConfig();
        key.setAccessKey("local-access-key");
        key.setSecret("local-secret");
        // The v2 client wraps PlatformCloudV2ApiImpl, which gets the key; the v1, internal and
        // OAuth clients get the region monitor instead.
        AppServerInternalV2Api v2Api = new AppServerInternalV2ApiImpl(new PlatformCloudV2ApiImpl(httpClientMgmt, key));

        step("13 register", () -> {
            // If registering fails, as with an email already taken, step prints the error and the
            // run still goes on to log in.
            appServerApi.register(url, email, null, password, "US", null, null, null);
            return "registered";
        });
        LoginInfo login = step("13 login", () -> appServerApi.login(url, email, password));
        // step returns null on failure, hence these null checks.
        String token = login == null ? null : login.getToken();
        String accountId = login == null ? null : login.getAccountId();
        step("13 account info (v1)", () -> appServerApi.getAccountInfoV2(url, token, email));
        step("13 region monitor: URL for " + url, () -> regionUrlMonitor.getInternalUrl(url));
        step("14 account info by email (v2)", () -> v2Api.getAccountInfoByEmail(url, email));
        // Fixed example ids name a device and client the server need not know; whatever comes
        // back, or the error, is printed.
        step("16 device info", () -> internalApi.getDeviceInfo(url, "example-device"));
        step("17 subscribe account events", () -> {
            SubAccountEvtInfo subscription = new SubAccountEvtInfo();
            subscription.setAccountId(accountId);
            subscription.setEvents(List.of("accountUpdated"));
            return internalApi.subscribeAccountEvents(url, List.of(subscription));
        });
        step("18 OAuth auth code", () -> oAuthServerApi.getAuthCodeByToken(url, token, "example-client"));
        step("19 login (v2)", () -> v2Api.login(url, LoginReq.builder().cloudUserName(email).cloudPassword(password)
                .build()));
        step("20 device by serial number", () -> v2Api.getDeviceInfoBySn(url, GetDeviceInfoBySnReq.builder()
                .sn("example-sn").build()));
        step("21 region codes", () -> v2Api.getAllRegionCodeInfo(url));
        // Set before step 15, which masks a request holding the email and password.
        SHA256Strategy.initInstance("example-salt"); // the caller's salt for @PII(strategy = HASH)
        step("15 masked", () -> PIIJacksonUtil.parseToStr(CheckPasswordReq.builder().cloudUserName(email)
                .cloudPassword(password).build()));
        regionUrlMonitor.destroy();
        // Exit status 0 once every step has run, failed or not.
        System.exit(0);
    }

    /**
     * Calls one job; a String result prints as it is, anything else as JSON. Any exception, from
     * the call or from writing the JSON, prints as its toString and yields null. So a call that
     * succeeded but could not be printed also returns null.
     */
    private static <T> T step(String name, Callable<T> call) {
        try {
            T result = call.call();
            System.out.println(name + ": " + (result instanceof String ? result : JSON.writeValueAsString(result)));
            return result;
        } catch (Exception e) {
            System.out.println(name + ": " + e);
            return null;
        }
    }
}
