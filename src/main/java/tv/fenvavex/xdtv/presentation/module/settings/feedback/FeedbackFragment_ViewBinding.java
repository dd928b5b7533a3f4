/*
 * Connects FeedbackFragment's annotated fields to views in its inflated layout and routes clicks
 * on the photo and send buttons to the fragment's OnClick. unbind reverses both steps, clearing
 * the fields and detaching the listeners.
 */
package tv.fenvavex.xdtv.presentation.module.settings.feedback;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.library.view.customtoolbar.CustomToolbar;
import tv.fenvavex.xdtv.presentation.module.base.view.recyclerview.BaseRvFragment_ViewBinding;

public class FeedbackFragment_ViewBinding<T extends FeedbackFragment> extends BaseRvFragment_ViewBinding<T> {
    /**
     * Kept so unbind can detach the click listeners.
     */
    private View selectPhotoView;
    private View sendView;

    public FeedbackFragment_ViewBinding(final T target, View source) {
        super(target, source);

        // findRequiredView-style lookups fail with the quoted field name if the id is missing from
        // the layout.
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.h2, "field 'mToolbar'", CustomToolbar.class);
        View view;
        view = Utils.findRequiredView(source, R.id.hn, "field 'mIbtSelectPhoto' and method 'OnClick'");
        target.mIbtSelectPhoto = Utils.castView(view, R.id.hn, "field 'mIbtSelectPhoto'", ImageButton.class);
        selectPhotoView = view;
        // A DebouncingOnClickListener ignores further clicks that arrive right after one is
        // handled, which prevents double sends.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.OnClick(p0);
            }
        });
        target.mEdSuggest = Utils.findRequiredViewAsType(source, R.id.g7, "field 'mEdSuggest'", EditText.class);
        view = Utils.findRequiredView(source, R.id.ho, "field 'mIbtSend' and method 'OnClick'");
        target.mIbtSend = Utils.castView(view, R.id.ho, "field 'mIbtSend'", ImageButton.class);
        sendView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.OnClick(p0);
            }
        });
        target.mInputLay = Utils.findRequiredViewAsType(source, R.id.m0, "field 'mInputLay'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        // The target is read into a local before the superclass unbind runs, and the fields are
        // then cleared on that object.
        T target = this.target;
        super.unbind();

        target.mToolbar = null;
        target.mIbtSelectPhoto = null;
        target.mEdSuggest = null;
        target.mIbtSend = null;
        target.mInputLay = null;

        // Detaching the listeners stops the views from holding a reference to the fragment after
        // unbind.
        selectPhotoView.setOnClickListener(null);
        selectPhotoView = null;
        sendView.setOnClickListener(null);
        sendView = null;
    }
}
