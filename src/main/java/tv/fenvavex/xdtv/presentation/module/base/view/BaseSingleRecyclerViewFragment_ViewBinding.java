/*
 * ButterKnife binding for the single-list fragment. It assigns the required RecyclerView and
 * RefreshLayout found in the source view into the target. unbind nulls them once and throws on any
 * further call.
 */
package tv.fenvavex.xdtv.presentation.module.base.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.library.view.refreshLayout.RefreshLayout;

public class BaseSingleRecyclerViewFragment_ViewBinding<T extends BaseSingleRecyclerViewFragment> implements Unbinder {
  protected T target;

  public BaseSingleRecyclerViewFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.tt, "field 'mRecyclerView'", RecyclerView.class);
    target.mRl = Utils.findRequiredViewAsType(source, R.id.tu, "field 'mRl'", RefreshLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Clearing target makes a repeated unbind fail.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mRecyclerView = null;
    target.mRl = null;

    this.target = null;
  }
}
