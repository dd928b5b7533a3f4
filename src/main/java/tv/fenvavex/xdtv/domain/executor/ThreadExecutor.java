package tv.fenvavex.xdtv.domain.executor;

import java.util.concurrent.Executor;

/**
 * 自带executor
 */
public interface ThreadExecutor extends Executor {
}
