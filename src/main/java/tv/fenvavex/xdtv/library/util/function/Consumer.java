package tv.fenvavex.xdtv.library.util.function;

/**
 * 消费者
 *
 * @param <T> 消费对象类型
 */
public interface Consumer <T> {

    /** 对给定对象进行消费, 用于仅仅消费, 无需产生消费对象的情况 */
    void accept(T t);
}
