/*
 * Static helpers for POST calls to the v2 platform cloud API. constructSpecificRequest builds the
 * POST target, and tryRequest wraps the method name and request object in a payload and sends it
 * through the given PlatformCloudV2Api. tryRequest converts CloudException, IOException and
 * URISyntaxException into CombinedPlatformCloudException, so callers handle one checked type.
 */
package com.jaltatia.nbu.idm.platformcloud;

import com.jaltatia.nbu.common.cloudv2.PlatformCloudV2Api;
import com.jaltatia.nbu.common.cloudv2.entity.WrapPlatformCloudRequestPayload;
import com.jaltatia.nbu.common.exception.CloudException;
import com.jaltatia.nbu.idm.exception.CombinedPlatformCloudException;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URIBuilder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PlatformCloudV2ApiUtil {

    private static final Logger log = LoggerFactory.getLogger(PlatformCloudV2ApiUtil.class);

    /**
     * Throwing here also blocks instantiation through reflection.
     */
    private PlatformCloudV2ApiUtil() {
        throw new IllegalStateException("Utility class");
    }

    /**
     * setPath replaces any path already in the url, keeping scheme, host and query; a base url
     * with path /a and a path argument /b gives the same host with path /b.
     */
    public static HttpPost constructSpecificRequest(String url, String path) throws URISyntaxException {
        URI uri = new URIBuilder(url)
                .setPath(path)
                .build();
        log.trace("api : {}", uri);
        return new HttpPost(uri);
    }

    /**
     * Returns the response deserialized as responseCl; a malformed url fails here as
     * CombinedPlatformCloudException before anything is sent.
     */
    public static <T> T tryRequest(PlatformCloudV2Api v2Api, String appServerUrl, String path, String methodName,
                                   Object req, Class<T> responseCl) throws CombinedPlatformCloudException {
        try {
            return v2Api.request(constructSpecificRequest(appServerUrl, path), new WrapPlatformCloudRequestPayload(methodName, req),
                    responseCl);
        } catch (CloudException | IOException | URISyntaxException e) {
            throw new CombinedPlatformCloudException(e);
        }
    }
}
