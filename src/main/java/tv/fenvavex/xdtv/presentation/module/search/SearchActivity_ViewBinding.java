/*
 * Fills SearchActivity's five @BindView fields from the source view by id. Butter Knife's
 * Utils.findRequired methods fail if a view is missing or has the wrong type. unbind nulls those
 * fields and drops the target, so the activity stops holding the views.
 */
package tv.fenvavex.xdtv.presentation.module.search;

import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.library.view.recyclerview.loadmore.RecyclerViewWithFooter;

public class SearchActivity_ViewBinding<T extends SearchActivity> implements Unbinder {
  protected T target;

  public SearchActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mVBack = Utils.findRequiredView(source, R.id.vz, "field 'mVBack'");
    target.mVClear = Utils.findRequiredView(source, R.id.w3, "field 'mVClear'");
    target.mEdt = Utils.findRequiredViewAsType(source, R.id.w5, "field 'mEdt'", EditText.class);
    target.mTb = Utils.findRequiredViewAsType(source, R.id.wc, "field 'mTb'", TabLayout.class);
    target.mRv = Utils.findRequiredViewAsType(source, R.id.wa, "field 'mRv'", RecyclerViewWithFooter.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws, so each binding can be cleared only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mVBack = null;
    target.mVClear = null;
    target.mEdt = null;
    target.mTb = null;
    target.mRv = null;

    this.target = null;
  }
}
