package tv.fenvavex.xdtv.presentation.module.topic;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tv.fenvavex.xdtv.R;

/**
 * Attaches the title, description, thumbnail image and thumbnail container of
 * TopicModuleProvider.ViewHolder from the row view by id. Each lookup fails with an exception
 * naming the field if the view is absent or has another type. unbind nulls all four fields.
 */
public class TopicModuleProvider$ViewHolder_ViewBinding<T extends TopicModuleProvider.ViewHolder> implements Unbinder {
  protected T target;

  public TopicModuleProvider$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.l0, "field 'tvTitle'", TextView.class);
    target.tvDesc = Utils.findRequiredViewAsType(source, R.id.kx, "field 'tvDesc'", TextView.class);
    target.ivThumb = Utils.findRequiredViewAsType(source, R.id.ky, "field 'ivThumb'", ImageView.class);
    target.vThumbContainer = Utils.findRequiredViewAsType(source, R.id.kz, "field 'vThumbContainer'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran, so a second call throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvTitle = null;
    target.tvDesc = null;
    target.ivThumb = null;
    target.vThumbContainer = null;

    this.target = null;
  }
}
