/*
 * Finds six views inside an item view and assigns them to the matching ViewHolder fields. unbind
 * nulls those fields and detaches the holder.
 */
package tv.fenvavex.xdtv.presentation.module.userpage.pagevideo;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tv.fenvavex.xdtv.R;

public class UserPageVideoProvider$ViewHolder_ViewBinding<T extends UserPageVideoProvider.ViewHolder>
        implements Unbinder {
    protected T target;

    public UserPageVideoProvider$ViewHolder_ViewBinding(T target, View source) {
        this.target = target;
        // Each lookup throws IllegalStateException if the id is missing from the layout or has the
        // wrong view type.
        target.mIvThumb = Utils.findRequiredViewAsType(source, R.id.hf, "field 'mIvThumb'", ImageView.class);
        target.mTvVideoLike = Utils.findRequiredViewAsType(source, R.id.he, "field 'mTvVideoLike'", TextView.class);
        target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.hh, "field 'mTvTitle'", TextView.class);
        target.mTvVisitCount = Utils.findRequiredViewAsType(source, R.id.hd, "field 'mTvVisitCount'", TextView.class);
        target.mTvDate = Utils.findRequiredViewAsType(source, R.id.hc, "field 'mTvDate'", TextView.class);
        target.topShadowView = Utils.findRequiredView(source, R.id.a14, "field 'topShadowView'");
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind throws, because target was nulled by the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target.mIvThumb = null;
        target.mTvVideoLike = null;
        target.mTvTitle = null;
        target.mTvVisitCount = null;
        target.mTvDate = null;
        target.topShadowView = null;
        this.target = null;
    }
}
