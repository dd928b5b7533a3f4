/*
 * Binds the toolbar view to LikedVideoFragment.mToolbar on top of the base list bindings, and
 * clears it again on unbind.
 */
package tv.fenvavex.xdtv.presentation.module.userpage.likedvideo;

import android.view.View;

import butterknife.internal.Utils;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.library.view.customtoolbar.CustomToolbar;
import tv.fenvavex.xdtv.presentation.module.base.view.recyclerview.BaseRvFragment_ViewBinding;

public class LikedVideoFragment_ViewBinding<T extends LikedVideoFragment> extends BaseRvFragment_ViewBinding<T> {
    public LikedVideoFragment_ViewBinding(T target, View source) {
        super(target, source);

        // findRequiredViewAsType throws if R.id.h2 is missing from the layout or is not a
        // CustomToolbar.
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.h2, "field 'mToolbar'", CustomToolbar.class);
    }

    @Override
    public void unbind() {
        // target is held in a local so the toolbar field can still be cleared after super.unbind()
        // releases the base bindings.
        T target = this.target;

        super.unbind();

        target.mToolbar = null;
    }
}
