/*
 * Generic RxJava consumer that logs each emitted item through Logger2, printing "t is null"
 * instead of failing when an item is null.
 */
package tv.fenvavex.xdtv.mvp.common;

import io.reactivex.functions.Consumer;
import tv.fenvavex.xdtv.library.util.Logger2;

public class LogConsumer<T>  implements Consumer<T> {
    @Override
    public void accept(T t) throws Exception {
        Logger2.info("consumer","accept: "+(t==null?"t is null":t.toString()));
    }
}
