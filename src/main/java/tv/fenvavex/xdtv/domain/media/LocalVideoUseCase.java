/*
 * Loads the local video list from LocalVideoRepository and delivers it to a caller's observer.
 * execute goes to runLocalVideoSubscription, which subscribes on ExecutorHolder's executor,
 * observes on mPostExecutionThread's scheduler, inspects each emitted list in doOnNext and
 * registers the observer through addDisposable. buildUseCaseObservable returns the bare repository
 * Observable without that scheduling or check.
 */
package tv.fenvavex.xdtv.domain.media;

import io.reactivex.functions.Consumer;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.Observable;

import java.util.List;

import tv.fenvavex.xdtv.data.executor.ExecutorHolder;
import tv.fenvavex.xdtv.data.model.LocalVideo;
import tv.fenvavex.xdtv.data.net.ApiResponse;
import tv.fenvavex.xdtv.data.repository.LocalVideoRepository;
import tv.fenvavex.xdtv.domain.usecase.ResultChecker;
import tv.fenvavex.xdtv.domain.usecase.UseCase;

public class LocalVideoUseCase extends UseCase<List<LocalVideo>, Void> {
    private LocalVideoRepository localRepository;

    @Override
    public Observable<List<LocalVideo>> buildUseCaseObservable(Void param) {
        return loadLocalVideos(param);
    }

    @Override
    public void execute(DisposableObserver<List<LocalVideo>> UseCaseSubscriber, Void param) {
        runLocalVideoSubscription(UseCaseSubscriber, param);
    }

    public LocalVideoUseCase(LocalVideoRepository localRepository) {
        this.localRepository = localRepository;
    }

    /**
     * The Void parameter is ignored; every call asks the repository again.
     */
    public Observable<List<LocalVideo>> loadLocalVideos(Void param) {
        return localRepository.loadLocalVideos();
    }

    public void runLocalVideoSubscription(DisposableObserver<List<LocalVideo>>
                                                          UseCaseSubscriber, Void param) {
        addDisposable(loadLocalVideos(param)
                .subscribeOn(io.reactivex.schedulers.Schedulers.from(ExecutorHolder.getExecutor()))
                .observeOn(mPostExecutionThread.getScheduler())
                .doOnNext(new Consumer<List<LocalVideo>>() {
                    @Override
                    public void accept(List<LocalVideo> localVideos)
                            throws Exception {
                        handleLocalVideos(localVideos);
                    }

                    // The result check runs only when the emitted list object is also an
                    // ApiResponse; a plain list passes through untouched. Since this sits after
                    // observeOn, it runs on the post-execution scheduler, and anything thrown here
                    // is routed by doOnNext to the observer's onError.
                    public void handleLocalVideos(List<LocalVideo>
                                                            localVideo) throws Exception {
                        if (localVideo instanceof ApiResponse) {
                            ResultChecker.check((ApiResponse) localVideo);
                        }
                    }
                }).subscribeWith(UseCaseSubscriber));
    }
}
