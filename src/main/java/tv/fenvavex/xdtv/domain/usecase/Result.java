/*
 * Wraps either data or an error, tagged with whether it came from the network or the cache; the
 * constructor used decides which of the two stays null.
 */
package tv.fenvavex.xdtv.domain.usecase;

/**
 * 请求结果 从服务器还是从缓存
 */
public class Result<T> {
    public enum Source {
        NET,
        CACHE
    }

    public Source source;

    public T data;

    public Throwable error;

    public Result(Source source, T data) {
        this.source = source;
        this.data = data;
    }

    public Result(Source source, Throwable error) {
        this.source = source;
        this.error = error;
    }
}
