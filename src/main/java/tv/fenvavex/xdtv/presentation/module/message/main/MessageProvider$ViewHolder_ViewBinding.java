/*
 * Connects a message row's ViewHolder fields to its title, new-message dot, icon, enter arrow and
 * count views found by id in the row, and nulls them again on unbind.
 */
package tv.fenvavex.xdtv.presentation.module.message.main;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tv.fenvavex.xdtv.R;

public class MessageProvider$ViewHolder_ViewBinding<T extends MessageProvider.ViewHolder> implements Unbinder {
    protected T target;

    public MessageProvider$ViewHolder_ViewBinding(T target, View source) {
        this.target = target;

        target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.a2j, "field 'mTvTitle'", TextView.class);
        // Bound as a plain View, so only its presence is checked, not its type.
        target.mViewPoint = Utils.findRequiredView(source, R.id.a46, "field 'mViewPoint'");
        target.mIvIcon = Utils.findRequiredViewAsType(source, R.id.lq, "field 'mIvIcon'", ImageView.class);
        target.mIvEnter = Utils.findRequiredViewAsType(source, R.id.lp, "field 'mIvEnter'", ImageView.class);
        // a27 must be a TextView; a mismatch fails here, not later when the count is set.
        target.mTvMessageNum = Utils.findRequiredViewAsType(source, R.id.a27, "field 'mTvMessageNum'", TextView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind throws because the first leaves target null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mTvTitle = null;
        target.mViewPoint = null;
        target.mIvIcon = null;
        target.mIvEnter = null;
        target.mTvMessageNum = null;

        this.target = null;
    }
}
