/*
 * Connects ShotEditMenuProvider.ViewHolder's icon ImageView and name TextView to views in the
 * inflated menu cell, and nulls both on unbind. Unlike the other bindings here, it is final with a
 * private target, so it cannot be subclassed.
 */
package tv.fenvavex.xdtv.presentation.module.edit.provider;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tv.fenvavex.xdtv.R;

public final class ShotEditMenuProvider$ViewHolder_ViewBinding implements Unbinder {
  private ShotEditMenuProvider.ViewHolder target;

  public ShotEditMenuProvider$ViewHolder_ViewBinding(ShotEditMenuProvider.ViewHolder target,
      View source) {
    this.target = target;

    target.ivIcon = Utils.findRequiredViewAsType(source, R.id.vj, "field 'ivIcon'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.vk, "field 'tvName'", TextView.class);
  }

  @Override
  public void unbind() {
    ShotEditMenuProvider.ViewHolder target = this.target;
    // A second unbind throws, since target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivIcon = null;
    target.tvName = null;

    this.target = null;
  }
}
