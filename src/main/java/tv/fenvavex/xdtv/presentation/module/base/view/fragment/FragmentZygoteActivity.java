/*
 * A FragmentContainerActivity that supplies only its layout (R.layout.a6) and the container id
 * R.id.eo for the hosted fragment; the presenter setup and content-binding hooks are left empty.
 */
package tv.fenvavex.xdtv.presentation.module.base.view.fragment;

import android.view.View;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.presentation.module.base.presenter.BasePresenter;
import tv.fenvavex.xdtv.presentation.module.base.view.FragmentContainerActivity;

public class FragmentZygoteActivity<T extends BasePresenter> extends FragmentContainerActivity<T> {
    @Override
    protected int getLayoutId() {
        return R.layout.a6;
    }

    @Override
    protected int getContainerId() {
        return R.id.eo;
    }

    /**
     * Left empty, so this activity creates no presenter of its own.
     */
    @Override
    protected void initPresenter() {

    }

    @Override
    protected void bindContentView(View contentView) {

    }
}
