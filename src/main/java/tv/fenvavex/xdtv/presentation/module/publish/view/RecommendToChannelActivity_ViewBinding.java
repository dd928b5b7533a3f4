/*
 * Binds RecommendToChannelActivity's toolbar, tab layout and pager fields by id and type, failing
 * through findRequiredViewAsType if any is missing or mistyped, and unbind clears them. unbind
 * works once: it nulls target, so a second call throws IllegalStateException.
 */
package tv.fenvavex.xdtv.presentation.module.publish.view;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.library.view.customtoolbar.CustomToolbar;

public class RecommendToChannelActivity_ViewBinding<T extends RecommendToChannelActivity> implements Unbinder {

    /**
     * Non-null from construction until unbind.
     */
    protected T target;

    public RecommendToChannelActivity_ViewBinding(T target, View source) {
        this.target = target;

        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.u6, "field 'mToolbar'", CustomToolbar.class);

        target.mTl = Utils.findRequiredViewAsType(source, R.id.u4, "field 'mTl'", TabLayout.class);

        target.mVpContent = Utils.findRequiredViewAsType(source, R.id.u5, "field 'mVpContent'", ViewPager.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        target.mToolbar = null;
        target.mTl = null;
        target.mVpContent = null;

        this.target = null;
    }
}
