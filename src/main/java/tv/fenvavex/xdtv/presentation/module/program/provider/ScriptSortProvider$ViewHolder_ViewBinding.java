/*
 * Assigns the title text view and the order button of a ScriptSortProvider.ViewHolder from its
 * item view. It nulls both fields on unbind.
 */
package tv.fenvavex.xdtv.presentation.module.program.provider;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tv.fenvavex.xdtv.R;

public class ScriptSortProvider$ViewHolder_ViewBinding<T extends ScriptSortProvider.ViewHolder> implements Unbinder {
  protected T target;

  public ScriptSortProvider$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Both lookups are required, so a layout missing either id fails when the binding is created.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.ko, "field 'tvTitle'", TextView.class);
    target.vOrder = Utils.findRequiredViewAsType(source, R.id.kn, "field 'vOrder'", ImageButton.class);
  }

  @Override public void unbind() {
    T target = this.target;
    // unbind can run only once; after it clears the target, another call throws
    // IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvTitle = null;
    target.vOrder = null;

    this.target = null;
  }
}
