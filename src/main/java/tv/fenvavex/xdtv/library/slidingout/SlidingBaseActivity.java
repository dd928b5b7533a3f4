/*
 * Base activity that can wrap its content in a SlidingLayout, so the page can be swiped away from
 * the left edge to reveal a DimMaskView that draws the previous activity behind it. Each start
 * call records the current activity in the static previousActivityRef when the target class is
 * itself a SlidingBaseActivity. The next such activity's setupSlidingPanel then hands that
 * reference to its mask view. Opening the panel fully finishes the activity with a slide-out
 * animation. isSlidingEnabled returns false here, so a subclass must override it to get any of
 * this; otherwise setContentView behaves as usual.
 */
package tv.fenvavex.xdtv.library.slidingout;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import java.lang.ref.WeakReference;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.presentation.module.base.presenter.BasePresenter;
import tv.fenvavex.xdtv.presentation.module.base.view.PlainBaseActivity;

/**
 * 可以滑动的 Activity，所有子Activity需要该特性的需要继承此类
 */
public abstract class SlidingBaseActivity<T extends BasePresenter> extends PlainBaseActivity<T> implements SlidingLayout.PanelSlideListener {

    protected SlidingLayout slidingLayout;
    protected DimMaskView dimMaskView;
    protected GradientDrawable shadowDrawable;

    /**
     * Set once the panel opens; finishSliding reads it to choose the exit animation.
     */
    protected boolean panelOpened;

    /** 前一个Activity */
    public static WeakReference<SlidingBaseActivity> previousActivityRef;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //标准的Activity切换动画
        applyEnterTransition();
    }

    @Override
    public void setContentView(int layoutResId) {
        // When sliding is off, the content is set directly, and slidingLayout, dimMaskView and
        // shadowDrawable stay null.
        if (!isSlidingEnabled()) {
            super.setContentView(layoutResId);
            return;
        }

        // The wrapper layout holds both the SlidingLayout and the DimMaskView, and the caller's
        // layout is inflated as a child of the SlidingLayout.
        super.setContentView(R.layout.at);
        slidingLayout = (SlidingLayout) findViewById(R.id.xc);
        LayoutInflater.from(this).inflate(layoutResId, slidingLayout);
        setupSlidingPanel();
    }

    @Override
    public void setContentView(View view) {
        if (!isSlidingEnabled()) {
            super.setContentView(view);
            return;
        }

        super.setContentView(R.layout.at);
        slidingLayout = (SlidingLayout) findViewById(R.id.xc);
        slidingLayout.addView(view);
        setupSlidingPanel();
    }

    /** 初始化构件ViewPanel */
    protected void setupSlidingPanel() {
        dimMaskView = (DimMaskView) findViewById(R.id.ng);
        // Passes the shared static reference; setPreActivityInfo clears it after reading, so the
        // recorded activity goes to this one activity only.
        dimMaskView.setPreActivityInfo(previousActivityRef);

        slidingLayout.setSliderFadeColor(Color.TRANSPARENT);
        slidingLayout.setPanelSlideListener(this);
        shadowDrawable = (GradientDrawable) getResources().getDrawable(R.drawable.af);

        slidingLayout.setShadowDrawable(shadowDrawable);
        slidingLayout.setMaskView(dimMaskView);


        // Runs last because it needs slidingLayout, dimMaskView and shadowDrawable already
        // assigned. It also replaces the mask view's background with black at alpha 0x4C.
        configureSliding();
    }


    @Override
    public void onPanelSlide(View panel, float slideOffset, int direction, int anchorDirection) {
    }

    @Override
    public void onPanelOpened(View panel) {
        // Opening the panel fully ends the activity. panelOpened is set first, so finishSliding
        // picks the slide-out animation with no enter animation instead of applyExitTransition.
        if (isSlidingEnabled()) {
            panelOpened = true;
            onSlidingOpened();
            finishSliding();
        }
    }

    @Override
    public void onPanelClosed(View panel) { /* 侧滑关闭事件*/ }

    private void configureSliding() {
        if (slidingLayout != null) {
            slidingLayout.setSlideDisabled(!isSlidingEnabled());
            slidingLayout.setOnlyLeftEdge(true);
        }

        if (dimMaskView != null) {
            dimMaskView.setBackgroundColor(0x4C000000);
        }

        if (shadowDrawable != null) {
            // Sizes the shadow from the shared constants: 15dp wide and the full screen height.
            shadowDrawable.setSize(SlidingConstants.shadowWidth, SlidingConstants.screenHeight);
        }
    }

    /** 进入动画, 子类可以重写 */
    public void applyEnterTransition() {
        overridePendingTransition(R.anim.w, R.anim.t);
    }

    protected void applyExitTransition() {
        overridePendingTransition(R.anim.t, R.anim.x);
    }

    public void finishSliding() {
        // overridePendingTransition follows finish, so it sets the animation for this finish.
        finish();
        if (isPanelOpened()) {
            overridePendingTransition(0, R.anim.s);
        } else {
            applyExitTransition();
        }
    }

    protected boolean isPanelOpened() {
        return panelOpened;
    }

    /** 侧滑Panel已经打开 */
    protected void onSlidingOpened() { }

    /**
     * 是否Panel已经打开
     *
     * @return 判定Panel是否已经打开
     */
    public boolean hasOpenedPanel() {
        return panelOpened;
    }

    /** 目标为可滑动的Activity时, 记录当前Activity为其前一个Activity */
    public static void saveActivityRef(SlidingBaseActivity activity, Intent data) {
        // The old reference is cleared in every case and is replaced only when the intent's
        // component class is a SlidingBaseActivity subclass; for any other target,
        // previousActivityRef keeps a cleared reference. An implicit intent has no component, and
        // the resulting exception, like a missing class, is caught and printed.
        if (previousActivityRef != null) {
            previousActivityRef.clear();
        }
        try {
            if (data != null && SlidingBaseActivity.class.isAssignableFrom(Class.forName(data.getComponent().getClassName()))) {
                previousActivityRef = new WeakReference<>(activity);
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // Recording after super is enough, because the started activity is created later on the
        // main thread, after this call returns.
        super.startActivityForResult(intent, requestCode);
        recordPreviousActivity(this, intent);
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        recordPreviousActivity(this, intent);
    }

    @Override
    public void startActivity(Intent intent, Bundle options) {
        super.startActivity(intent, options);
        recordPreviousActivity(this, intent);
    }

    public void recordPreviousActivity(SlidingBaseActivity activity, Intent intent) {
        saveActivityRef(activity, intent);
    }

    /**
     * <p>
     * 表示子Activity的右滑是否有效
     * </p>
     *
     * @return true 子Activity支持侧滑, false 关闭右滑
     */
    public boolean isSlidingEnabled() {
        return false;
    }


}
