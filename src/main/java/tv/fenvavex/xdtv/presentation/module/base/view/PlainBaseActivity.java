/*
 * BaseActivity variant with an empty bindContentView, for screens that rely only on ButterKnife
 * binding.
 */
package tv.fenvavex.xdtv.presentation.module.base.view;

import android.view.View;

import tv.fenvavex.xdtv.presentation.module.base.presenter.BasePresenter;

public abstract class PlainBaseActivity<T extends BasePresenter> extends BaseActivity<T> {

    @Override
    protected void bindContentView(View contentView) {

    }
}
