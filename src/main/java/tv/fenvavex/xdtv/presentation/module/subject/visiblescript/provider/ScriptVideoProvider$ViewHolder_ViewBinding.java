/*
 * Binds ScriptVideoProvider.ViewHolder's five view fields by id from the inflated cell in the
 * constructor and clears them in unbind. Each lookup uses ButterKnife's required-view helpers,
 * which throw if the id is missing or the view has the wrong type.
 */
package tv.fenvavex.xdtv.presentation.module.subject.visiblescript.provider;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tv.fenvavex.xdtv.R;

public class ScriptVideoProvider$ViewHolder_ViewBinding<T extends ScriptVideoProvider.ViewHolder>
        implements Unbinder {

    protected T target;

    public ScriptVideoProvider$ViewHolder_ViewBinding(T target, View source) {
        this.target = target;
        target.mIvThumb = Utils.findRequiredViewAsType(source, R.id.hf, "field 'mIvThumb'",
                ImageView.class);
        target.mTvLike = Utils.findRequiredViewAsType(source, R.id.he, "field 'mTvLike'",
                TextView.class);
        target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.hh, "field 'mTvTitle'",
                TextView.class);
        target.mTvDesc = Utils.findRequiredViewAsType(source, R.id.hd, "field 'mTvDesc'",
                TextView.class);
        // topShadowView is looked up as a plain View, so no type check applies.
        target.topShadowView = Utils.findRequiredView(source, R.id.a14, "field 'topShadowView'");
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind throws, because the first one nulls target.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        target.mIvThumb = null;
        target.mTvLike = null;
        target.mTvTitle = null;
        target.mTvDesc = null;
        target.topShadowView = null;
        this.target = null;
    }
}
