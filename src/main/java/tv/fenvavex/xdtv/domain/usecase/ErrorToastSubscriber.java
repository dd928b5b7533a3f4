/*
 * Base RxJava observer that turns known failures into toasts. onNext and onComplete do nothing,
 * and onError picks a message by exception type. Subclasses such as DefaultSubscriber override
 * these callbacks and call super.onError to keep the toasts.
 */
package tv.fenvavex.xdtv.domain.usecase;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.data.exception.AuthException;
import tv.fenvavex.xdtv.data.exception.ServerCodeException;
import tv.fenvavex.xdtv.data.exception.ServerMessageException;
import tv.fenvavex.xdtv.library.util.ToastUtils;

/**
 * 错误统一拦截的subscriber
 */
public class ErrorToastSubscriber<T> extends io.reactivex.observers.DisposableObserver<T> {

    @Override
    public void onNext(T t) {

    }

    @Override
    public void onComplete() {

    }

    @Override
    public void onError(Throwable e) {
        // 网络请求 自定义错误
        if (e instanceof ServerCodeException) {
            ToastUtils.showText((((ServerCodeException) e).getMsg()));

        } else if (e instanceof ServerMessageException) {
            ToastUtils.showText((((ServerMessageException) e).getMsg()));

        } else if (e instanceof AuthException) {
            // 登录失效不提示

        } else if (e instanceof SocketTimeoutException || e instanceof ConnectException || e instanceof UnknownHostException) {
            // Timeouts, refused connections and unresolved hosts share one string resource; any
            // other exception type falls through and shows no toast.
            ToastUtils.show(R.string.ed);
        }

    }
}
