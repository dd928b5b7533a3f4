/*
 * Base for cached use cases. A subclass supplies the source Observable and the Type of its result.
 * execute wraps that stream with a cache transformer built from the subclass's simple name, the
 * given CacheStrategy and that Type, so the subscriber receives Result items. Work is subscribed
 * on the shared JobExecutor and delivered on the SchedulerProvider scheduler, and each
 * subscription is kept in a CompositeDisposable.
 */
package tv.fenvavex.xdtv.domain.usecase;

import io.reactivex.Observable;

import java.lang.reflect.Type;

import tv.fenvavex.xdtv.data.executor.JobExecutor;
import tv.fenvavex.xdtv.domain.executor.PostExecutionThread;
import tv.fenvavex.xdtv.domain.executor.ThreadExecutor;
import tv.fenvavex.xdtv.library.cache.CacheStrategy;
import tv.fenvavex.xdtv.library.cache.CacheTransformers;

/**
 * 使用Cache
 */
public abstract class TypedUseCase<T, Params> {

    private final ThreadExecutor mThreadExecutor;
    private final PostExecutionThread mPostExecutionThread;
    private final io.reactivex.disposables.CompositeDisposable mDisposables;

    public TypedUseCase() {
        mThreadExecutor = JobExecutor.getInstance();
        mPostExecutionThread = tv.fenvavex.xdtv.presentation.SchedulerProvider
                .getInstance();
        mDisposables = new io.reactivex.disposables.CompositeDisposable();
    }

    /**
     * Returns an Observable which will be used.
     */
    public abstract Observable<T> buildUseCaseObservable(Params params);

    /**
     * Handed to the cache transformer together with the class name and the strategy.
     */
    public abstract Type getResultType();

    public void execute(io.reactivex.observers.DisposableObserver<Result<T>> subscriber, CacheStrategy cacheStrategy, Params params) {
        // observeOn comes last, so the subscriber's callbacks run on the post-execution scheduler
        // while subscription happens on the job executor.
        addDisposable(buildUseCaseObservable(params)
                .compose(CacheTransformers.createTransformer(getClass().getSimpleName(), cacheStrategy, getResultType()))
                .subscribeOn(io.reactivex.schedulers.Schedulers.from(mThreadExecutor))
                .observeOn(mPostExecutionThread.getScheduler())
                .subscribeWith(subscriber));
    }

    private void addDisposable(io.reactivex.disposables.Disposable disposable) {
        mDisposables.add(disposable);
    }
}
