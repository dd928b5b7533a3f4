/*
 * Binds DraftProvider.ViewHolder to its layout. The constructor looks up three required views and
 * stores them in the holder's fields, then routes one view's clicks to the holder's onClick
 * through a debouncing listener. unbind reverses this by clearing the fields, detaching the
 * listener and dropping the target, so a second call to unbind throws IllegalStateException.
 */
package tv.fenvavex.xdtv.presentation.module.userpage.draft;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import tv.fenvavex.xdtv.R;

public class DraftProvider$ViewHolder_ViewBinding<T extends DraftProvider.ViewHolder> implements Unbinder {
  protected T target;

  private View clickView;

  public DraftProvider$ViewHolder_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.imageView = Utils.findRequiredViewAsType(source, R.id.hu, "field 'imageView'", ImageView.class);
    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.a0t, "field 'titleTextView'", TextView.class);
    target.descTextView = Utils.findRequiredViewAsType(source, R.id.fn, "field 'descTextView'", TextView.class);
    // Kept in clickView so that unbind can remove the listener set here.
    view = Utils.findRequiredView(source, R.id.o0, "method 'onClick'");
    clickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.imageView = null;
    target.titleTextView = null;
    target.descTextView = null;

    clickView.setOnClickListener(null);
    clickView = null;

    this.target = null;
  }
}
