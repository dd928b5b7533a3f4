/*
 * Binds ChannelFragment's tab strip and pager by view id when it is constructed, and nulls them
 * again in unbind.
 */
package tv.fenvavex.xdtv.presentation.module.main.view;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tv.fenvavex.xdtv.R;

public class ChannelFragment_ViewBinding<T extends ChannelFragment> implements Unbinder {
    protected T target;

    public ChannelFragment_ViewBinding(T target, View source) {
        this.target = target;

        target.mTl = Utils.findRequiredViewAsType(source, R.id.cv, "field 'mTl'", TabLayout.class);
        target.mVpContent = Utils.findRequiredViewAsType(source, R.id.cu, "field 'mVpContent'", ViewPager.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind throws, because the first one cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mTl = null;
        target.mVpContent = null;

        this.target = null;
    }
}
