/*
 * Connects the title and toolbar fields of MessageFollowFragment to views found by id in source,
 * after the base binding has done its own lookups; unbind runs the base unbind first and then
 * clears both fields.
 */
package tv.fenvavex.xdtv.presentation.module.message.follow;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.library.view.customtoolbar.CustomToolbar;
import tv.fenvavex.xdtv.presentation.module.base.view.recyclerview.BaseRvFragment_ViewBinding;

public class MessageFollowFragment_ViewBinding<T extends MessageFollowFragment> extends BaseRvFragment_ViewBinding<T> {

    public MessageFollowFragment_ViewBinding(T target, View source) {
        super(target, source);
        // findRequiredViewAsType throws if the id is missing or the view has another type, naming
        // the field in its message.
        target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.a2j, "field 'mTvTitle'", TextView.class);
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.h2, "field 'mToolbar'", CustomToolbar.class);
    }

    @Override public void unbind() {
        T target = this.target;

        super.unbind();

        target.mTvTitle = null;
        target.mToolbar = null;
    }
}
