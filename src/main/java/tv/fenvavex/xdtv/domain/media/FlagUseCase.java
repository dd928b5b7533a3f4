/*
 * Runs the repository's font registration on a worker executor and delivers the resulting Boolean
 * to the caller's observer on the post-execution scheduler. execute is redirected to
 * runFontRegistration, which builds the chain from registerFonts and registers the returned
 * observer through addDisposable. buildUseCaseObservable returns the same source Observable
 * without that scheduling.
 */
package tv.fenvavex.xdtv.domain.media;

import io.reactivex.functions.Consumer;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.Observable;

import tv.fenvavex.xdtv.data.executor.ExecutorHolder;
import tv.fenvavex.xdtv.data.repository.LocalVideoRepository;
import tv.fenvavex.xdtv.domain.usecase.UseCase;

/**
 * Emits the Boolean produced by LocalVideoRepository.registerFonts. The Void parameter is ignored
 * everywhere.
 */
public class FlagUseCase extends UseCase<Boolean, Void> {
    private LocalVideoRepository localRepository;

    @Override
    public Observable<Boolean> buildUseCaseObservable(Void param) {
        return registerFonts(param);
    }

    /**
     * Overridden so that every subscription goes through runFontRegistration.
     */
    @Override
    public void execute(DisposableObserver<Boolean> UseCaseSubscriber, Void param) {
        runFontRegistration(UseCaseSubscriber, param);
    }

    public FlagUseCase(LocalVideoRepository localRepository) {
        this.localRepository = localRepository;
    }

    /**
     * Every call invokes registerFonts again.
     */
    public Observable<Boolean> registerFonts(Void param) {
        return localRepository.registerFonts();
    }

    /**
     * subscribeOn with ExecutorHolder's executor moves the repository call off the caller's
     * thread, and observeOn switches delivery to mPostExecutionThread's scheduler; subscribeWith
     * returns the observer itself, which is what addDisposable receives.
     */
    public void runFontRegistration(DisposableObserver<Boolean>
                                            UseCaseSubscriber, Void param) {
        addDisposable(registerFonts(param)
                .subscribeOn(io.reactivex.schedulers.Schedulers.from(ExecutorHolder.getExecutor()))
                .observeOn(mPostExecutionThread.getScheduler())
                .doOnNext(new Consumer<Boolean>() {
                    // doOnNext sees each value before the observer does; an exception thrown here
                    // reaches the observer's onError instead of onNext.
                    @Override
                    public void accept(Boolean flag)
                            throws Exception {
                        handleFlag(flag);
                    }

                    public void handleFlag(Boolean flag)
                            throws Exception {

                    }
                }).subscribeWith(UseCaseSubscriber));
    }
}
