/*
 * Binds BaseRvNoRefreshFragment's mRecyclerView from R.id.tt as a RecyclerViewWithListener,
 * failing if the view is absent or of another type; unbind nulls the field and throws
 * IllegalStateException on a second call.
 */
package tv.fenvavex.xdtv.presentation.module.base.view.recyclerview;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import me.drakeet.multitype.recyclerview.RecyclerViewWithListener;

import tv.fenvavex.xdtv.R;

public class BaseRvNoRefreshFragment_ViewBinding<T extends BaseRvNoRefreshFragment> implements Unbinder {
	protected T target;

	public BaseRvNoRefreshFragment_ViewBinding(T target, View source) {
		this.target = target;

		target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.tt, "field 'mRecyclerView'", RecyclerViewWithListener.class);
	}

	@Override
	public void unbind() {
		T target = this.target;
		if (target == null) throw new IllegalStateException("Bindings already cleared.");

		target.mRecyclerView = null;

		this.target = null;
	}
}
