/*
 * Wires the six view fields of ShotTextEditActivity from the source view in the constructor (the
 * two inputs, their count labels, the bottom container and the toolbar) and nulls them all in
 * unbind. Every lookup is required, so a missing id throws during binding with the field name in
 * its message.
 */
package tv.fenvavex.xdtv.presentation.module.edit.view;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.library.view.customtoolbar.CustomToolbar;

public class ShotTextEditActivity_ViewBinding<T extends ShotTextEditActivity> implements Unbinder {
  protected T target;

  public ShotTextEditActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mEtInputTop = Utils.findRequiredViewAsType(source, R.id.px, "field 'mEtInputTop'", EditText.class);
    target.mEtInputBottom = Utils.findRequiredViewAsType(source, R.id.pv, "field 'mEtInputBottom'", EditText.class);
    target.mTvTopTips = Utils.findRequiredViewAsType(source, R.id.py, "field 'mTvTopTips'", TextView.class);
    target.mTvBottomTips = Utils.findRequiredViewAsType(source, R.id.pw, "field 'mTvBottomTips'", TextView.class);
    target.mVBottomContainer = Utils.findRequiredView(source, R.id.pu, "field 'mVBottomContainer'");
    target.mHandleBar = Utils.findRequiredViewAsType(source, R.id.pz, "field 'mHandleBar'", CustomToolbar.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Only one unbind is allowed per binding; target is cleared last, so a repeated call lands
    // here and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mEtInputTop = null;
    target.mEtInputBottom = null;
    target.mTvTopTips = null;
    target.mTvBottomTips = null;
    target.mVBottomContainer = null;
    target.mHandleBar = null;

    this.target = null;
  }
}
