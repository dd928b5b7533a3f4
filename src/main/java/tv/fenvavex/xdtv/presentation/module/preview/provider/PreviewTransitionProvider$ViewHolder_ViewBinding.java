/*
 * Butter Knife binding for PreviewTransitionProvider.ViewHolder: the constructor looks up the
 * holder's three views by resource id and stores them in its fields, and unbind clears those
 * fields again. Utils.findRequiredView fails with the quoted field name when a view is absent.
 */
package tv.fenvavex.xdtv.presentation.module.preview.provider;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tv.fenvavex.xdtv.R;

public class PreviewTransitionProvider$ViewHolder_ViewBinding<T extends PreviewTransitionProvider.ViewHolder>
        implements Unbinder {
    protected T target;

    public PreviewTransitionProvider$ViewHolder_ViewBinding(T target, View source) {
        this.target = target;

        target.ivThumb = Utils.findRequiredViewAsType(
                source, R.id.k3, "field 'ivThumb'", ImageView.class);
        target.tvContent = Utils.findRequiredViewAsType(
                source, R.id.k0, "field 'tvContent'", TextView.class);
        target.vMask = Utils.findRequiredView(
                source, R.id.k2, "field 'vMask'");
    }

    @Override public void unbind() {
        T target = this.target;
        // A second unbind finds target already null and throws, so each binding can be released
        // only once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.ivThumb = null;
        target.tvContent = null;
        target.vMask = null;

        // Dropping the target reference is what makes the check above catch a repeated unbind.
        this.target = null;
    }
}
