/*
 * Binds VisibleScriptGroupProvider.ViewHolder's title, description and nested RecyclerView fields
 * by id in the constructor and nulls them in unbind. ButterKnife's required-view helpers throw
 * when an id is missing or the view type does not match, so the layout must contain all three.
 */
package tv.fenvavex.xdtv.presentation.module.subject.visiblescript.provider;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tv.fenvavex.xdtv.R;

public class VisibleScriptGroupProvider$ViewHolder_ViewBinding<T extends VisibleScriptGroupProvider.ViewHolder>
        implements Unbinder {

    protected T target;

    public VisibleScriptGroupProvider$ViewHolder_ViewBinding(T target, View source) {
        this.target = target;
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.a4o, "field 'tvTitle'",
                TextView.class);
        target.tvDesc = Utils.findRequiredViewAsType(source, R.id.a4m, "field 'tvDesc'",
                TextView.class);
        target.rvScriptList = Utils.findRequiredViewAsType(source, R.id.a4n, "field 'rvScriptList'",
                RecyclerView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // The first unbind clears target, so calling it again throws.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        target.tvTitle = null;
        target.tvDesc = null;
        target.rvScriptList = null;
        this.target = null;
    }
}
