package tv.fenvavex.xdtv.presentation.module.base.presenter;

import android.os.Bundle;

import tv.fenvavex.xdtv.domain.usecase.UseCase;
import tv.fenvavex.xdtv.presentation.module.base.view.BaseFragment;

/**
 * Base for fragment presenters. It holds the view until onDestroy and disposes the running use
 * case there.
 */
public class BaseFragmentPresenter<T extends BaseFragment> {
    public String TAG = "BaseFragmentRvPresenter";

    protected T view;
    protected UseCase disposable;

    public BaseFragmentPresenter(T view) {
        // Replaces the default tag with the concrete subclass name for logging.
        TAG = getClass().getSimpleName();
        this.view = view;
    }

    public void onCreate(Bundle b) {

    }

    public void stop() {

    }

    protected void setLoading(boolean l) {
        setLoadingDelayed(l, 200L);
    }

    protected void setLoadingDelayed(boolean l, long f) {
        // Does nothing after onDestroy, because view is null then.
        if (view != null) view.setLoadingDelayed(l, f);
    }

    protected void dismissLoading() {
        if (view != null) view.hideLoading();
    }

    protected void setRefreshing2(boolean l) {
        setRefreshingDelayed(l, 200L);
    }

    protected void setRefreshingDelayed(boolean l, long f) {
        if (view != null) view.showLoadingView(l, f);
    }

    protected void dismissRefreshing() {
        if (view != null) view.dismissLoadingView();
    }

    /**
     * Clearing view turns later loading calls into no-ops. The use case is disposed once and then
     * nulled.
     */
    public void onDestroy() {
        if (view != null) view = null;
        if (disposable != null) {
            disposable.dispose();
            disposable = null;
        }
    }

    public void onVisibleChanged(boolean visible) {
    }
}
