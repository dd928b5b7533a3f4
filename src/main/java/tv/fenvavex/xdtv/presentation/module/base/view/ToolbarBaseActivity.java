/*
 * Screen with a toolbar frame. The base layout supplies the toolbar and a container, and
 * bindContentView inflates the subclass's content layout into that container. Because BaseActivity
 * calls bindContentView before ButterKnife.bind, views from the content layout can also be bound.
 * Presenters must be ContentPresenter types.
 */
package tv.fenvavex.xdtv.presentation.module.base.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.library.view.customtoolbar.CustomToolbar;
import tv.fenvavex.xdtv.presentation.module.base.presenter.ContentPresenter;

/**
 * 带有标题栏的Activity,可以拥有其它组件
 */
public abstract class ToolbarBaseActivity<T extends ContentPresenter> extends BaseActivity<T> {

    protected CustomToolbar mToolbar;
    protected ViewGroup contentContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Only delegates; all setup happens in BaseActivity.onCreate.
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.a8;
    }

    @Override
    protected void bindContentView(View containerView) {
        // Both lookups read the frame root passed in, so they rely on R.layout.a8 containing these
        // ids.
        mToolbar = (CustomToolbar) containerView.findViewById(R.id.a0y);
        contentContainer = (ViewGroup) containerView.findViewById(R.id.eo);
        // 传入content
        LayoutInflater.from(this).inflate(getContentLayoutRes(), contentContainer, true);
    }

    /**
     * 获取内容的layoutId
     */
    protected abstract int getContentLayoutRes();
}
