/*
 * Connects a shooting-screen fragment to its layout. The constructor finds each view by resource
 * id under the given root view and stores it in the matching field of the fragment, and unbind
 * later sets all those fields back to null. The lookups use ButterKnife's required-view helpers,
 * so a missing id, or a view of the wrong class where a type is given, makes the constructor throw
 * an exception that names the field. The constructor must run after the layout has been inflated,
 * and unbind may be called only once per instance.
 */
package tv.fenvavex.xdtv.presentation.module.shoot.view;

import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.library.view.VerticalViewPager.VerticalViewPager;
import tv.fenvavex.xdtv.library.view.customtoolbar.CustomToolbar;
import tv.fenvavex.xdtv.library.view.player.CustomPlayerView;

/**
 * 拍摄界面
 */
public class ShootShootFragment_ViewBinding<T extends ShootShootFragment> implements Unbinder {
    /**
     * The fragment whose fields are filled. It stays set from construction until unbind, and
     * unbind treats a null value as proof of an earlier call.
     */
    protected T target;

    /**
     * Every lookup searches only below source, so source must be the inflated root of the
     * fragment's layout. Each assignment writes straight into a field of target, so those fields
     * must be visible from this package.
     */
    public ShootShootFragment_ViewBinding(T target, View source) {
        this.target = target;

        // The typed lookup casts the found view to the given class. If a layout change swaps the
        // widget class behind this or any other typed field, binding fails here instead of at the
        // view's first use.
        target.mRootView = Utils.findRequiredViewAsType(source, R.id.ye, "field 'mRootView'", ViewGroup.class);
        // The untyped lookup returns a plain View, so fields bound this way only need to be
        // declared as View.
        target.mVPortraitContainer = Utils.findRequiredView(source, R.id.yb, "field 'mVPortraitContainer'");
        target.mFlPreviewContainer = Utils.findRequiredViewAsType(source, R.id.yc, "field 'mFlPreviewContainer'",
                FrameLayout.class);
        target.mPlayerView = Utils.findRequiredViewAsType(source, R.id.ya, "field 'mPlayerView'",
                CustomPlayerView.class);
        target.mVMask = Utils.findRequiredView(source, R.id.y6, "field 'mVMask'");
        target.mVTopMask = Utils.findRequiredView(source, R.id.y8, "field 'mVTopMask'");
        target.mVBottomMask = Utils.findRequiredView(source, R.id.y7, "field 'mVBottomMask'");
        target.mVTransform = Utils.findRequiredView(source, R.id.yn, "field 'mVTransform'");
        target.mCustomToolbar = Utils.findRequiredViewAsType(source, R.id.ym, "field 'mCustomToolbar'",
                CustomToolbar.class);
        target.mCbBeauty = Utils.findRequiredViewAsType(source, R.id.xt, "field 'mCbBeauty'", CheckBox.class);
        target.mCbBeautyLay = Utils.findRequiredView(source, R.id.xu, "field 'mCbBeautyLay'");
        target.mIvStart = Utils.findRequiredViewAsType(source, R.id.yf, "field 'mIvStart'", ImageView.class);
        target.mVPanelContainer = Utils.findRequiredView(source, R.id.y9, "field 'mVPanelContainer'");

        target.mVCompleteContainer = Utils.findRequiredView(source, R.id.xw, "field 'mVCompleteContainer'");
        target.mVCancel = Utils.findRequiredView(source, R.id.xv, "field 'mVCancel'");
        target.mVConfirm = Utils.findRequiredView(source, R.id.xx, "field 'mVConfirm'");

        target.mTlFilters = Utils.findRequiredViewAsType(source, R.id.y5, "field 'mTlFilters'", TabLayout.class);
        target.mVpFilterPage = Utils.findRequiredViewAsType(source, R.id.y3, "field 'mVpFilterPage'",
                VerticalViewPager.class);
        target.mVFilterNameContainer = Utils.findRequiredView(source, R.id.y1, "field 'mVFilterNameContainer'");
        target.mTvCurrentFilter = Utils.findRequiredViewAsType(source, R.id.xy, "field 'mTvCurrentFilter'",
                TextView.class);

        target.mIBtnPlay = Utils.findRequiredViewAsType(source, R.id.y_, "field 'mIBtnPlay'", ImageButton.class);
        target.mVTimeContainer = Utils.findRequiredView(source, R.id.yh, "field 'mVTimeContainer'");
        target.mTvTime = Utils.findRequiredViewAsType(source, R.id.yg, "field 'mTvTime'", TextView.class);
        target.mVTimeTip = Utils.findRequiredView(source, R.id.yk, "field 'mVTimeTip'");

        target.mVLandTimeContainer = Utils.findRequiredView(source, R.id.yi, "field 'mVLandTimeContainer'");
        target.mTvLandTime = Utils.findRequiredViewAsType(source, R.id.yj, "field 'mTvLandTime'", TextView.class);
        target.mVLandTimeTip = Utils.findRequiredView(source, R.id.yl, "field 'mVLandTimeTip'");
        target.mVLandFilterNameContainer = Utils.findRequiredView(source, R.id.y2, "field 'mVLandFilterNameContainer'");
        target.mTvLandCurrentFilter = Utils.findRequiredViewAsType(source, R.id.xz, "field 'mTvLandCurrentFilter'",
                TextView.class);
        target.mTvLandFilterTip = Utils.findRequiredView(source, R.id.y0, "field 'mTvLandFilterTip'");
    }

    /**
     * Releases the fragment's references to its views, clearing the same set of fields that the
     * constructor filled.
     */
    @Override
    public void unbind() {
        T target = this.target;
        // A second call finds target already null and throws, so each binding must be unbound
        // exactly once.
        if (target == null) { throw new IllegalStateException("Bindings already cleared."); }

        target.mRootView = null;
        target.mVPortraitContainer = null;
        target.mFlPreviewContainer = null;
        target.mPlayerView = null;
        target.mVMask = null;
        target.mVTopMask = null;
        target.mVBottomMask = null;
        target.mVTransform = null;
        target.mCustomToolbar = null;
        target.mCbBeauty = null;
        target.mCbBeautyLay = null;
        target.mIvStart = null;
        target.mVPanelContainer = null;

        target.mVCompleteContainer = null;
        target.mVCancel = null;
        target.mVConfirm = null;

        target.mTlFilters = null;
        target.mVpFilterPage = null;
        target.mVFilterNameContainer = null;
        target.mTvCurrentFilter = null;

        target.mIBtnPlay = null;
        target.mVTimeContainer = null;
        target.mTvTime = null;
        target.mVTimeTip = null;

        target.mVLandTimeContainer = null;
        target.mTvLandTime = null;
        target.mVLandTimeTip = null;
        target.mVLandFilterNameContainer = null;
        target.mTvLandCurrentFilter = null;
        target.mTvLandFilterTip = null;

        // Clearing target last drops the reference to the fragment and makes any repeated call
        // fail at the check above.
        this.target = null;
    }
}
