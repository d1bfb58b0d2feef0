package com.jaltatia.nbu.idm.common.ratelimit;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * Limits the requests of one user to one endpoint to flow-limit.max-requests within
 * flow-limit.window-secs; a limit of 0 or less turns the check off.
 */
@Component
public class FlowLimiter {

    @Autowired
    private RateLimiter rateLimiter;

    /**
     * A value of 0 or less skips the cache entirely.
     */
    @Value("${flow-limit.max-requests:1000}")
    private int maxRequests;

    @Value("${flow-limit.window-secs:60}")
    private long windowSecs;

    /**
     * @param uri the matched route pattern, null for in-process calls, which share one count
     * @return false when the user has reached the limit for uri
     */
    public boolean acquire(String userId, String uri) {
        // Example: user u1 on /roles gives key flow:u1:/roles, and a null uri gives flow:u1:null.
        return maxRequests <= 0
                || rateLimiter.acquire("flow:" + userId + ":" + uri, maxRequests, windowSecs) != -1;
    }
}
