/*
 * Singleton that implements PostExecutionThread by handing out RxJava's Android main-thread
 * scheduler, so work delivered through this interface runs on the Android main thread.
 */
package tv.fenvavex.xdtv.presentation;

import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import tv.fenvavex.xdtv.domain.executor.PostExecutionThread;

public final class SchedulerProvider implements PostExecutionThread {
    private static class Holder {
        private final static SchedulerProvider INSTANCE = new SchedulerProvider();
    }

    public static SchedulerProvider getInstance() {
        return Holder.INSTANCE;
    }

    private SchedulerProvider() {
    }

    @Override
    public Scheduler getScheduler() {
        return AndroidSchedulers.mainThread();
    }
}
