/*
 * Fills the avatar, title and time fields of a MessageFollowProvider.ViewHolder from views found
 * by id, and clears them again in unbind. Each lookup throws when its view is missing or has
 * another type.
 */
package tv.fenvavex.xdtv.presentation.module.message.follow;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tv.fenvavex.xdtv.R;

public class MessageFollowProvider$ViewHolder_ViewBinding<T extends MessageFollowProvider.ViewHolder> implements
        Unbinder {
    protected T target;

    public MessageFollowProvider$ViewHolder_ViewBinding(T target, View source) {
        this.target = target;

        target.mIvAvatar = Utils.findRequiredViewAsType(source, R.id.lm, "field 'mIvAvatar'", ImageView.class);
        target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.a2j, "field 'mTvTitle'", TextView.class);
        target.mTvTime = Utils.findRequiredViewAsType(source, R.id.a2i, "field 'mTvTime'", TextView.class);
    }

    @Override public void unbind() {
        T target = this.target;
        // A second unbind call fails here, because the first one sets target to null at its end.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mIvAvatar = null;
        target.mTvTitle = null;
        target.mTvTime = null;

        this.target = null;
    }
}
