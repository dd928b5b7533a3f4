/*
 * String-to-string get and put contract implemented by the disk and memory stores that
 * CacheManager writes to.
 */
package tv.fenvavex.xdtv.library.cache;

/**
 * 缓存管理
 */
public interface CacheStore {

    String get(String key);

    void put(String key, String value);
}
