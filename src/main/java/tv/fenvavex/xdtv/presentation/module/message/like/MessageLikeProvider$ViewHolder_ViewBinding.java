/*
 * Connects a like row's ViewHolder fields to the avatar, title, time and cover views found by id
 * in the row view, and clears them on unbind.
 */
package tv.fenvavex.xdtv.presentation.module.message.like;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tv.fenvavex.xdtv.R;

public class MessageLikeProvider$ViewHolder_ViewBinding<T extends MessageLikeProvider.ViewHolder> implements Unbinder {
    protected T target;

    public MessageLikeProvider$ViewHolder_ViewBinding(T target, View source) {
        this.target = target;

        target.mIvAvatar = Utils.findRequiredViewAsType(source, R.id.lm, "field 'mIvAvatar'", ImageView.class);
        target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.a2j, "field 'mTvTitle'", TextView.class);
        target.mTvTime = Utils.findRequiredViewAsType(source, R.id.a2i, "field 'mTvTime'", TextView.class);
        // The cover id lo is the same id the presenter checks to tell a cover tap from a row tap.
        target.mIvCover = Utils.findRequiredViewAsType(source, R.id.lo, "field 'mIvCover'", ImageView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // Unbinding twice throws, since the first call nulls target at the end.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mIvAvatar = null;
        target.mTvTitle = null;
        target.mTvTime = null;
        target.mIvCover = null;

        this.target = null;
    }
}
