// Stand-in for the maker's cache component (which no registry serves): in-memory, for running and
// testing this project. Only the members this project calls are declared.
package com.jaltatia.smb.component.cache.api;

import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

/**
 * Named caches of keyed values, each key with its own expiry.
 */
public interface CacheService {

    /**
     * Stores value under key in cache name; it expires after timeout in unit.
     */
    void set(String name, String key, Object value, long timeout, TimeUnit unit);

    /**
     * The value under key, or null when it is missing, expired or not of type clazz.
     */
    Object get(String name, String key, Class<?> clazz);

    /**
     * Removes key; true if a live value was removed.
     */
    boolean deleteKey(String name, String key);

    /**
     * Sets a new expiry on an existing key; false if the key is missing or expired.
     */
    boolean expireKey(String name, String key, long timeout, TimeUnit unit);

    /**
     * Live keys of cache name matching pattern, where '*' stands for any run of characters.
     */
    Stream<String> getKeysByPattern(String name, String pattern);
}
