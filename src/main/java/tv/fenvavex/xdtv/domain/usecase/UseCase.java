package tv.fenvavex.xdtv.domain.usecase;

import io.reactivex.Observable;

import tv.fenvavex.xdtv.data.executor.JobExecutor;
import tv.fenvavex.xdtv.data.net.ApiResponse;
import tv.fenvavex.xdtv.domain.executor.PostExecutionThread;
import tv.fenvavex.xdtv.domain.executor.ThreadExecutor;

/**
 * Abstract class for a Use Case (Interactor in terms of Clean Architecture).
 * This interface represents a execution unit for different use cases (this means any use case
 * in the application should implement this contract).
 */
public abstract class UseCase<T, Params> {

    private final ThreadExecutor mThreadExecutor;
    protected final PostExecutionThread mPostExecutionThread;
    private final io.reactivex.disposables.CompositeDisposable mDisposables;

    public UseCase() {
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
     * Executes the current use case.
     *
     * @param UseCaseSubscriber the subscriber to get the result
     */
    public void execute(io.reactivex.observers.DisposableObserver<T> UseCaseSubscriber, Params params) {
        // Builds the observable, hands it the shared JobExecutor and the post-execution scheduler,
        // and adds the subscription to mDisposables.
        addDisposable(buildUseCaseObservable(params)
                .subscribeOn(io.reactivex.schedulers.Schedulers.from(mThreadExecutor))
                .observeOn(mPostExecutionThread.getScheduler())
                .doOnNext(new io.reactivex.functions.Consumer<T>() {
                    @Override
                    public void accept(T t) throws Exception {
                        if (t instanceof ApiResponse) {
                            ResultChecker.check(((ApiResponse) t));
                        }
                    }
                })
                .subscribeWith(UseCaseSubscriber));
    }


    /**
     * Clears current disposables.
     */
    public void clear() {
        mDisposables.clear();
    }

    /**
     * Disposes current disposables.
     */
    public void dispose() {
        // Guarded so that calling dispose a second time does nothing here.
        if (!mDisposables.isDisposed()) {
            mDisposables.dispose();
        }
    }

    /**
     * Adds a disposable to current disposables.
     */
    public void addDisposable(io.reactivex.disposables.Disposable disposable) {
        // execute registers every subscription through this method, so clear and dispose act on
        // all of them.
        mDisposables.add(disposable);
    }
}
