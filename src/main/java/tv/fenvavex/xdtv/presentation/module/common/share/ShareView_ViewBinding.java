/*
 * Binds the share list and the cancel button to ShareView fields by id during construction, and
 * fails if either view is missing; unbind nulls both fields and drops the target.
 */
package tv.fenvavex.xdtv.presentation.module.common.share;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tv.fenvavex.xdtv.R;

public class ShareView_ViewBinding<T extends ShareView> implements Unbinder {
  protected T target;

  public ShareView_ViewBinding(T target, View source) {
    this.target = target;

    target.mRecycleView = Utils.findRequiredViewAsType(source, R.id.u9, "field 'mRecycleView'", RecyclerView.class);
    target.mBtCancel = Utils.findRequiredViewAsType(source, R.id.by, "field 'mBtCancel'", Button.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Calling unbind twice throws, because target is cleared at the end of the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mRecycleView = null;
    target.mBtCancel = null;

    this.target = null;
  }
}
