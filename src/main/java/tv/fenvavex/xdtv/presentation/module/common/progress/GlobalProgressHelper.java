/*
 * Shows a full-size progress overlay inside a container of an activity or a fragment, fades it in
 * after a delay, and hides it again. The overlay view is created and added once; later show calls
 * only make it visible again, and hide only hides it. The container is found lazily: the one
 * passed to the fragment constructor, or else the parent of the fragment's view, or the activity's
 * android.R.id.content. touchBlocking, read by the shared touch listener, decides whether the
 * overlay swallows touches.
 */
package tv.fenvavex.xdtv.presentation.module.common.progress;

import android.support.design.widget.CoordinatorLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.library.util.DebugLog;
import tv.fenvavex.xdtv.library.util.ViewUtils;
import tv.fenvavex.xdtv.presentation.module.base.view.BaseActivity;
import tv.fenvavex.xdtv.presentation.module.base.view.BaseFragment;

public class GlobalProgressHelper
{
    private ViewGroup container;

    /**
     * No code here assigns containerId or layoutResId, so both stay 0 until used, which selects
     * the default lookup and the default layout.
     */
    private int containerId;

    private int layoutResId;

    private BaseActivity activity;

    private BaseFragment fragment;

    private boolean usesFragment;

    private boolean touchBlocking;

    /**
     * 显示的进度框View
     */
    private View progressView;

    /**
     * Returning true consumes the touch so views under the overlay receive nothing; returning
     * false lets it pass through.
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener()
    {
        @Override
        public boolean onTouch(View v, MotionEvent event)
        {
            // 控制进度框是否拦截点击事件，touchBlocking=true时，拦截
            return touchBlocking;
        }
    };

    /**
     * 针对Activity的进度框
     */
    public GlobalProgressHelper(BaseActivity activity)
    {
        this.activity = activity;
    }

    /**
     * 针对Fragment的进度框
     */
    public GlobalProgressHelper(BaseFragment fragment, ViewGroup container)
    {
        this.fragment = fragment;
        this.container = container;
        // usesFragment chooses the fragment branches in canShow, findContainer, getLayoutInflater
        // and dismiss.
        usesFragment = true;
    }

    /**
     * 控制进度框的状态
     *
     * @param delay
     */
    public void show(boolean touchBlocking, long delay)
    {
        // The flag is stored before the visibility check, so calling show again on a visible
        // overlay still changes whether it blocks touches.
        this.touchBlocking = touchBlocking;
        // isShown also needs every ancestor visible and the view attached, so a hidden or detached
        // overlay goes through the show steps again.
        if (progressView == null || !progressView.isShown())
        {
            // If canShow is false, container keeps its earlier value. With a container from the
            // fragment constructor, show still continues with it.
            if (canShow())
            {
                // findContainer returns the existing container when there is one, so the lookup
                // runs only while container is null.
                container = findContainer();
            }

            if (container != null)
            {

                Log.d("GlobalProgress", "mContainView-->" + container);

                // 找到容器View
                if (progressView == null)
                {
                    // On first show the overlay is inflated and added at MATCH_PARENT in both
                    // directions, so it covers the whole container.
                    progressView = createProgressView();
                    Log.d("GlobalProgress", "mProgressView-->" + progressView);
                    // 把进度框加到容器里
                    container.addView(progressView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    if (container instanceof CoordinatorLayout)
                    {
                    }
                    progressView.setOnTouchListener(touchListener);
                }
                else
                {
                    // 显示进度框
                    ViewUtils.setVisibility(progressView, true);
                }

                // With delay 500, for example, the overlay sits at alpha 0 for 500 ms and then
                // fades to full over 300 ms. While transparent it still blocks touches when
                // touchBlocking is true.
                progressView.setAlpha(0);
                progressView.animate().alpha(1).setDuration(300L).setStartDelay(delay);
            }
            else
            {
                // Reached when no container could be found; the overlay is neither created nor
                // shown.
                DebugLog.debugTagged("GlobalProgress", "不合法的状态");
            }
        }
    }

    /**
     * 正常的关闭
     */
    public void hide()
    {
        if (progressView != null)
        {
            progressView.clearAnimation();
            // Hiding keeps the view in its container, so the next show only makes it visible again
            // instead of inflating it.
            ViewUtils.setVisibility(progressView, false);
        }
    }

    public void dismiss()
    {
        // This acts only in fragment mode, and only after a show has set the container and created
        // the overlay; in activity mode it does nothing.
        if (usesFragment && container != null && progressView != null)
        {
            hide();
        }
    }

    /**
     * 创建ProgressView
     */
    private View createProgressView()
    {
        LayoutInflater inflater = getLayoutInflater();
        // When no layout is set, the default overlay layout is stored in layoutResId and used from
        // then on.
        if (layoutResId == 0)
        {
            layoutResId = R.layout.fg;
        }
        // Passing the container supplies layout params without attaching the view; show adds it
        // with its own params.
        return inflater.inflate(layoutResId, container, false);
    }

    private LayoutInflater getLayoutInflater()
    {
        // In fragment mode the inflater comes from the fragment's activity, so the fragment must
        // be attached when the overlay is created.
        return usesFragment ? fragment.getActivity().getLayoutInflater() : activity.getLayoutInflater();
    }

    /**
     * 寻找容器View
     */
    private ViewGroup findContainer()
    {
        ViewGroup view = null;
        if (container != null)
        {
            view = container;
        }
        else
        {
            if (usesFragment)
            {
                if (fragment.getView() != null)
                {
                    // With containerId 0 the overlay goes into the parent of the fragment's view;
                    // otherwise it goes into the descendant with that id. Either result is null
                    // unless it is a ViewGroup.
                    view = containerId == 0 ? asViewGroup(fragment.getView().getParent()) : asViewGroup(fragment.getView().findViewById(containerId));
                }
            }
            else if (activity != null)
            {
                // An id of 0 means the activity's android.R.id.content frame.
                int containerId = this.containerId == 0 ? android.R.id.content : this.containerId;
                view = asViewGroup(activity.findViewById(containerId));
            }
        }
        return view;
    }

    private ViewGroup asViewGroup(Object object)
    {
        // Anything that is not a ViewGroup, including null, gives null, which leads show to its
        // invalid-state branch.
        if (object != null && object instanceof ViewGroup)
        {
            return (ViewGroup) object;
        }
        return null;
    }

    /**
     * 判断activity或fragment是否可以显示进度框
     */
    private boolean canShow()
    {
        if (usesFragment)
        {
            // A non-null window token means the fragment's view is attached to a window, which is
            // required before an overlay can be added to it.
            return fragment != null && fragment.getView() != null && fragment.getView().getWindowToken() != null;
        }

        // In activity mode the only requirement is a non-null activity.
        return activity != null;
    }
}
