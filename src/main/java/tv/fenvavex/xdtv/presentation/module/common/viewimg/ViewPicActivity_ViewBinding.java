/*
 * ButterKnife binding that finds the PhotoView by id in the source view, assigns it to the
 * activity, and clears it again on unbind.
 */
package tv.fenvavex.xdtv.presentation.module.common.viewimg;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.library.view.photoview.PhotoView;

public class ViewPicActivity_ViewBinding<T extends ViewPicActivity> implements Unbinder {
    protected T target;

    public ViewPicActivity_ViewBinding(T target, View source) {
        this.target = target;

        // Throws if the layout has no R.id.lw view or it is not a PhotoView; the quoted text names
        // the field in that error.
        target.mIvViewPic = Utils.findRequiredViewAsType(source, R.id.lw, "field 'mIvViewPic'", PhotoView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mIvViewPic = null;

        this.target = null;
    }
}
