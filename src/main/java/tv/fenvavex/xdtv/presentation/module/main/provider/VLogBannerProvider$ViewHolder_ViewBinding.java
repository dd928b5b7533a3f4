/*
 * Looks up the banner pager and its page indicator by id and stores them in the holder. It throws
 * if either view is missing or has a different type. unbind clears both fields and the target, and
 * throws if called again.
 */
package tv.fenvavex.xdtv.presentation.module.main.provider;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.library.view.bannerindicator.BannerIndicatorView;

public class VLogBannerProvider$ViewHolder_ViewBinding<T extends VLogBannerProvider.ViewHolder> implements Unbinder {
  protected T target;

  public VLogBannerProvider$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.viewPager = Utils.findRequiredViewAsType(source, R.id.l8, "field 'viewPager'", ViewPager.class);
    target.bannerIndicatorView = Utils.findRequiredViewAsType(source, R.id.l7, "field 'bannerIndicatorView'", BannerIndicatorView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.viewPager = null;
    target.bannerIndicatorView = null;

    this.target = null;
  }
}
