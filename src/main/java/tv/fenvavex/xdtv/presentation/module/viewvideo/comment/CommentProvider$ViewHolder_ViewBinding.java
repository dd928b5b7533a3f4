/*
 * Fills a CommentProvider.ViewHolder's five view fields from its row view and clears them again on
 * unbind. Each lookup is required, so ButterKnife throws at bind time if the row layout lacks one
 * of these ids, instead of leaving a field null.
 */
package tv.fenvavex.xdtv.presentation.module.viewvideo.comment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tv.fenvavex.xdtv.R;

public class CommentProvider$ViewHolder_ViewBinding<T extends CommentProvider.ViewHolder> implements Unbinder {
    protected T target;

    public CommentProvider$ViewHolder_ViewBinding(T target, View source) {
        this.target = target;

        target.mIvAvatar = Utils.findRequiredViewAsType(source, R.id.lm, "field 'mIvAvatar'", ImageView.class);
        target.mTvContent = Utils.findRequiredViewAsType(source, R.id.a20, "field 'mTvContent'", TextView.class);
        target.mTvName = Utils.findRequiredViewAsType(source, R.id.a29, "field 'mTvName'", TextView.class);
        target.mTvTime = Utils.findRequiredViewAsType(source, R.id.a2i, "field 'mTvTime'", TextView.class);
        target.mTvReport = Utils.findRequiredViewAsType(source, R.id.a2d, "field 'mTvReport'", TextView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind throws, because the first one sets target to null at its end.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mIvAvatar = null;
        target.mTvContent = null;
        target.mTvName = null;
        target.mTvTime = null;
        target.mTvReport = null;

        this.target = null;
    }
}
