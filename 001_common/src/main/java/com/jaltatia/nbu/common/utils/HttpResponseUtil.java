/*
 * Static helpers that read the status code and UTF-8 body of an Apache HttpClient response, and
 * that tell a connect timeout apart from other IO failures.
 */
package com.jaltatia.nbu.common.utils;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.util.EntityUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class HttpResponseUtil {
    private static final Logger log = LoggerFactory.getLogger(HttpResponseUtil.class);

    private HttpResponseUtil() {
    }

    public static int getStatusCode(HttpResponse response) {
        return response.getStatusLine().getStatusCode();
    }

    /**
     * Body as UTF-8 text; null when there is no body or it cannot be read.
     */
    public static String getContent(HttpResponse response) {
        if (response.getEntity() == null) {
            return null;
        }
        try {
            // This consumes the entity stream. A second call on a non-repeatable entity fails to
            // read it, which is caught below and gives null.
            return EntityUtils.toString(response.getEntity(), "UTF-8");
        } catch (IOException e) {
            log.warn("Read response failed ({})", e.toString());
            return null;
        }
    }

    /**
     * True only for ConnectTimeoutException. Read timeouts such as SocketTimeoutException are not
     * that type and give false.
     */
    public static boolean isConnTimeout(IOException e) {
        return e instanceof ConnectTimeoutException;
    }
}
