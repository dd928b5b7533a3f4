package tv.fenvavex.xdtv.presentation.module.topic;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tv.fenvavex.xdtv.R;

/**
 * Looks up the title and subtitle text views of TopicHeaderProvider.ViewHolder by id in the row
 * view, failing with an exception naming the field if either is missing or of the wrong type;
 * unbind nulls both and throws IllegalStateException on a second call.
 */
public class TopicHeaderProvider$ViewHolder_ViewBinding<T extends TopicHeaderProvider.ViewHolder> implements Unbinder {
  protected T target;

  public TopicHeaderProvider$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.l2, "field 'tvTitle'", TextView.class);
    target.tvSubtitle = Utils.findRequiredViewAsType(source, R.id.l1, "field 'tvSubtitle'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvTitle = null;
    target.tvSubtitle = null;

    this.target = null;
  }
}
