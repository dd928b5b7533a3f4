/*
 * Binds AboutActivity's three view fields by id, failing with the quoted field name when a view is
 * missing or of the wrong type; unbind nulls them and the target.
 */
package tv.fenvavex.xdtv.presentation.module.settings;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tv.fenvavex.xdtv.R;

public class AboutActivity_ViewBinding<T extends AboutActivity> implements Unbinder {
    protected T target;

    public AboutActivity_ViewBinding(T target, View source) {
        this.target = target;

        target.mVBack = Utils.findRequiredView(source, R.id.i, "field 'mVBack'");
        target.mTvVersion = Utils.findRequiredViewAsType(source, R.id.j, "field 'mTvVersion'", TextView.class);
        target.mLogoIv = Utils.findRequiredViewAsType(source, R.id.nf, "field 'mLogoIv'", ImageView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind throws, because the first cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mVBack = null;
        target.mTvVersion = null;
        target.mLogoIv = null;

        this.target = null;
    }
}
