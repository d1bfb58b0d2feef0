/*
 * Wires the platform cloud clients into Spring from one shared HTTP client manager, which Spring
 * creates first and destroys at shutdown. The region monitor is built from a list loaded from a
 * file, and both app server APIs share that monitor for their requests. The v2 API, the app server
 * API and the internal API all get the same injected HttpRequestHandler as their before-request
 * hook. Spring builds beans in dependency order, so the manager comes before the monitor and the
 * monitor comes before the two app server APIs.
 */
package com.jaltatia.nbu.idm.platformcloud.config;

import com.jaltatia.nbu.common.cloud.api.AppServerApi;
import com.jaltatia.nbu.common.cloud.api.AppServerInternalApi;
import com.jaltatia.nbu.common.cloud.api.impl.AppServerApiImpl;
import com.jaltatia.nbu.common.cloud.api.impl.AppServerInternalApiImpl;
import com.jaltatia.nbu.common.cloud.monitor.RegionUrlMonitor;
import com.jaltatia.nbu.common.cloud.monitor.TpCloudUrlDO;
import com.jaltatia.nbu.common.cloud.monitor.impl.RegionUrlMonitorImpl;
import com.jaltatia.nbu.common.cloudv2.PlatformCloudV2Api;
import com.jaltatia.nbu.common.cloudv2.PlatformCloudV2ApiImpl;
import com.jaltatia.nbu.common.httpclient.handler.HttpRequestHandler;
import com.jaltatia.nbu.common.httpclient.mgmt.DefaultHttpClientMgmt;
import com.jaltatia.nbu.common.httpclient.mgmt.HttpClientMgmt;
import com.jaltatia.nbu.common.utils.JacksonUtil;
import com.jaltatia.nbu.idm.common.util.SpringFileReaderUtil;

import java.io.IOException;
import java.util.List;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class PlatformCloudConfig {

    @Bean
    public PlatformCloudV2Api platformCloudV2Api(HttpRequestHandler handler,
            HttpClientMgmt httpClientMgmt, PlatformCloudProps platformCloudProps) {
        // The key settings come from the nested key block of PlatformCloudProps.
        PlatformCloudV2Api platformCloudV2Api = new PlatformCloudV2ApiImpl(httpClientMgmt,
                platformCloudProps.getKey());
        platformCloudV2Api.setBeforeRequest(handler);
        return platformCloudV2Api;
    }

    /**
     * Spring calls destroy on this one manager at shutdown, and every client built here shares it.
     */
    @Bean(destroyMethod = "destroy")
    public HttpClientMgmt httpClientMgmt() {
        return new DefaultHttpClientMgmt();
    }

    @Bean(destroyMethod = "destroy")
    public RegionUrlMonitor regionUrlMonitor(HttpClientMgmt httpClientMgmt,
            PlatformCloudProps cloudProps) throws IOException {
        // Reads the file named by regionMonitorPath and converts its data to a list of
        // TpCloudUrlDO. An IOException here fails creation of this bean and of every API that
        // depends on it.
        List<TpCloudUrlDO> tpCloudUrlDOs = JacksonUtil
                .convertToList(SpringFileReaderUtil.getFileData(cloudProps.getRegionMonitorPath()),
                        TpCloudUrlDO.class);
        // The monitor gets the manager's synchronous client rather than the manager itself.
        return new RegionUrlMonitorImpl(httpClientMgmt.sync(), tpCloudUrlDOs);
    }

    @Bean
    public AppServerApi appServerApi(HttpRequestHandler handler,
            HttpClientMgmt httpClientMgmt, RegionUrlMonitor regionUrlMonitor) {
        // Uses the same monitor instance as appServerInternalApi.
        AppServerApi appServerApi = new AppServerApiImpl(httpClientMgmt, regionUrlMonitor);
        appServerApi.setBeforeRequest(handler);
        return appServerApi;
    }

    @Bean
    public AppServerInternalApi appServerInternalApi(HttpRequestHandler handler,
            HttpClientMgmt httpClientMgmt, RegionUrlMonitor regionUrlMonitor) {
        AppServerInternalApi api = new AppServerInternalApiImpl(httpClientMgmt, regionUrlMonitor);
        api.setBeforeRequest(handler);
        return api;
    }
}
