/*
 * Delivers the HashMap returned by the repository's loadLocalSongs to a caller's observer. execute
 * is redirected to runMapSubscription, which runs the repository call on ExecutorHolder's
 * executor, hands values over on mPostExecutionThread's scheduler and passes the observer returned
 * by subscribeWith to addDisposable. buildUseCaseObservable gives the same source with none of
 * that scheduling.
 */
package tv.fenvavex.xdtv.domain.media;

import io.reactivex.functions.Consumer;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.Observable;

import java.util.HashMap;

import tv.fenvavex.xdtv.data.executor.ExecutorHolder;
import tv.fenvavex.xdtv.data.repository.LocalVideoRepository;
import tv.fenvavex.xdtv.domain.usecase.UseCase;

/**
 * Loads the local songs from LocalVideoRepository. The Void parameter is ignored by every method
 * here.
 */
public class MapDataUseCase extends UseCase<HashMap<String, Object>, Void> {
    private LocalVideoRepository localRepository;

    @Override
    public Observable<HashMap<String, Object>> buildUseCaseObservable(Void param) {
        return loadLocalSongs(param);
    }

    @Override
    public void execute(DisposableObserver<HashMap<String, Object>> UseCaseSubscriber, Void
            param) {
        runMapSubscription(UseCaseSubscriber, param);
    }

    public MapDataUseCase(LocalVideoRepository localRepository) {
        this.localRepository = localRepository;
    }

    public Observable<HashMap<String, Object>> loadLocalSongs(Void param) {
        return localRepository.loadLocalSongs();
    }

    /**
     * Each call builds and subscribes a new chain, calling loadLocalSongs again; the
     * DisposableObserver is both the subscriber and the handle kept by addDisposable.
     */
    public void runMapSubscription(DisposableObserver<HashMap<String, Object>>
                                                          UseCaseSubscriber, Void param) {
        addDisposable(loadLocalSongs(param)
                .subscribeOn(io.reactivex.schedulers.Schedulers.from(ExecutorHolder.getExecutor()))
                .observeOn(mPostExecutionThread.getScheduler())
                .doOnNext(new Consumer<HashMap<String, Object>>() {
                    // Each map passes through here after observeOn and before the observer's
                    // onNext; an exception thrown here would go to onError instead.
                    @Override
                    public void accept(HashMap<String, Object> map)
                            throws Exception {
                        handleMap(map);
                    }

                    public void handleMap(HashMap<String, Object> map)
                            throws Exception {

                    }
                }).subscribeWith(UseCaseSubscriber));
    }
}
