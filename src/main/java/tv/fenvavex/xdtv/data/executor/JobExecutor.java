/*
 * Supplies the single process-wide ThreadPoolExecutor behind ThreadExecutor. The instance is built
 * lazily through a holder class. Its factory is reused by ExecutorHolder for its own pool.
 */
package tv.fenvavex.xdtv.data.executor;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import tv.fenvavex.xdtv.domain.executor.ThreadExecutor;

/**
 * The background pool that UseCase and TypedUseCase run their requests on. One for the process.
 */
public class JobExecutor implements ThreadExecutor {

    /**
     * The JVM initialises the holder class on the first getInstance call, and only once.
     */
    private static class InstanceHolder {
        private static final JobExecutor instance = new JobExecutor();
    }

    public static JobExecutor getInstance() {
        return InstanceHolder.instance;
    }

    private final ThreadPoolExecutor threadPoolExecutor;

    private JobExecutor() {
        // Three core threads and at most five. Because the queue has no bound, tasks beyond three
        // wait in the queue. Idle threads above the core count time out after 10 seconds.
        threadPoolExecutor = new ThreadPoolExecutor(3, 5, 10, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(), new JobThreadFactory("job_"));
    }

    @Override
    public void execute(Runnable runnable) {
        threadPoolExecutor.execute(runnable);
    }

    static class JobThreadFactory implements ThreadFactory {
        private final String prefix;
        private final AtomicInteger counter = new AtomicInteger();

        JobThreadFactory(String prefix) {
            this.prefix = prefix;
        }

        @Override
        public Thread newThread(Runnable runnable) {
            // Each factory numbers its threads from 0, for example job_0 and job_1; daemon threads
            // do not keep the process alive.
            Thread thread = new Thread(runnable, prefix + counter.getAndIncrement());
            thread.setDaemon(true);
            return thread;
        }
    }
}
