/*
 * Adjusts outgoing HTTP calls made through the shared HttpRequestHandler hook. protocol copies the
 * X-Forwarded-For header from the servlet request bound to the current thread onto the outgoing
 * request, and url adds a bizCloudType query parameter.
 */
package com.jaltatia.nbu.idm.platformcloud;

import com.jaltatia.nbu.common.httpclient.handler.HttpRequestHandler;

import java.net.URISyntaxException;

import javax.servlet.http.HttpServletRequest;

import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.utils.URIBuilder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * Cloud http request handler.
 */
@Component
public class CloudHttpRequestHandler implements HttpRequestHandler {

    private static final Logger log = LoggerFactory.getLogger(CloudHttpRequestHandler.class);

    @Override
    public HttpUriRequest protocol(HttpUriRequest request) {
        // Null when no web request is bound to this thread, in which case the request goes out
        // unchanged without a log line.
        ServletRequestAttributes attributes = (ServletRequestAttributes) RequestContextHolder.getRequestAttributes();
        if (null != attributes) {
            HttpServletRequest httpServletRequest = attributes.getRequest();

            String forwardIp = httpServletRequest.getHeader("X-Forwarded-For");
            if (null != forwardIp) {
                // addHeader appends, so a header already present on the outgoing request is kept
                // alongside the copied one.
                request.addHeader("X-Forwarded-For", forwardIp);
            } else {
                log.warn("No '{}' in request", "X-Forwarded-For");
            }
        }
        return request;
    }

    @Override
    public String url(String oldUrl) {
        try {
            // A url with query a=1 comes back with query a=1&bizCloudType=smb_dmps_local; the
            // parameter is added, not replaced, if already present.
            return new URIBuilder(oldUrl).addParameter("bizCloudType", "smb_dmps_local").build().toString();
        } catch (URISyntaxException e) {
            // A url that cannot be parsed is returned unchanged, so the call proceeds without the
            // parameter.
            log.error("Unable to add info into url ({} {})", oldUrl, e);
        }
        return oldUrl;
    }
}
