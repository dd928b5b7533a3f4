/*
 * ButterKnife binding for SettingsProvider.ViewHolder: finds the title, description, red-dot view
 * and switch by id and stores them, and unbind nulls them.
 */
package tv.fenvavex.xdtv.presentation.module.settings.more;

import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tv.fenvavex.xdtv.R;

public class SettingsProvider$ViewHolder_ViewBinding<T extends SettingsProvider.ViewHolder> implements Unbinder {
  protected T target;

  public SettingsProvider$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.a2j, "field 'mTvTitle'", TextView.class);
    target.mTvDesc = Utils.findRequiredViewAsType(source, R.id.a23, "field 'mTvDesc'", TextView.class);
    // Looked up as a plain View, so no type check applies to the red-dot view.
    target.mViewPoint = Utils.findRequiredView(source, R.id.a46, "field 'mViewPoint'");
    target.aSwitch = Utils.findRequiredViewAsType(source, R.id.zr, "field 'aSwitch'", Switch.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // target is cleared only at the end, so calling unbind twice throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTvTitle = null;
    target.mTvDesc = null;
    target.mViewPoint = null;
    target.aSwitch = null;

    this.target = null;
  }
}
