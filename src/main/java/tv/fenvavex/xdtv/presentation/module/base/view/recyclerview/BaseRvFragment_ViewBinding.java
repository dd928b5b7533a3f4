/*
 * Fills BaseRvFragment's mRecyclerView and mSwipeRefreshLayout from R.id.tt and R.id.tu. Both
 * lookups are required, so ButterKnife fails if either view is missing or has another type. unbind
 * nulls both fields, which is why BaseRvFragment checks them for null in several calls.
 */
package tv.fenvavex.xdtv.presentation.module.base.view.recyclerview;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tv.fenvavex.xdtv.R;

public class BaseRvFragment_ViewBinding<T extends BaseRvFragment> implements Unbinder {
	protected T target;

	public BaseRvFragment_ViewBinding(T target, View source) {
		this.target = target;

		target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.tt, "field 'mRecyclerView'", RecyclerView.class);
		target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.tu, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
	}

	@Override
	public void unbind() {
		T target = this.target;
		if (target == null) throw new IllegalStateException("Bindings already cleared.");

		target.mRecyclerView = null;
		target.mSwipeRefreshLayout = null;

		this.target = null;
	}
}
