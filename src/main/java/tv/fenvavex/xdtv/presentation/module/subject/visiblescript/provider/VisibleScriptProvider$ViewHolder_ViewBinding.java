/*
 * Binds VisibleScriptProvider.ViewHolder's cover, thumbnail and delete views by id in the
 * constructor and clears them in unbind. The lookups throw if an id is missing from the cell
 * layout, and a second unbind throws because the first nulls target.
 */
package tv.fenvavex.xdtv.presentation.module.subject.visiblescript.provider;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tv.fenvavex.xdtv.R;

public class VisibleScriptProvider$ViewHolder_ViewBinding<T extends VisibleScriptProvider.ViewHolder>
        implements Unbinder {

    protected T target;

    public VisibleScriptProvider$ViewHolder_ViewBinding(T target, View source) {
        this.target = target;
        target.ivCover = Utils.findRequiredViewAsType(source, R.id.lh, "field 'ivCover'",
                ImageView.class);
        target.ivThumb = Utils.findRequiredViewAsType(source, R.id.lj, "field 'ivThumb'",
                ImageView.class);
        // vDelete is a plain View, so only its presence is checked.
        target.vDelete = Utils.findRequiredView(source, R.id.li, "field 'vDelete'");
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        target.ivCover = null;
        target.ivThumb = null;
        target.vDelete = null;
        this.target = null;
    }
}
