/*
 * RxJava transformer, used with compose, that subscribes on the shared ExecutorHolder executor and
 * delivers results on the Android main thread.
 */
package tv.fenvavex.xdtv.library.rx.transform;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import tv.fenvavex.xdtv.data.executor.ExecutorHolder;

/**
 * 统一设置订阅与观察的线程调度
 */

public class SchedulerTransformer<T> implements ObservableTransformer<T, T> {
    @Override
    public ObservableSource<T> apply(Observable<T> upstream) {
        // subscribeOn moves the upstream work onto the executor. observeOn then sends each
        // emission to the main thread for the subscriber.
        return upstream.subscribeOn(Schedulers.from(ExecutorHolder.getExecutor())).observeOn(AndroidSchedulers.mainThread());
    }
}
