/*
 * Looks up the five views of a channel-video holder by id in the source view, and nulls them in
 * unbind. A second unbind throws, because target is already null.
 */
package tv.fenvavex.xdtv.presentation.module.channel.pagevideo;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tv.fenvavex.xdtv.R;

public class VideoProvider$ViewHolder_ViewBinding<T extends VideoProvider.ViewHolder> implements Unbinder {
    protected T target;

    public VideoProvider$ViewHolder_ViewBinding(T target, View source) {
        this.target = target;

        // mVThumbContainer and topShadowView are found untyped, while the other three views are
        // checked as ImageView or TextView.
        target.mVThumbContainer = Utils.findRequiredView(source, R.id.a2x, "field 'mVThumbContainer'");
        target.mIvThumb = Utils.findRequiredViewAsType(source, R.id.a2w, "field 'mIvThumb'", ImageView.class);
        target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.a2y, "field 'mTvTitle'", TextView.class);
        target.mTvLike = Utils.findRequiredViewAsType(source, R.id.a2v, "field 'mTvLike'", TextView.class);
        target.topShadowView = Utils.findRequiredView(source, R.id.a14, "field 'topShadowView'");
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Nulling drops the holder's references to the item's views.
        target.mVThumbContainer = null;
        target.mIvThumb = null;
        target.mTvTitle = null;
        target.mTvLike = null;
        target.topShadowView = null;

        this.target = null;
    }
}
