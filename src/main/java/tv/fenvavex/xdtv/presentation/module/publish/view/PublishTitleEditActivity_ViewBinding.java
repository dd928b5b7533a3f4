/*
 * Binds PublishTitleEditActivity's four annotated fields to views in the given root. The
 * constructor looks each one up by id and type, failing through findRequiredViewAsType when a view
 * is missing or of another type, and unbind sets them back to null. unbind works once: it clears
 * target, so a second call throws IllegalStateException.
 */
package tv.fenvavex.xdtv.presentation.module.publish.view;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.library.view.customtoolbar.CustomToolbar;

public class PublishTitleEditActivity_ViewBinding<T extends PublishTitleEditActivity> implements
		Unbinder {

	/**
	 * Non-null from construction until unbind.
	 */
	protected T target;

	public PublishTitleEditActivity_ViewBinding(T target, View source) {

		this.target = target;

		target.mTitleEdit = Utils.findRequiredViewAsType(source, R.id.a0p, "field " + "'mTitleEdit'",
				EditText.class);
		target.mTitleHintText = Utils.findRequiredViewAsType(source, R.id.g8, "field " + "'mTitleHintText'",
				TextView.class);
		target.mTitleCount = Utils.findRequiredViewAsType(source, R.id.db, "field " + "'mTitleCount'",
				TextView.class);
		target.mCustomToolbar = Utils.findRequiredViewAsType(source, R.id.pz, "field " + "'mCustomToolbar'",
				CustomToolbar.class);
	}

	@Override
	public void unbind() {

		T target = this.target;
		if (target == null) {
			throw new IllegalStateException("Bindings already cleared.");
		}

		target.mTitleEdit = null;
		target.mTitleHintText = null;
		target.mTitleCount = null;
		target.mCustomToolbar = null;

		this.target = null;
	}
}
