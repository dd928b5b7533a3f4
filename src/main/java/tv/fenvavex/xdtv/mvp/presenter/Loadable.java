/*
 * Supplies separate observables for an initial load and a refresh.
 */
package tv.fenvavex.xdtv.mvp.presenter;

import io.reactivex.Observable;

public interface Loadable<T> {
    Observable<T> loadObservable();

    Observable<T> refreshObservable();
}
