package tv.fenvavex.xdtv.presentation.module.base.view;

import tv.fenvavex.xdtv.presentation.module.base.presenter.BaseFragmentPresenter;

/**
 * Base Fragment
 */
public abstract class BaseToolbarFragment<T extends BaseFragmentPresenter> extends BaseFragment<T> {
}
