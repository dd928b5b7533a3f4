/*
 * Fills ComboListItemProvider.ViewHolder's four annotated view fields from a row's root view,
 * checking each id's type. A missing or mistyped view makes findRequiredViewAsType throw, so the
 * row layout must hold all four ids. unbind clears the fields and the target, and a second call
 * throws.
 */
package tv.fenvavex.xdtv.presentation.module.subject.combo;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.library.view.ComboThumbView.ComboThumbView;

/**
 * Bind file for {@link ComboListItemProvider.ViewHolder}
 */
public class ComboListItemProvider$ViewHolder_ViewBinding<T extends ComboListItemProvider.ViewHolder> implements Unbinder {
    /**
     * Target to use.
     */
    protected T target;

    /**
     * Instantiates a new view binding for {@link ComboListItemProvider.ViewHolder}.
     *
     * @param target the target
     * @param source the source
     */
    public ComboListItemProvider$ViewHolder_ViewBinding(T target, View source) {
        this.target = target;

        // The type argument makes the lookup fail rather than assign a view of the wrong class.
        target.comboView = Utils.findRequiredViewAsType(source, R.id.jl, "field 'comboView'", ComboThumbView.class);
        target.tvAuthorName = Utils.findRequiredViewAsType(source, R.id.ji, "field 'tvAuthorName'", TextView.class);
        target.tvLikeCount = Utils.findRequiredViewAsType(source, R.id.jk, "field 'tvLikeCount'", TextView.class);
        target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.jj, "field 'ivAvatar'", ImageView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // Reached only after an earlier unbind has set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.comboView = null;
        target.tvAuthorName = null;
        target.tvLikeCount = null;
        target.ivAvatar = null;

        // Clearing target is what lets the check above detect a repeated unbind.
        this.target = null;
    }
}
