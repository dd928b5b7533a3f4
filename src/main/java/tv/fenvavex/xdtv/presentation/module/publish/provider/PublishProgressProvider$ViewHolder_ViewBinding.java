/*
 * Fills and clears the three text-view fields of a PublishProgressProvider.ViewHolder. The
 * constructor looks up each view by id in the source view and fails if a view is missing or has
 * the wrong type. unbind nulls the three fields and the stored target, so a second unbind throws
 * IllegalStateException.
 */
package tv.fenvavex.xdtv.presentation.module.publish.provider;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tv.fenvavex.xdtv.R;

public class PublishProgressProvider$ViewHolder_ViewBinding<T extends PublishProgressProvider.ViewHolder> implements Unbinder {
  protected T target;

  public PublishProgressProvider$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.tvStepTitle = Utils.findRequiredViewAsType(source, R.id.tm, "field 'tvStepTitle'", TextView.class);
    target.tvStepContent = Utils.findRequiredViewAsType(source, R.id.tk, "field 'tvStepContent'", TextView.class);
    target.tvStepDesc = Utils.findRequiredViewAsType(source, R.id.tl, "field 'tvStepDesc'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvStepTitle = null;
    target.tvStepContent = null;
    target.tvStepDesc = null;

    this.target = null;
  }
}
