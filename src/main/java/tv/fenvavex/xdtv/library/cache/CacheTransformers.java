/*
 * Packs a cache key, a CacheStrategy and a target Type into an ObservableTransformer, so a source
 * Observable can go through compose and come out as a stream of Result objects. Applying the
 * transformer only hands the upstream to strategy.execute, so all caching behaviour is decided by
 * the chosen strategy.
 */
package tv.fenvavex.xdtv.library.cache;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;

import java.lang.reflect.Type;

import tv.fenvavex.xdtv.domain.usecase.Result;

/**
 * 缓存转化器创建器
 */
public class CacheTransformers {

    public static <T> ObservableTransformer<T, Result<T>> createTransformer(String cacheKey, CacheStrategy strategy, Type type) {
        return new CacheTransformer<>(cacheKey, strategy, type);
    }

    private static class CacheTransformer<T> implements ObservableTransformer<T, Result<T>> {

        private String key;
        private CacheStrategy strategy;
        private Type type;

        public CacheTransformer(String key, CacheStrategy cacheStrategy, Type type) {
            this.key = key;
            this.strategy = cacheStrategy;
            this.type = type;
        }

        @Override
        public ObservableSource<Result<T>> apply(Observable<T> upstream) {
            return strategy.execute(key, upstream, type);
        }
    }
}
