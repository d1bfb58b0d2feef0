// Stand-in for the maker's cache component (which no registry serves): in-memory, for running and
// testing this project.
package com.jaltatia.smb.component.cache.memory;

import com.jaltatia.smb.component.cache.api.CacheService;

import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Keeps values in one ConcurrentHashMap per cache name; expiry is checked when a key is read.
 */
public class InMemoryCacheService implements CacheService {

    private static final class Entry {
        private final Object value;
        private final long expireAt;

        private Entry(Object value, long expireAt) {
            this.value = value;
            this.expireAt = expireAt;
        }

        private boolean expired() {
            return System.currentTimeMillis() >= expireAt;
        }
    }

    private final Map<String, Map<String, Entry>> caches = new ConcurrentHashMap<>();

    private Map<String, Entry> cache(String name) {
        return caches.computeIfAbsent(name == null ? "" : name, n -> new ConcurrentHashMap<>());
    }

    private static long expireAt(long timeout, TimeUnit unit) {
        return System.currentTimeMillis() + unit.toMillis(timeout);
    }

    /**
     * The live entry of key, dropping it if it has expired.
     */
    private Entry live(String name, String key) {
        Map<String, Entry> cache = cache(name);
        Entry entry = key == null ? null : cache.get(key);
        if (entry != null && entry.expired()) {
            cache.remove(key, entry);
            return null;
        }
        return entry;
    }

    @Override
    public void set(String name, String key, Object value, long timeout, TimeUnit unit) {
        cache(name).put(key, new Entry(value, expireAt(timeout, unit)));
    }

    @Override
    public Object get(String name, String key, Class<?> clazz) {
        Entry entry = live(name, key);
        return entry != null && (clazz == null || clazz.isInstance(entry.value)) ? entry.value : null;
    }

    @Override
    public boolean deleteKey(String name, String key) {
        return live(name, key) != null && cache(name).remove(key) != null;
    }

    @Override
    public boolean expireKey(String name, String key, long timeout, TimeUnit unit) {
        Entry entry = live(name, key);
        return entry != null
                && cache(name).replace(key, entry, new Entry(entry.value, expireAt(timeout, unit)));
    }

    @Override
    public Stream<String> getKeysByPattern(String name, String pattern) {
        Pattern compiled = Pattern.compile(Arrays.stream(pattern.split("\\*", -1))
                .map(Pattern::quote).collect(Collectors.joining(".*")), Pattern.DOTALL);
        // Collected first so that callers may change the cache while consuming the keys.
        return cache(name).keySet().stream()
                .filter(key -> compiled.matcher(key).matches() && live(name, key) != null)
                .collect(Collectors.toList()).stream();
    }
}
