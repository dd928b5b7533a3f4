/*
 * Finds the logo ImageView and the description TextView under the item view and stores them in the
 * holder, then nulls both when unbound so the holder drops its view references.
 */
package tv.fenvavex.xdtv.presentation.module.common.more;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tv.fenvavex.xdtv.R;

public class MoreProvider$ViewHolder_ViewBinding<T extends MoreProvider.ViewHolder>
        implements Unbinder {
    protected T target;

    public MoreProvider$ViewHolder_ViewBinding(T target, View source) {
        this.target = target;

        // Each lookup fails if its id is missing or if the view has a different type, so the item
        // layout must hold both views.
        target.mIvLogo = Utils.findRequiredViewAsType(source, R.id.lu, "field 'mIvLogo'", ImageView.class);
        target.mTvDes = Utils.findRequiredViewAsType(source, R.id.a2g, "field 'mTvDes'", TextView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // Unbinding a second time throws, because the first call cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mIvLogo = null;
        target.mTvDes = null;

        this.target = null;
    }
}
