/*
 * Binds MusicChooseActivity's tabs, pager and add-local-music text view to views found by id in
 * the given tree, and throws if a view is missing or has another type. unbind sets those fields
 * and the target to null; a second call throws IllegalStateException.
 */
package tv.fenvavex.xdtv.presentation.module.preview.view;

import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.library.statisticsviewpager.StatisticsViewPager;

public class MusicChooseActivity_ViewBinding<T extends MusicChooseActivity> implements Unbinder {
  protected T target;

  public MusicChooseActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mTabs = Utils.findRequiredViewAsType(source, R.id.nk, "field 'mTabs'", TabLayout.class);
    target.mVp = Utils.findRequiredViewAsType(source, R.id.nl, "field 'mVp'", StatisticsViewPager.class);
    target.mTvAddLocalMusic = Utils.findRequiredViewAsType(source, R.id.a1w, "field 'mTvAddLocalMusic'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTabs = null;
    target.mVp = null;
    target.mTvAddLocalMusic = null;

    this.target = null;
  }
}
