package com.jaltatia.nbu.common.utils;

import java.net.URISyntaxException;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URIBuilder;

public final class HttpRequestUtil {

    private HttpRequestUtil() {
    }

    /**
     * POST to url with its path replaced by path.
     */
    public static HttpPost buildPostReq(String url, String path) throws URISyntaxException {
        return new HttpPost(new URIBuilder(url).setPath(path).build());
    }
}
