/*
 * Assigns the single textView field of TitleProvider.ViewHolder from the item view and clears it
 * on unbind. A missing a0c view, or one that is not a TextView, throws IllegalStateException at
 * binding, and a second unbind also throws.
 */
package tv.fenvavex.xdtv.presentation.module.home.provider;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tv.fenvavex.xdtv.R;

public class TitleProvider$ViewHolder_ViewBinding<T extends TitleProvider.ViewHolder> implements Unbinder {
  protected T target;

  public TitleProvider$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.textView = Utils.findRequiredViewAsType(source, R.id.a0c, "field 'textView'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.textView = null;

    this.target = null;
  }
}
