package tv.fenvavex.xdtv.library.util;

import java.util.concurrent.ConcurrentHashMap;

public class RxBus {

    private static final class SingletonHolder {
        private static final RxBus INSTANCE = new RxBus();
    }

    /**
     * Lazily created through the holder class, which gives one instance per process.
     */
    public static RxBus getInstance() {
        return RxBus.SingletonHolder.INSTANCE;
    }

    private final io.reactivex.subjects.PublishSubject<Object> subject = io.reactivex.subjects.PublishSubject.create();
    private final ConcurrentHashMap<Class<?>, Object> typeCache = new ConcurrentHashMap<>();

    /**
     * Posts the specified event to the bus.
     *
     * @param event Event to post.
     */
    public void post(Object event) {
        // Null events are dropped, so subscribers never receive null.
        if (event == null) {
            return;
        }
        subject.onNext(event);
    }

    /**
     * Returns an Observable that will emit events of the specified type to
     * subscribers.
     *
     * @param type Type of events emitted.
     * @param <T>  Type of the returned Observable
     * @return an Observable of Events
     */
    public <T> io.reactivex.Observable<T> toObservable(final Class<T> type) {
        // Only events that are instances of the given type reach the returned stream.
        return subject.ofType(type).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }
}
