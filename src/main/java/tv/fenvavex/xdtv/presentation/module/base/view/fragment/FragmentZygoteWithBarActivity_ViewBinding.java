/*
 * Binds FragmentZygoteWithBarActivity's toolbar: the constructor looks up R.id.a0y in source,
 * requires it to be a CustomToolbar and stores it in mToolbar; unbind clears that field and the
 * target.
 */
package tv.fenvavex.xdtv.presentation.module.base.view.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.library.view.customtoolbar.CustomToolbar;

public class FragmentZygoteWithBarActivity_ViewBinding<T extends FragmentZygoteWithBarActivity> implements Unbinder {
	protected T target;

	public FragmentZygoteWithBarActivity_ViewBinding(T target, View source) {
		this.target = target;

		target.mToolbar = Utils.findRequiredViewAsType(source, R.id.a0y, "field 'mToolbar'", CustomToolbar.class);
	}

	@Override
	public void unbind() {
		T target = this.target;
		// After the first unbind the target is null, so a second call throws and each binding can
		// be cleared only once.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");

		target.mToolbar = null;

		this.target = null;
	}
}
