/*
 * Binds the holder's empty-state TextView by id when constructed, and clears that reference on
 * unbind so the holder stops holding the view.
 */
package tv.fenvavex.xdtv.presentation.module.common.empty;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tv.fenvavex.xdtv.R;

public class EmptyCenterProvider$ViewHolder_ViewBinding<T extends EmptyCenterProvider.ViewHolder>
        implements Unbinder
{
    protected T target;

    public EmptyCenterProvider$ViewHolder_ViewBinding(T target, View source)
    {
        this.target = target;

        // findRequiredViewAsType fails if the id is missing under source or the view is not a
        // TextView, so the layout must contain this view.
        target.emptyTextView = Utils.findRequiredViewAsType(source, R.id.gb, "field 'emptyTextView'", TextView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind finds target already null and throws, so each binding can be unbound
        // only once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.emptyTextView = null;

        this.target = null;
    }
}
