/*
 * Butter Knife binding for the header holder. It finds the TextView with id R.id.a0c in the header
 * view and assigns it to textView; unbind clears that field and the target.
 */
package tv.fenvavex.xdtv.presentation.module.channel.list;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tv.fenvavex.xdtv.R;

public class MasterplateHeaderProvider$ViewHolder_ViewBinding<T extends
  MasterplateHeaderProvider.ViewHolder> implements Unbinder {
  protected T target;

  public MasterplateHeaderProvider$ViewHolder_ViewBinding(
    T target,
    View source) {
    this.target = target;

    target.textView = Utils.findRequiredViewAsType(source,
                                                   R.id.a0c,
                                                   "field 'textView'",
                                                   TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Once cleared, target is null, so a repeated unbind throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.textView = null;

    this.target = null;
  }
}
