/*
 * Butter Knife binding for the association row holder. It stores the title and description
 * TextViews, found by id, into the holder's fields. unbind clears them and throws if called again.
 */
package tv.fenvavex.xdtv.presentation.module.subject.addsubject;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tv.fenvavex.xdtv.R;

public class AddSubjectAssociationProvider$ViewHolder_ViewBinding<T extends AddSubjectAssociationProvider.ViewHolder> implements Unbinder {
  protected T target;

  public AddSubjectAssociationProvider$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.tvTitle =
        Utils.findRequiredViewAsType(source, R.id.ic, "field 'tvTitle'", TextView.class);
    target.tvDesc = Utils.findRequiredViewAsType(source, R.id.ib, "field 'tvDesc'", TextView.class);
  }

  @Override public void unbind() {
    T target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }

    target.tvTitle = null;
    target.tvDesc = null;

    this.target = null;
  }
}
