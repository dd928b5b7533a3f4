package tv.fenvavex.xdtv.library.rx.transform;

import io.a.k;
import io.a.n;
import io.a.o;

import tv.fenvavex.xdtv.data.executor.SchedulerProvider;

/**
 * 统一设置订阅与观察的线程调度
 */

public class SchedulerTransformer<T> implements o<T, T> {
    @Override
    public n<T> a(k<T> upstream) {
        return upstream.d(io.a.h.a_2.a(SchedulerProvider.getExecutor())).c(io.a.a.b.a_2.CI());
    }
}
