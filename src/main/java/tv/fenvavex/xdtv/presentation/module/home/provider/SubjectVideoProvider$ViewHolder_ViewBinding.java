/*
 * Connects the 13 view fields of SubjectVideoProvider.ViewHolder to the views inside an inflated
 * item, and clears them again. The constructor looks up each id under source and assigns it to the
 * matching field. unbind nulls the same fields, so the holder no longer references the views.
 */
package tv.fenvavex.xdtv.presentation.module.home.provider;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tv.fenvavex.xdtv.R;

public class SubjectVideoProvider$ViewHolder_ViewBinding<T extends SubjectVideoProvider.ViewHolder> implements Unbinder {
  protected T target;

  public SubjectVideoProvider$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws IllegalStateException, with the quoted field description in
    // its message, when the id is absent from source or the view is not of the given class. A
    // layout lacking any of these ids therefore fails when the holder is created rather than on
    // bind.
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.da, "field 'mTvTitle'", TextView.class);
    target.mTvChannel = Utils.findRequiredViewAsType(source, R.id.cx, "field 'mTvChannel'", TextView.class);
    target.mTvDesc = Utils.findRequiredViewAsType(source, R.id.cz, "field 'mTvDesc'", TextView.class);
    target.mIvThumbLeft = Utils.findRequiredViewAsType(source, R.id.d5, "field 'mIvThumbLeft'", ImageView.class);
    // The container fields are typed as plain View, so findRequiredView only checks that the view
    // is present, not its class.
    target.vLeftContainer = Utils.findRequiredView(source, R.id.d6, "field 'vLeftContainer'");
    target.tvLeftDesc = Utils.findRequiredViewAsType(source, R.id.d7, "field 'tvLeftDesc'", TextView.class);
    target.mIvThumbCenter = Utils.findRequiredViewAsType(source, R.id.d1, "field 'mIvThumbCenter'", ImageView.class);
    target.vCenterContainer = Utils.findRequiredView(source, R.id.d2, "field 'vCenterContainer'");
    target.tvCenterDesc = Utils.findRequiredViewAsType(source, R.id.d3, "field 'tvCenterDesc'", TextView.class);
    target.mIvThumbRight = Utils.findRequiredViewAsType(source, R.id.d8, "field 'mIvThumbRight'", ImageView.class);
    target.vRightContainer = Utils.findRequiredView(source, R.id.d9, "field 'vRightContainer'");
    target.tvRightDesc = Utils.findRequiredViewAsType(source, R.id.d_, "field 'tvRightDesc'", TextView.class);
    target.mVThumbContainer = Utils.findRequiredView(source, R.id.d4, "field 'mVThumbContainer'");
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Unbinding twice throws, because target is cleared at the end of the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTvTitle = null;
    target.mTvChannel = null;
    target.mTvDesc = null;
    target.mIvThumbLeft = null;
    target.vLeftContainer = null;
    target.tvLeftDesc = null;
    target.mIvThumbCenter = null;
    target.vCenterContainer = null;
    target.tvCenterDesc = null;
    target.mIvThumbRight = null;
    target.vRightContainer = null;
    target.tvRightDesc = null;
    target.mVThumbContainer = null;

    this.target = null;
  }
}
