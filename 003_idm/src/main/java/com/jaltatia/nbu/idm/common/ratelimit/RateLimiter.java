package com.jaltatia.nbu.idm.common.ratelimit;

import com.jaltatia.nbu.idm.common.config.CacheContextProps;
import com.jaltatia.smb.component.cache.api.CacheService;

import java.util.concurrent.TimeUnit;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Counts attempts per key in the cache within a window that starts at the first attempt and lasts
 * windowSecs, so counts are shared by every request handled by this process.
 */
@Component
public class RateLimiter {

    @Autowired
    private CacheContextProps cacheProps;

    @Autowired
    private CacheService cacheService;

    /**
     * Counts one more attempt for key.
     *
     * @return the attempts counted in the current window including this one, or -1 when
     *         maxRetryTimes had already been reached, in which case nothing is counted
     */
    public synchronized long acquire(String key, int maxRetryTimes, long windowSecs) {
        String cacheKey = this.getKey(key);
        long now = System.currentTimeMillis();
        // {count, end of window in ms}
        long[] counter = (long[]) cacheService.get(cacheProps.getName(), cacheKey, long[].class);
        // A missing entry starts a new window. With windowSecs 60 it ends at now + 60000 ms.
        if (counter == null) {
            counter = new long[] {0, now + TimeUnit.SECONDS.toMillis(windowSecs)};
        }
        // A full window is refused without a write, so the entry still expires at its original
        // end.
        if (counter[0] >= maxRetryTimes) {
            return -1;
        }
        // The window end is carried over, so later attempts never extend the window.
        counter = new long[] {counter[0] + 1, counter[1]};
        // The ttl is the time left in the window, for example 59000 ms one second after the start.
        // The minimum of 1 ms keeps the ttl positive at the very end.
        cacheService.set(cacheProps.getName(), cacheKey, counter,
                Math.max(1, counter[1] - now), TimeUnit.MILLISECONDS);
        return counter[0];
    }

    /**
     * Forgets the attempts counted for key.
     */
    public void clear(String key) {
        cacheService.deleteKey(cacheProps.getName(), this.getKey(key));
    }

    private String getKey(String key) {
        return cacheProps.getKeyPrefix().concat(":rate_limit:").concat(key);
    }
}
