/*
 * Fragment presenter for pager pages that keeps the view a second time as pagerView and offers
 * empty hooks for creation, page show and hide, and stop.
 */
package tv.fenvavex.xdtv.presentation.module.base.presenter;

import android.os.Bundle;

import tv.fenvavex.xdtv.domain.usecase.UseCase;
import tv.fenvavex.xdtv.presentation.module.base.view.BaseViewPagerFragment;

public class ViewPagerPresenter<T extends BaseViewPagerFragment> extends BaseFragmentPresenter<T> {
    protected T pagerView;
    /**
     * Hides the inherited disposable field, so assignments made through this class or its
     * subclasses set this one, which is the one onDestroy disposes.
     */
    protected UseCase disposable;

    public ViewPagerPresenter(T view) {
        super(view);
        pagerView = view;
    }

    @Override
    public void onCreate(Bundle args) {

    }

    public void onPageShow() {

    }

    public void onPageHide() {

    }

    @Override
    public void stop() {

    }

    /**
     * Does not call super, so only pagerView and this class's disposable are cleared.
     */
    @Override
    public void onDestroy() {
        if (pagerView != null) {
            pagerView = null;
        }
        if (disposable != null) {
            disposable.dispose();
            disposable = null;
        }
    }
}
