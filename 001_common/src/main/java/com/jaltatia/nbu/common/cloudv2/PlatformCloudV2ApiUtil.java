/*
 * Static helpers that build a POST request from a base URL and a path, then send it through a
 * PlatformCloudV2Api with a method name and request object wrapped together.
 */
package com.jaltatia.nbu.common.cloudv2;

import com.jaltatia.nbu.common.cloudv2.entity.WrapPlatformCloudRequestPayload;
import com.jaltatia.nbu.common.exception.CloudException;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URIBuilder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PlatformCloudV2ApiUtil {

    private static final Logger log = LoggerFactory.getLogger(PlatformCloudV2ApiUtil.class);

    private PlatformCloudV2ApiUtil() {
        throw new IllegalStateException("Utility class");
    }

    public static HttpPost constructSpecificRequest(String url, String path) throws URISyntaxException {
        URI uri =
                new URIBuilder(url).setPath(path).build();
        log.trace("uri : {}", uri);
        return new HttpPost(uri);
    }

    public static <T> T tryRequest(PlatformCloudV2Api v2Api, String appServerUrl, String path,
                             String methodName, Object req, Class<T> responseCl)
            throws URISyntaxException, IOException, CloudException {
        // With PlatformCloudV2ApiImpl, methodName is then joined directly onto path, so path must
        // end with whatever separator the method name needs.
        return v2Api.request(constructSpecificRequest(appServerUrl, path),
                new WrapPlatformCloudRequestPayload(methodName, req), responseCl);
    }
}
