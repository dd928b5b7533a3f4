/*
 * Finds the footer's entry view in an item view and stores it on the ViewHolder; unbind clears it
 * once.
 */
package tv.fenvavex.xdtv.presentation.module.userpage.pagevideo;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tv.fenvavex.xdtv.R;

public class UserPageVideosFooterProvider$ViewHolder_ViewBinding<T extends UserPageVideosFooterProvider.ViewHolder>
        implements Unbinder {
    protected T target;

    public UserPageVideosFooterProvider$ViewHolder_ViewBinding(T target, View source) {
        this.target = target;
        target.mVEnter = Utils.findRequiredView(source, R.id.l6, "field 'mVEnter'");
    }

    @Override
    public void unbind() {
        T target = this.target;
        // Calling unbind twice throws, because target is nulled on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target.mVEnter = null;
        this.target = null;
    }
}
