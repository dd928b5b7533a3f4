/*
 * Fills ComboListActivity's six annotated view fields by finding each id in the source view and
 * checking its type, and clears them again on unbind. findRequiredViewAsType throws when a view is
 * missing or has the wrong class, so the layout must contain all six ids. unbind nulls every field
 * and the target, so it can succeed only once per binding.
 */
package tv.fenvavex.xdtv.presentation.module.subject.combo;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.library.view.customtoolbar.CustomToolbar;

/**
 * Bind file for {@link ComboListActivity}
 */
public class ComboListActivity_ViewBinding<T extends ComboListActivity> implements Unbinder {
    /**
     * Target to use.
     */
    protected T target;

    /**
     * Instantiates a new view binding for {@link ComboListActivity}.
     *
     * @param target the target
     * @param source the source
     */
    public ComboListActivity_ViewBinding(T target, View source) {
        this.target = target;

        // Each description string names the field and appears in the exception message if the
        // lookup fails.
        target.mTbar = Utils.findRequiredViewAsType(source, R.id.dl, "field 'mTbar'", CustomToolbar.class);
        target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.dk, "field 'mTvTitle'", TextView.class);
        target.mTvSubtitle = Utils.findRequiredViewAsType(source, R.id.di, "field 'mTvSubtitle'", TextView.class);
        target.mTVComboCount = Utils.findRequiredViewAsType(source, R.id.dg, "field 'mTVComboCount'", TextView.class);
        target.mTlTabs = Utils.findRequiredViewAsType(source, R.id.dj, "field 'mTlTabs'", TabLayout.class);
        target.mVpContent = Utils.findRequiredViewAsType(source, R.id.dh, "field 'mVpContent'", ViewPager.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // target is nulled at the end of unbind, so a second call lands here and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mTbar = null;
        target.mTvTitle = null;
        target.mTvSubtitle = null;
        target.mTVComboCount = null;
        target.mTlTabs = null;
        target.mVpContent = null;

        // Releases the activity reference and marks the binding as spent.
        this.target = null;
    }
}
