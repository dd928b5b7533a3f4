package tv.fenvavex.xdtv.data.executor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * The shared pool for local work (files, frames, drafts, uploads). create runs a source on it and
 * delivers the result on the main thread.
 */
public class ExecutorHolder {

    private static final ExecutorService executor = Executors.newCachedThreadPool(
            new JobExecutor.JobThreadFactory("async_"));

    public static ExecutorService getInstance() {
        return executor;
    }

    public static ExecutorService getExecutor() {
        return executor;
    }

    public static <T> Observable<T> create(ObservableOnSubscribe<T> source) {
        return Observable.create(source)
                .subscribeOn(Schedulers.from(executor))
                .observeOn(AndroidSchedulers.mainThread());
    }
}
