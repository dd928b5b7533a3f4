/*
 * Gives BaseFragment subclasses an empty initViews, so they only supply data, layout and
 * presenter.
 */
package tv.fenvavex.xdtv.presentation.module.base.view;

import android.view.View;

import tv.fenvavex.xdtv.presentation.module.base.presenter.BaseFragmentPresenter;

/**
 * initViews 为空实现的 Base Fragment
 */

public abstract class BaseBlankFragment<T extends BaseFragmentPresenter> extends BaseFragment<T> {

    @Override
    protected void initViews(View v) {

    }
}
