/*
 * Binds the avatar, content and time views of one notification row's holder by view id, and clears
 * them again on unbind.
 */
package tv.fenvavex.xdtv.presentation.module.message.notification;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tv.fenvavex.xdtv.R;

public class MessageNotificationProvider$ViewHolder_ViewBinding implements Unbinder {
    private MessageNotificationProvider.ViewHolder target;

    @UiThread
    public MessageNotificationProvider$ViewHolder_ViewBinding(MessageNotificationProvider.ViewHolder target, View source) {
        this.target = target;
        // Each lookup throws if the row layout lacks the id or the view is of another type.
        target.mIvAvatar = Utils.findRequiredViewAsType(source, R.id.lm, "field 'mIvAvatar'", ImageView.class);
        target.mTvContent = Utils.findRequiredViewAsType(source, R.id.a20, "field 'mTvContent'", TextView.class);
        target.mTvTime = Utils.findRequiredViewAsType(source, R.id.a2i, "field 'mTvTime'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MessageNotificationProvider.ViewHolder target = this.target;
        // A second unbind throws, because the first one cleared the target reference.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The reference is dropped before the fields are cleared, so a repeated call is caught by
        // the check above rather than writing to a holder that is already unbound.
        this.target = null;
        target.mIvAvatar = null;
        target.mTvContent = null;
        target.mTvTime = null;
    }
}
