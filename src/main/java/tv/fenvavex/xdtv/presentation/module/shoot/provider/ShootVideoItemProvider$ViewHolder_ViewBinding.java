/*
 * Fills the five view fields of a ShootVideoItemProvider.ViewHolder by looking each id up under
 * the given root view, and clears them again in unbind. Each required lookup that cannot find its
 * view, or finds one of the wrong type, throws at construction instead of leaving a null field.
 * Unbind may run only once per binding.
 */
package tv.fenvavex.xdtv.presentation.module.shoot.provider;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tv.fenvavex.xdtv.R;

public class ShootVideoItemProvider$ViewHolder_ViewBinding<T extends ShootVideoItemProvider.ViewHolder> implements Unbinder {
    protected T target;

    public ShootVideoItemProvider$ViewHolder_ViewBinding(T target, View source) {
        this.target = target;

        // Ids are paired with the fields that carry the same @BindView annotations in the holder;
        // the string names the field in any lookup error.
        target.ivThumb = Utils.findRequiredViewAsType(source, R.id.kf, "field 'ivThumb'", ImageView.class);
        target.tvSelected = Utils.findRequiredViewAsType(source, R.id.kd, "field 'tvSelected'", TextView.class);
        target.mLayoutSelected = Utils.findRequiredViewAsType(source, R.id.ke, "field 'mLayoutSelected'", FrameLayout.class);
        target.tvDuration = Utils.findRequiredViewAsType(source, R.id.kc, "field 'tvDuration'", TextView.class);
        // The time container needs no cast, so the plain required lookup is used.
        target.vTimeContainer = Utils.findRequiredView(source, R.id.kb, "field 'vTimeContainer'");
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A null target means unbind already ran, because the last step of unbind nulls it; a
        // second call fails here.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        target.ivThumb = null;
        target.tvSelected = null;
        target.mLayoutSelected = null;
        target.tvDuration = null;
        target.vTimeContainer = null;

        this.target = null;
    }
}
