/*
 * ButterKnife binding that fills the fragment's nine view fields from their layout ids after the
 * base class binds its own fields, and sets them back to null on unbind. findRequiredViewAsType
 * throws if a view is missing or has the wrong type, so the layout must contain every one of these
 * ids.
 */
package tv.fenvavex.xdtv.presentation.module.subject.stock;

import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.AppCompatSeekBar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.internal.Utils;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.library.view.customtoolbar.CustomToolbar;
import tv.fenvavex.xdtv.presentation.module.base.view.recyclerview.BaseRvFragment_ViewBinding;

public class GetStockFragment_ViewBinding<T extends GetStockFragment>
    extends BaseRvFragment_ViewBinding<T> {
  public GetStockFragment_ViewBinding(T target, View source) {
    // The base binding runs first, so the inherited fields are set before these.
    super(target, source);

    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.zl, "field 'mToolbar'", CustomToolbar.class);
    target.mPlayerArea = Utils.findRequiredViewAsType(source, R.id.s0, "field 'mPlayerArea'", FrameLayout.class);
    target.mAppBarLayout = Utils.findRequiredViewAsType(source, R.id.zc, "field 'mAppBarLayout'", AppBarLayout.class);
    target.mPbLoading = Utils.findRequiredViewAsType(source, R.id.z3, "field 'mPbLoading'", ProgressBar.class);
    target.vvPageCountContainer = Utils.findRequiredViewAsType(source, R.id.z7, "field 'vvPageCountContainer'", LinearLayout.class);

    target.mControlIvPlay = Utils.findRequiredViewAsType(source, R.id.z2, "field 'mControlIvPlay'", ImageButton.class);
    target.mControlTime1 = Utils.findRequiredViewAsType(source, R.id.z5, "field 'mControlTime1'", TextView.class);
    target.mControlSeek = Utils.findRequiredViewAsType(source, R.id.z4, "field 'mControlSeek'", AppCompatSeekBar.class);
    target.mControlTime2 = Utils.findRequiredViewAsType(source, R.id.z6, "field 'mControlTime2'", TextView.class);
  }

  @Override public void unbind() {
    // The local copy keeps the target reachable for the nulling below, whatever super.unbind()
    // does to this.target.
    GetStockFragment target = (GetStockFragment) this.target;
    super.unbind();

    target.mToolbar = null;
    target.mPlayerArea = null;
    target.mAppBarLayout = null;
    target.mPbLoading = null;
    target.vvPageCountContainer = null;

    target.mControlIvPlay = null;
    target.mControlTime1 = null;
    target.mControlSeek = null;
    target.mControlTime2 = null;
  }
}
