/*
 * Supplies the RxJava Scheduler that use cases deliver their results on.
 */
package tv.fenvavex.xdtv.domain.executor;

import io.reactivex.Scheduler;

public interface PostExecutionThread {
    Scheduler getScheduler();
}
