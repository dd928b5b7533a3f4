package tv.fenvavex.xdtv.domain.usecase;

import tv.fenvavex.xdtv.library.util.DebugLog;

/**
 * 统一处理服务器错误的Subscriber
 */
public abstract class DefaultSubscriber<T> extends ErrorToastSubscriber<T> {

    /**
     * Set when a Result carrying an error arrives, so the later completion call skips onSuccess.
     */
    protected boolean errorHandled = false;

    public abstract void onSuccess();

    public abstract void onResult(T result);

    /**
     * A Result with a non-null error is routed to onError and never reaches onResult. Every other value,
     * including a Result without an error, goes to onResult.
     */
    @Override
    public void onNext(T t) {
        if (t instanceof Result && ((Result) t).error != null) {
            errorHandled = true;
            onError(((Result) t).error);

        } else {
            onResult(t);
        }
    }

    /**
     * onSuccess runs only when no error Result was seen. The flag is reset here so that reuse
     * starts clean.
     */
    @Override
    public void onComplete() {
        if (errorHandled) {//如果错误处理过了
            errorHandled = false;

        } else {//成功
            onSuccess();
        }
    }

    @Override
    public void onError(Throwable e) {
        DebugLog.error(e.getMessage());
        super.onError(e);
    }
}
