/*
 * Looks up ShotProvider.ViewHolder's thumbnail and icon ImageViews and its description and content
 * TextViews in the inflated shot cell, assigning each to the holder's field. unbind nulls all four
 * and then the target.
 */
package tv.fenvavex.xdtv.presentation.module.edit.provider;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tv.fenvavex.xdtv.R;

public class ShotProvider$ViewHolder_ViewBinding<T extends ShotProvider.ViewHolder> implements Unbinder {
  protected T target;

  public ShotProvider$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.ivThumb = Utils.findRequiredViewAsType(source, R.id.kk, "field 'ivThumb'", ImageView.class);
    target.tvDesc = Utils.findRequiredViewAsType(source, R.id.kh, "field 'tvDesc'", TextView.class);
    target.tvContent = Utils.findRequiredViewAsType(source, R.id.kg, "field 'tvContent'", TextView.class);
    target.ivIcon = Utils.findRequiredViewAsType(source, R.id.kj, "field 'ivIcon'", ImageView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A null target marks a binding already released, so a repeated unbind throws instead of
    // passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivThumb = null;
    target.tvDesc = null;
    target.tvContent = null;
    target.ivIcon = null;

    this.target = null;
  }
}
