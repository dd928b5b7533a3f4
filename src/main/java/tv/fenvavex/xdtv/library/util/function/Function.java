package tv.fenvavex.xdtv.library.util.function;

/**
 * 映射函数
 */
public interface Function <T, R> {

    /**
     * 对给定对象进行任意处理, 并返回处理后的结果
     *
     * @param t 目标对象
     */
    R apply(T t );
}
