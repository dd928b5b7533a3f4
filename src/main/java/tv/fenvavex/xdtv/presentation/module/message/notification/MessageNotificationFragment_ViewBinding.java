/*
 * Binds the fragment's title text and toolbar by view id once the base binding has bound its own
 * views, and clears both fields on unbind so the destroyed view tree is not kept alive.
 */
package tv.fenvavex.xdtv.presentation.module.message.notification;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.library.view.customtoolbar.CustomToolbar;
import tv.fenvavex.xdtv.presentation.module.base.view.recyclerview.BaseRvFragment_ViewBinding;

public class MessageNotificationFragment_ViewBinding<T extends MessageNotificationFragment> extends BaseRvFragment_ViewBinding<T> {

    public MessageNotificationFragment_ViewBinding(T target, View source) {
        // The base class binds the list views first, then this class adds the two fields declared
        // by the subclass.
        super(target, source);
        // Throws if the layout has no view with this id or the view is of another type.
        target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.a2j, "field 'mTvTitle'", TextView.class);
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.h2, "field 'mToolbar'", CustomToolbar.class);
    }

    @Override public void unbind() {
        // The target is held in a local so its fields can still be cleared after the base unbind
        // runs.
        T target = this.target;
        super.unbind();
        target.mTvTitle = null;
        target.mToolbar = null;
    }
}
