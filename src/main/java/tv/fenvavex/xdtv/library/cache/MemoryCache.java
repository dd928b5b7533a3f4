/*
 * Holds strings in an Android LruCache, which evicts the least recently used key once the limit is
 * passed.
 */
package tv.fenvavex.xdtv.library.cache;

import android.support.v4.util.LruCache;

/**
 * 使用 LruCache 实现的内存缓存
 */
public class MemoryCache implements CacheStore {

    /**
     * sizeOf is not overridden, so each entry counts as 1 and the limit is 1024 * 1024 * 4 =
     * 4,194,304 entries, not bytes.
     */
    private LruCache<String, String> cache = new LruCache<String, String>(1024 * 1024 * 4);

    @Override
    public String get(String key) {
        return cache.get(key);
    }

    @Override
    public void put(String key, String value) {
        cache.put(key, value);
    }
}
