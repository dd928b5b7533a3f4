/*
 * Base for presenters attached to a BaseFragment. It holds the view and a UseCase, and forwards
 * loading and refreshing indicator requests to the view. onDestroy drops the view and disposes the
 * use case, and because every indicator helper checks view for null, calls made after onDestroy do
 * nothing.
 */
package tv.fenvavex.xdtv.presentation.module.base.presenter;

import android.os.Bundle;

import tv.fenvavex.xdtv.domain.usecase.UseCase;
import tv.fenvavex.xdtv.presentation.module.base.view.BaseFragment;

public class BaseFragmentPresenter<T extends BaseFragment> {
    public String TAG = "BaseFragmentRvPresenter";

    protected T view;
    protected UseCase disposable;

    public BaseFragmentPresenter(T view) {
        TAG = getClass().getSimpleName();
        this.view = view;
    }

    public void onCreate(Bundle args) {

    }

    public void stop() {

    }

    protected void setLoading(boolean loading) {
        // Uses a default 200 ms delay; setRefreshing does the same below.
        setLoadingDelayed(loading, 200L);
    }

    protected void setLoadingDelayed(boolean loading, long delay) {
        if (view != null) view.setLoadingDelayed(loading, delay);
    }

    protected void dismissLoading() {
        if (view != null) view.hideLoading();
    }

    protected void setRefreshing(boolean refreshing) {
        setRefreshingDelayed(refreshing, 200L);
    }

    protected void setRefreshingDelayed(boolean refreshing, long delay) {
        if (view != null) view.showLoadingView(refreshing, delay);
    }

    protected void dismissRefreshing() {
        if (view != null) view.dismissLoadingView();
    }

    public void onDestroy() {
        if (view != null) view = null;
        if (disposable != null) {
            // Disposed once and then nulled, so a repeated onDestroy skips it.
            disposable.dispose();
            disposable = null;
        }
    }

    public void onVisibleChanged(boolean visible) {
    }
}
