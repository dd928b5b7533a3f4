/*
 * Binds the views of an inflated layout into the fields of a ClipVideoFragment, and clears those
 * fields again on unbind. The constructor looks up each view by id with ButterKnife's
 * required-view helpers, which throw when a view is missing or has the wrong type. unbind sets
 * every bound field and the stored target to null, so a second call throws.
 */
package tv.fenvavex.xdtv.presentation.module.edit.view;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.library.view.timepicker.JumpSupportTimePicker;

public class ClipVideoFragment_ViewBinding<T extends ClipVideoFragment> implements Unbinder {
    /**
     * Holds the fragment until unbind; null means the bindings are already cleared.
     */
    protected T target;

    public ClipVideoFragment_ViewBinding(T target, View source) {
        this.target = target;

        // Required lookups fail at bind time with the quoted field name, rather than leaving a
        // null field to fail later.
        target.timeOutTextView = Utils.findRequiredViewAsType(source, R.id.a0i, "field 'timeOutTextView'", TextView.class);
        target.mRgLengthMenu = Utils.findRequiredViewAsType(source, R.id.du, "field 'mRgLengthMenu'", RadioGroup.class);
        target.mRb05 = Utils.findRequiredViewAsType(source, R.id.dv, "field 'mRb05'", RadioButton.class);
        target.mRb10 = Utils.findRequiredViewAsType(source, R.id.dw, "field 'mRb10'", RadioButton.class);
        target.mRb20 = Utils.findRequiredViewAsType(source, R.id.dy, "field 'mRb20'", RadioButton.class);
        target.mRb33 = Utils.findRequiredViewAsType(source, R.id.dz, "field 'mRb33'", RadioButton.class);
        target.mRb100 = Utils.findRequiredViewAsType(source, R.id.dx, "field 'mRb100'", RadioButton.class);
        target.mRbAll = Utils.findRequiredViewAsType(source, R.id.e0, "field 'mRbAll'", RadioButton.class);
        target.clipDelete = Utils.findRequiredViewAsType(source, R.id.dn, "field 'clipDelete'", RadioButton.class);
        target.clipSeparate = Utils.findRequiredViewAsType(source, R.id.e6, "field 'clipSeparate'", RadioButton.class);
        target.mTp = Utils.findRequiredViewAsType(source, R.id.e2, "field 'mTp'", JumpSupportTimePicker.class);
        // These fields are bound as plain View with no type cast, so any view type in the layout
        // is accepted.
        target.mVJumpContainer = Utils.findRequiredView(source, R.id.dq, "field 'mVJumpContainer'");
        target.mVJumpEnter = Utils.findRequiredView(source, R.id.dr, "field 'mVJumpEnter'");
        target.mVJumpOpContainer = Utils.findRequiredView(source, R.id.ds, "field 'mVJumpOpContainer'");
        target.mTvMoreOne = Utils.findRequiredViewAsType(source, R.id.e1, "field 'mTvMoreOne'", TextView.class);
        target.mTvAbandonJump = Utils.findRequiredView(source, R.id.dm, "field 'mTvAbandonJump'");
        target.mVJumpTips = Utils.findRequiredView(source, R.id.dt, "field 'mVJumpTips'");
    }

    @Override
    public void unbind() {
        T target = this.target;
        // Guards against a second unbind, because target is set to null at the end of the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Nulling each field lets the views be garbage-collected while the fragment object lives
        // on.
        target.timeOutTextView = null;
        target.mRgLengthMenu = null;
        target.mRb05 = null;
        target.mRb10 = null;
        target.mRb20 = null;
        target.mRb33 = null;
        target.mRb100 = null;
        target.mRbAll = null;
        target.clipDelete = null;
        target.clipSeparate = null;
        target.mTp = null;
        target.mVJumpContainer = null;
        target.mVJumpEnter = null;
        target.mVJumpOpContainer = null;
        target.mTvMoreOne = null;
        target.mTvAbandonJump = null;
        target.mVJumpTips = null;

        // Clearing target is what makes the guard above throw on a repeated call.
        this.target = null;
    }
}
