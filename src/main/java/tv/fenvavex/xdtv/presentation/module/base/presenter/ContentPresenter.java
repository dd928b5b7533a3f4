/*
 * Abstract base that narrows the presenter's view to a ToolbarBaseActivity and adds no behavior.
 */
package tv.fenvavex.xdtv.presentation.module.base.presenter;

import tv.fenvavex.xdtv.presentation.module.base.view.ToolbarBaseActivity;

public abstract class ContentPresenter<T extends ToolbarBaseActivity> extends BasePresenter<T> {
    public ContentPresenter(T view) {
        super(view);
    }
}
