/*
 * Base for activity presenters: keeps the BaseActivity view and maps setLoading and dismissLoading
 * onto the activity's progress calls. onDestroy releases the view and disposes the UseCase.
 */
package tv.fenvavex.xdtv.presentation.module.base.presenter;

import android.os.Bundle;

import tv.fenvavex.xdtv.domain.usecase.UseCase;
import tv.fenvavex.xdtv.presentation.module.base.view.BaseActivity;

public class BasePresenter<T extends BaseActivity> {
    /**
     * Static and reassigned in every constructor, so all presenters share one value: the simple
     * class name of the most recently constructed one.
     */
    public static String TAG = "BasePresenter";

    public T view;

    protected UseCase disposable;

    // ========================================
    // Constructors
    // ========================================

    public BasePresenter(T view) {
        TAG = getClass().getSimpleName();
        this.view = view;

        init();
    }

    private void init() {

    }

    // ========================================
    // Methods
    // ========================================

    public void onCreate(Bundle extras) {

    }

    protected void setLoading(boolean loading) {
        // Uses a default 200 ms delay.
        setLoadingDelayed(loading, 200L);
    }

    public void setLoadingDelayed(boolean loading, long delay) {
        if (view != null) view.showProgress2(loading, delay);
    }

    public void dismissLoading() {
        if (view != null) view.hideProgress();
    }

    public void onDestroy() {
        if (view != null) {
            view = null;
        }
        if (disposable != null) {
            disposable.dispose();
            disposable = null;
        }
    }
}
