package tv.fenvavex.xdtv.domain.executor;

import io.a.q;

public interface PostExecutionThread {
    /**
     * The use cases obtain this through SchedulerProvider.getInstance() and pass the returned
     * scheduler into their observable chains.
     */
    q getScheduler();
}
