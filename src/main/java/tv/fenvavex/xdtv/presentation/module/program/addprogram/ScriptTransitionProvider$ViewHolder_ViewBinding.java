/*
 * Fills the icon and two text views of a ScriptTransitionProvider row holder from its item view,
 * and nulls them on unbind.
 */
package tv.fenvavex.xdtv.presentation.module.program.addprogram;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tv.fenvavex.xdtv.R;

public class ScriptTransitionProvider$ViewHolder_ViewBinding<T extends ScriptTransitionProvider.ViewHolder> implements Unbinder {
  protected T target;

  public ScriptTransitionProvider$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Plain findRequiredView with no cast, since vIcon is declared as View.
    target.vIcon = Utils.findRequiredView(source, R.id.ii, "field 'vIcon'");
    target.tvTip = Utils.findRequiredViewAsType(source, R.id.ij, "field 'tvTip'", TextView.class);
    target.tvContent = Utils.findRequiredViewAsType(source, R.id.ih, "field 'tvContent'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws; target is cleared at the end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.vIcon = null;
    target.tvTip = null;
    target.tvContent = null;

    this.target = null;
  }
}
