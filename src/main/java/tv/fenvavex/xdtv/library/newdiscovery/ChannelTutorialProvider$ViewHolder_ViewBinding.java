/*
 * Looks up the pager and header views of a ChannelTutorialProvider.ViewHolder in its item view,
 * stores them in the holder's fields, and clears them again on unbind.
 */
package tv.fenvavex.xdtv.library.newdiscovery;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.library.view.scrollbanner.SafeViewPager;

public class ChannelTutorialProvider$ViewHolder_ViewBinding<T extends ChannelTutorialProvider.ViewHolder>
        implements Unbinder {
    protected T target;

    /**
     * findRequiredViewAsType throws if either id is missing from source or holds another view
     * type.
     */
    public ChannelTutorialProvider$ViewHolder_ViewBinding(T target, View source) {
        this.target = target;
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.a1h, "field 'viewPager'",
                SafeViewPager.class);
        target.title = Utils.findRequiredViewAsType(source, R.id.a0v, "field 'title'",
                RelativeLayout.class);
    }

    @Override public void unbind() {
        T target = this.target;
        // A second unbind fails here because the first one set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.viewPager = null;
        target.title = null;

        this.target = null;
    }
}
