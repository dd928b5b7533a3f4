/*
 * Butter Knife binding that fills the fragment's searchLay and mvp from the source view by id and
 * type, and clears both fields in unbind.
 */
package tv.fenvavex.xdtv.presentation.module.channel.list;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.library.statisticsviewpager.StatisticsViewPager;

public class ChannelContainerFragment_ViewBinding<T extends ChannelContainerFragment> implements
  Unbinder {
  protected T target;

  public ChannelContainerFragment_ViewBinding(T target,
                                              View source) {
    this.target = target;

    // A missing id or a view of the wrong class makes findRequiredViewAsType throw, and its
    // message names the field.
    target.searchLay = Utils.findRequiredViewAsType(source,
                                                    R.id.w8,
                                                    "field 'searchLay'",
                                                    LinearLayout.class);
    target.mvp = Utils.findRequiredViewAsType(source, R.id.ct, "field 'mvp'", StatisticsViewPager
      .class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // target is nulled after the first unbind, so a second call throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.searchLay = null;
    target.mvp = null;

    this.target = null;
  }
}
