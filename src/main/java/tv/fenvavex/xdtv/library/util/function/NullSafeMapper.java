package tv.fenvavex.xdtv.library.util.function;

/**
 * 双空配准, 确保安全映射
 */
public class NullSafeMapper {


    /** 仅当 T 与函数映射都不为空时, 才应用映射 */
    public static <T, R> R mapIfNonNull(T t, Function<T, R> mapper) {
        // Returns null without calling mapper when either t or mapper is null.
        return t != null && mapper != null ? mapper.apply(t) : null;
    }
}
