package tv.fenvavex.xdtv.domain.usecase;

import io.a.k;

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
    private final io.a.b.a_2 mDisposables;

    /**
     * Every instance uses the shared JobExecutor and SchedulerProvider singletons rather than its
     * own executor and scheduler.
     */
    public TypedUseCase() {
        mThreadExecutor = JobExecutor.getInstance();
        mPostExecutionThread = tv.fenvavex.xdtv.presentation.SchedulerProvider
                .getInstance();
        mDisposables = new io.a.b.a_2();
    }

    /**
     * Returns an Observable which will be used.
     */
    public abstract k<T> buildUseCaseObservable(Params params);

    /**
     * Passed to the cache transformer and must describe the type T produced by
     * buildUseCaseObservable.
     */
    public abstract Type getResultType();

    /**
     * The subscriber takes Result<T> while the built observable emits T, so the cache transformer
     * must do the wrapping. The transformer receives the subclass's simple name, the strategy and
     * the result type.
     */
    public void execute(io.a.f.a_2<Result<T>> subscriber, CacheStrategy cacheStrategy, Params params) {
        addDisposable(buildUseCaseObservable(params)
                .a(CacheTransformers.createTransformer(getClass().getSimpleName(), cacheStrategy, getResultType()))
                .d(io.a.h.a_2.a(mThreadExecutor))
                .c(mPostExecutionThread.getScheduler())
                .c(subscriber));
    }

    private void addDisposable(io.a.b.b_2 disposable) {
        mDisposables.b(disposable);
    }
}
