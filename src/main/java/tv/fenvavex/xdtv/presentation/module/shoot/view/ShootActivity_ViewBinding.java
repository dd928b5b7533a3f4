/*
 * Fills the tab strip, pager and bottom spacer fields of a ShootActivity from its root view and
 * nulls them on unbind. Required lookups fail at once if a view is absent or of the wrong type.
 * Unbind works once; a second call throws because the target is cleared.
 */
package tv.fenvavex.xdtv.presentation.module.shoot.view;

import android.support.design.widget.TabLayout;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.library.view.noscrollviewpager.NoScrollViewPager;

public class ShootActivity_ViewBinding<T extends ShootActivity> implements Unbinder {
    protected T target;

    public ShootActivity_ViewBinding(T target, View source) {
        this.target = target;

        target.mTlTab = Utils.findRequiredViewAsType(source, R.id.x0, "field 'mTlTab'", TabLayout.class);
        target.mVpContent = Utils.findRequiredViewAsType(source, R.id.wy, "field 'mVpContent'", NoScrollViewPager.class);
        target.mVTabSpace = Utils.findRequiredView(source, R.id.x1, "field 'mVTabSpace'");
    }

    @Override
    public void unbind() {
        // A null target shows unbind has already run.
        T target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        target.mTlTab = null;
        target.mVpContent = null;
        target.mVTabSpace = null;

        this.target = null;
    }
}
