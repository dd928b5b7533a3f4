package tv.fenvavex.xdtv.domain.media;

import io.a.d.d_2;
import io.a.f.a_2;
import io.a.k;

import tv.fenvavex.xdtv.data.executor.ExecutorHolder;
import tv.fenvavex.xdtv.data.repository.LocalVideoRepository;
import tv.fenvavex.xdtv.domain.usecase.UseCase;

/**
 * Emits the Boolean produced by LocalVideoRepository.uploadAssets. The Void parameter is ignored
 * everywhere.
 */
public class FlagUseCase extends UseCase<Boolean, Void> {
    private LocalVideoRepository localRepository;

    @Override
    public k<Boolean> buildUseCaseObservable(Void param) {
        return loadFlag(param);
    }

    /**
     * Overridden so that every subscription goes through runFlagSubscription.
     */
    @Override
    public void execute(a_2<Boolean> UseCaseSubscriber, Void param) {
        runFlagSubscription(UseCaseSubscriber, param);
    }

    public FlagUseCase(LocalVideoRepository localRepository) {
        this.localRepository = localRepository;
    }

    /**
     * Every call invokes uploadAssets again.
     */
    public k<Boolean> loadFlag(Void param) {
        return localRepository.uploadAssets();
    }

    /**
     * Uses the same setup as the other local use cases. It applies ExecutorHolder's executor, then
     * mPostExecutionThread's scheduler, and passes the result to addDisposable.
     */
    public void runFlagSubscription(a_2<Boolean>
                                            UseCaseSubscriber, Void param) {
        addDisposable(loadFlag(param)
                .d(io.a.h.a_2.a(ExecutorHolder.getExecutor()))
                .c(mPostExecutionThread.getScheduler())
                .a(new d_2<Boolean>() {
                    @Override
                    public void accept(Boolean flag)
                            throws Exception {
                        handleFlag(flag);
                    }

                    public void handleFlag(Boolean flag)
                            throws Exception {

                    }
                }).c(UseCaseSubscriber));
    }
}
