package tv.fenvavex.xdtv.presentation.module.topic;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tv.fenvavex.xdtv.R;

/**
 * Fills the text view and container of TopicFooterProvider.ViewHolder from the row view by id,
 * failing with an exception naming the field if either is missing or of the wrong type; unbind
 * clears both and throws IllegalStateException if it is called twice.
 */
public class TopicFooterProvider$ViewHolder_ViewBinding<T extends TopicFooterProvider.ViewHolder> implements Unbinder {
  protected T target;

  public TopicFooterProvider$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.mVEnter = Utils.findRequiredViewAsType(source, R.id.kw, "field 'mVEnter'", TextView.class);
    target.container = Utils.findRequiredViewAsType(source, R.id.a16, "field 'container'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mVEnter = null;
    target.container = null;

    this.target = null;
  }
}
