/*
 * Supplies an RxJava error callback that only logs the throwable's toString through Logger2 under
 * the "consumer" tag; subclasses can override logError to change that.
 */
package tv.fenvavex.xdtv.mvp.common;

import io.reactivex.functions.Consumer;
import tv.fenvavex.xdtv.library.util.Logger2;

public class ErrorConsumer implements Consumer<Throwable> {
    @Override
    public void accept(Throwable throwable) throws Exception {
        logError(throwable);
    }

    public void logError(Throwable throwable) throws Exception {
        Logger2.info("consumer", "ErrorConsumer accept: " + throwable.toString());
    }
}
