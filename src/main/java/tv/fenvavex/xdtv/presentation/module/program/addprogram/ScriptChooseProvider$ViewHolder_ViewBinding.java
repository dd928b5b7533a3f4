/*
 * Fills the tvTitle and cbSelect fields of a ScriptChooseProvider row holder from its item view,
 * and nulls them on unbind.
 */
package tv.fenvavex.xdtv.presentation.module.program.addprogram;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tv.fenvavex.xdtv.R;

public class ScriptChooseProvider$ViewHolder_ViewBinding<T extends ScriptChooseProvider.ViewHolder> implements Unbinder {
  protected T target;

  public ScriptChooseProvider$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.jr, "field 'tvTitle'", TextView.class);
    // Throws IllegalStateException if the id is missing or not a CheckBox.
    target.cbSelect = Utils.findRequiredViewAsType(source, R.id.jq, "field 'cbSelect'", CheckBox.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because target is cleared after the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvTitle = null;
    target.cbSelect = null;

    this.target = null;
  }
}
