/*
 * Keeps objects as JSON strings in two CacheStore layers, one on disk and one in memory, behind a
 * lazily created singleton. saveToCache hashes the key to MD5 hex, turns the value into JSON with
 * Gson and writes the same string to both stores. loadFromCache hashes the key the same way and
 * reads the disk store first. It falls back to memory, copies a memory hit back to disk, and then
 * parses the JSON into the requested Type. Both stores are shared by every caller of getInstance,
 * so a key saved once is visible to later loads.
 */
package tv.fenvavex.xdtv.library.cache;

import android.text.TextUtils;

import com.google.common.base.Optional;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.lang.reflect.Type;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 缓存管理
 */
public class CacheManager {

    private CacheStore diskCache = new DiskCache();
    private CacheStore memoryCache = new MemoryCache();

    private CacheManager() {
    }

    /**
     * Holder idiom: the JVM builds INSTANCE once, on the first call to getInstance, under
     * class-initialization locking.
     */
    private static class SingletonHolder {
        private static final CacheManager INSTANCE = new CacheManager();
    }

    public static CacheManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * 将对象保存到缓存
     *
     * @param key   缓存标志
     * @param value 值
     * @param <T>   对象类型
     */
    public <T> void saveToCache(String key, T value) {
        // A null or empty key makes the whole call a no-op, so nothing reaches either store.
        if (!TextUtils.isEmpty(key)) {
            key = md5Key(key);
            TypeToken<T> tTypeToken = new TypeToken<T>() {
            };
            String json = toJson(value, tTypeToken.getType());

            // 存到磁盘
            diskCache.put(key, json);

            // 存到内存
            memoryCache.put(key, json);
        }
    }

    /**
     * 读取缓存
     *
     * @param key 缓存标志
     * @param <T> 对象类型
     * @return 对象观察者
     */
    public <T> Observable<Optional<T>> loadFromCache(final String key, final Type type) {
        // The lookup runs on each subscription, not when this method is called. It emits at most
        // one Optional and then completes, or completes with no item when the key is empty or
        // neither store holds a non-empty string. A Gson parse failure reaches the subscriber as
        // onError.
        return Observable.create(new ObservableOnSubscribe<Optional<T>>() {
            @Override
            public void subscribe(ObservableEmitter<Optional<T>> e) throws Exception {
                if (TextUtils.isEmpty(key)) {
                    e.onComplete();
                } else {
                    String uniquKey = md5Key(key);
                    String json = diskCache.get(uniquKey);
                    if (TextUtils.isEmpty(json)) {
                        json = memoryCache.get(uniquKey);
                        if (!TextUtils.isEmpty(json)) {
                            diskCache.put(uniquKey, json); // 放到磁盘缓存
                        }
                    }

                    if (TextUtils.isEmpty(json)) {
                        e.onComplete();
                    } else {
                        T data = fromJson(json, type);
                        // fromNullable covers JSON that parses to null, such as the text null,
                        // which gives an absent Optional instead of a crash.
                        e.onNext(Optional.fromNullable(data));
                        e.onComplete();
                    }
                }
            }
        });
    }

    private <T> String toJson(T value, Type type) {
        return new Gson().toJson(value, type);
    }

    private <T> T fromJson(String json, Type type) {
        return new Gson().fromJson(json, type);
    }

    /**
     * MD5摘要, 不可用时使用 hashCode
     *
     * @return 结果字符串
     */
    private String md5Key(String source) {
        String result;
        try {
            // Example: any key, however long, becomes 16 digest bytes and so, after toHex, a
            // 32-character lowercase hex string usable as a file-safe store key.
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(source.getBytes());
            result = toHex(digest.digest());
        } catch (NoSuchAlgorithmException e) {
            result = String.valueOf(source.hashCode());
        }

        return result;
    }

    private String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            // Masking maps a negative byte into 0..255, so -1 becomes 255 and prints as ff. A
            // one-digit result such as 0x0a printing as a gets a leading 0, so every byte adds
            // exactly two characters.
            String temp = Integer.toHexString(0xff & bytes[i]);
            if (temp.length() == 1) {
                sb.append('0');
            }
            sb.append(temp);
        }

        return sb.toString();
    }
}
