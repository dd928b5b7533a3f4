/*
 * ButterKnife binding for the list activity. The constructor looks up both required views by id in
 * the source view and assigns them into the target's fields. unbind clears those fields and the
 * target reference.
 */
package tv.fenvavex.xdtv.presentation.module.base.view;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tv.fenvavex.xdtv.R;

public class BaseRecyclerViewWithToolbarActivity_ViewBinding<T extends BaseRecyclerViewWithToolbarActivity> implements Unbinder {
  protected T target;

  public BaseRecyclerViewWithToolbarActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.tt, "field 'mRecyclerView'", RecyclerView.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.tu, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the target reference was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mRecyclerView = null;
    target.mSwipeRefreshLayout = null;

    this.target = null;
  }
}
