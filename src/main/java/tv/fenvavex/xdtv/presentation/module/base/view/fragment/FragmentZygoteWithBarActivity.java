/*
 * Works like FragmentZygoteActivity with the same container id R.id.eo, but uses R.layout.a8 and
 * adds a CustomToolbar that FragmentZygoteWithBarActivity_ViewBinding binds into mToolbar; the
 * presenter and content-binding hooks stay empty.
 */
package tv.fenvavex.xdtv.presentation.module.base.view.fragment;

import android.view.View;

import butterknife.BindView;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.library.view.customtoolbar.CustomToolbar;
import tv.fenvavex.xdtv.presentation.module.base.presenter.BasePresenter;
import tv.fenvavex.xdtv.presentation.module.base.view.FragmentContainerActivity;

public class FragmentZygoteWithBarActivity<T extends BasePresenter> extends FragmentContainerActivity<T> {
    /**
     * Set by the binding's constructor and set back to null by its unbind.
     */
    @BindView(R.id.a0y)
    protected CustomToolbar mToolbar;

    @Override
    protected int getLayoutId() {
        return R.layout.a8;
    }

    @Override
    protected int getContainerId() {
        return R.id.eo;
    }

    @Override
    protected void initPresenter() {

    }

    @Override
    protected void bindContentView(View contentView) {

    }
}
