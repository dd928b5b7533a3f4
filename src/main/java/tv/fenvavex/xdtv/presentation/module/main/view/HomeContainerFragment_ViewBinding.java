/*
 * Looks up HomeContainerFragment's tab strip and pager by id when constructed, failing if either
 * view is missing or of the wrong type. unbind clears both fields.
 */
package tv.fenvavex.xdtv.presentation.module.main.view;

import android.support.design.widget.TabLayout;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.library.statisticsviewpager.StatisticsViewPager;

public class HomeContainerFragment_ViewBinding<T extends HomeContainerFragment> implements Unbinder {
    protected T target;

    public HomeContainerFragment_ViewBinding(T target, View source) {
        this.target = target;

        target.mTl = Utils.findRequiredViewAsType(source, R.id.hk, "field 'mTl'", TabLayout.class);
        target.mVpContent = Utils.findRequiredViewAsType(source, R.id.hb, "field 'mVpContent'", StatisticsViewPager.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // Once target is cleared, any later unbind throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mTl = null;
        target.mVpContent = null;

        this.target = null;
    }
}
