/*
 * Binds the fragment's title and toolbar fields to the views with ids a2j and h2, after the
 * parent's bindings; findRequiredViewAsType fails if either view is missing or of another type.
 */
package tv.fenvavex.xdtv.presentation.module.message.like;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.library.view.customtoolbar.CustomToolbar;
import tv.fenvavex.xdtv.presentation.module.base.view.recyclerview.BaseRvFragment_ViewBinding;

public class MessageLikeFragment_ViewBinding<T extends MessageLikeFragment> extends BaseRvFragment_ViewBinding<T> {
    public MessageLikeFragment_ViewBinding(T target, View source) {
        super(target, source);

        target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.a2j, "field 'mTvTitle'", TextView.class);
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.h2, "field 'mToolbar'", CustomToolbar.class);
    }

    @Override
    public void unbind() {
        // Kept in a local before super.unbind(), so the fields below are cleared through it
        // whatever the parent does to this.target.
        T target = this.target;

        super.unbind();

        target.mTvTitle = null;
        target.mToolbar = null;
    }
}
