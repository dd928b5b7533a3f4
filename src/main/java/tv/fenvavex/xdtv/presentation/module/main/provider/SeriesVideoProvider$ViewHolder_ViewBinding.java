/*
 * Wires the four views of a series-video row into the holder fields by resource id. Construction
 * fails if a required view is missing or has a different type. unbind clears those fields and the
 * stored target.
 */
package tv.fenvavex.xdtv.presentation.module.main.provider;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tv.fenvavex.xdtv.R;

public class SeriesVideoProvider$ViewHolder_ViewBinding<T extends SeriesVideoProvider.ViewHolder> implements Unbinder {
  protected T target;

  public SeriesVideoProvider$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.imageView = Utils.findRequiredViewAsType(source, R.id.hu, "field 'imageView'", ImageView.class);
    target.mTvTime = Utils.findRequiredViewAsType(source, R.id.kv, "field 'mTvTime'", TextView.class);
    target.mTvNumber = Utils.findRequiredViewAsType(source, R.id.jw, "field 'mTvNumber'", TextView.class);
    target.topShadowView = Utils.findRequiredView(source, R.id.a14, "field 'topShadowView'");
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the target is nulled by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.imageView = null;
    target.mTvTime = null;
    target.mTvNumber = null;
    target.topShadowView = null;

    this.target = null;
  }
}
