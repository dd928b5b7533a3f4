/*
 * Connects a chat row's ViewHolder fields to the avatar, unread dot, nickname, content, time and
 * delete views found by id in the row, and nulls them again on unbind.
 */
package tv.fenvavex.xdtv.presentation.module.message.main;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tv.fenvavex.xdtv.R;

public class ChatProvider$ViewHolder_ViewBinding<T extends ChatProvider.ViewHolder> implements Unbinder {
    protected T target;

    public ChatProvider$ViewHolder_ViewBinding(T target, View source) {
        this.target = target;

        target.mIvAvatar = Utils.findRequiredViewAsType(source, R.id.lm, "field 'mIvAvatar'", ImageView.class);
        // The unread dot is bound as a plain View, so no type check applies to it.
        target.mViewPoint = Utils.findRequiredView(source, R.id.a46, "field 'mViewPoint'");
        target.mTvNickname = Utils.findRequiredViewAsType(source, R.id.a2_, "field 'mTvNickname'", TextView.class);
        target.mTvContent = Utils.findRequiredViewAsType(source, R.id.a20, "field 'mTvContent'", TextView.class);
        target.mTvTime = Utils.findRequiredViewAsType(source, R.id.a2i, "field 'mTvTime'", TextView.class);
        // Required lookup: a row layout without m2, or with something other than a FrameLayout
        // there, fails as soon as the holder is bound.
        target.mDeleteLayout = Utils.findRequiredViewAsType(source, R.id.m2, "field 'mDeleteLayout'", FrameLayout.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind throws because the first one leaves target null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mIvAvatar = null;
        target.mViewPoint = null;
        target.mTvNickname = null;
        target.mTvContent = null;
        target.mTvTime = null;
        target.mDeleteLayout = null;

        this.target = null;
    }
}
