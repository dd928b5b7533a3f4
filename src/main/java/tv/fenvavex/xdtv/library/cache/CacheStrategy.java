package tv.fenvavex.xdtv.library.cache;

import com.google.common.base.Optional;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

import java.lang.reflect.Type;

import tv.fenvavex.xdtv.domain.usecase.Result;

/**
 * 缓存策略
 */
public enum CacheStrategy {
    /**
     * Only read from cache, On error return result with error
     * 只读缓存,读取错误的时候返回错误的Result
     */
    onlyCache {
        // No network call is made, and upstream is ignored.
        @Override
        public <T> Observable<Result<T>> execute(String key, Observable<T> upstream, Type type) {
            return loadCache(key, type);
        }
    },
    /**
     * Only read from NetWork, and not save to cache. On network error return result with error
     * 只从网络获取数据, 并且不缓存到本地. 加载网络错误时, 返回带有错误的Result
     */
    onlyNet {
        @Override
        public <T> Observable<Result<T>> execute(String key, Observable<T> upstream, Type type) {
            // false means results are returned but never written to cache.
            return loadNet(key, upstream, false);
        }
    },
    /**
     * Only read from NetWork, and save data to cache. On network error return result with error
     * 只从网络加载数据, 并且将数据缓存到本地, 网路错误的返回带有错误的Result
     */
    onlyNetAndSaveCache {
        @Override
        public <T> Observable<Result<T>> execute(String key, Observable<T> upstream, Type type) {
            return loadNet(key, upstream, true);
        }
    },
    /**
     * Read both cache and net, data from net is saved to cache.<br>
     * Results with neither data nor error (e.g. no cache) are filtered out.<br>
     * 同时读取缓存和网络, 网络数据会存到缓存。<br>
     * 既没有数据也没有错误的Result(例如没有缓存)会被过滤掉。
     */
    cacheAndNet {
        @Override
        public <T> Observable<Result<T>> execute(String key, Observable<T> upstream, Type type) {
            // Cache and network results share one stream. Each Result records its Source, so
            // subscribers can tell them apart.
            return Observable.merge(
                    this.<T>loadCache(key, type),
                    loadNet(key, upstream, true)
            ).filter(new Predicate<Result<T>>() {
                @Override
                public boolean test(Result<T> result) throws Exception {
                    // Drops Results carrying neither data nor error, such as a cached entry that
                    // parsed to null.
                    return result != null && (result.data != null || result.error != null);
                }
            });
        }
    };

    public abstract <T> Observable<Result<T>> execute(String key, Observable<T> upstream, Type type);

    /**
     * Errors become a single CACHE Result holding the error instead of failing the stream. A miss
     * emits nothing.
     */
    protected <T> Observable<Result<T>> loadCache(String key, Type type) {
        return CacheManager.getInstance().<T>loadFromCache(key, type)
                .map(new Function<Optional<T>, Result<T>>() {
                    @Override
                    public Result<T> apply(Optional<T> integerOptional) throws Exception {
                        // An absent Optional becomes a Result with null data.
                        return new Result<>(
                                Result.Source.CACHE,
                                integerOptional.isPresent() ? integerOptional.get() : null
                        );
                    }
                })
                .onErrorResumeNext(new Function<Throwable, ObservableSource<? extends Result<T>>>() {
                    @Override
                    public ObservableSource<? extends Result<T>> apply(Throwable e) throws Exception {
                        return Observable.just(new Result<T>(Result.Source.CACHE, e));
                    }
                });
    }

    /**
     * An error ends the stream with one NET Result holding that error.
     */
    protected <T> Observable<Result<T>> loadNet(final String key, Observable<T> upstream, final boolean saveToCache) {
        return upstream.map(new Function<T, Result<T>>() {
            @Override
            public Result<T> apply(T t) throws Exception {
                // Saving runs inside map, before the Result is emitted. Anything it throws becomes
                // a NET error Result.
                if (saveToCache) {
                    CacheManager.getInstance().saveToCache(key, t);    // 存到缓存
                }
                return new Result<>(Result.Source.NET, t);
            }
        }).onErrorResumeNext(new Function<Throwable, ObservableSource<? extends Result<T>>>() {
            @Override
            public ObservableSource<? extends Result<T>> apply(Throwable e) throws Exception {
                return Observable.just(new Result<T>(Result.Source.NET, e));
            }
        });
    }

}
