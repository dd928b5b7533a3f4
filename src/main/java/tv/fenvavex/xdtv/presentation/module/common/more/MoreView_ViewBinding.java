package tv.fenvavex.xdtv.presentation.module.common.more;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tv.fenvavex.xdtv.R;

public class MoreView_ViewBinding<T extends MoreView> implements Unbinder {
    /**
     * Bound view fields are written into this target; unbind clears it.
     */
    protected T target;

    public MoreView_ViewBinding(T target, View source) {
        // Finds the share list, the cancel button and the more list by id under source and stores
        // them in the dialog's fields, so they are set before initView runs.
        this.target = target;

        // Each lookup fails if its id is missing or if the view has a different type.
        target.mRecycleView = Utils.findRequiredViewAsType(source, R.id.u9, "field 'mRecycleView'", RecyclerView.class);
        target.mBtCancel = Utils.findRequiredViewAsType(source, R.id.by, "field 'mBtCancel'", Button.class);
        target.mMoreRecycleView = Utils.findRequiredViewAsType(source, R.id.u8, "field 'mMoreRecycleView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // The second unbind throws because target is already null; the three view fields are
        // nulled before target is released.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mRecycleView = null;
        target.mBtCancel = null;
        target.mMoreRecycleView = null;

        this.target = null;
    }
}
