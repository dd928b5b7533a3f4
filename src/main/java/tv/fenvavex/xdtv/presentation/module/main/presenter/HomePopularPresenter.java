/*
 * Drives the home page's new-user guide panel. showGuide animates the guide content in with a
 * slide, a fade and a delayed scale, and sets a top margin on a spacer. The close click reverses
 * this through hideGuide. Both animation sets run through beginDelayedTransition on the fragment's
 * swipeRefreshLayout, and their listeners block touches in the hosting BaseActivity from
 * transition start to transition end. The two guide buttons also update GuidePrefs or open a topic
 * screen, and report a user action.
 */
package tv.fenvavex.xdtv.presentation.module.main.presenter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.RelativeLayout;

import com.transitionseverywhere.Fade;
import com.transitionseverywhere.Slide;
import com.transitionseverywhere.Transition;
import com.transitionseverywhere.TransitionManager;
import com.transitionseverywhere.TransitionSet;
import com.transitionseverywhere.extra.Scale;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.library.stat.ActionBuilder;
import tv.fenvavex.xdtv.library.report.UserActionReporter;
import tv.fenvavex.xdtv.presentation.module.base.presenter.BaseFragmentPresenter;
import tv.fenvavex.xdtv.presentation.module.base.view.BaseActivity;
import tv.fenvavex.xdtv.presentation.module.guide.GuidePrefs;
import tv.fenvavex.xdtv.presentation.module.main.view.HomePopularFragment;
import tv.fenvavex.xdtv.presentation.module.topic.TopicActivity;

public class HomePopularPresenter extends BaseFragmentPresenter<HomePopularFragment> implements View.OnClickListener {
    /**
     * Duration in milliseconds shared by the slide and fade steps of both show and hide; the scale
     * step in showGuide uses its own 600 ms with a 3000 ms start delay.
     */
    private final int animDuration = 800;

    /**
     * Attached to the show steps. The start override blocks touches and posts playUserGuide 450 ms
     * later on the main thread. The end override unblocks touches and records the guide pop. The
     * cast requires the fragment to sit in a BaseActivity.
     */
    private Transition.TransitionListenerAdapter showListener = new Transition.TransitionListenerAdapter() {
        @Override
        public void onTransitionStart(Transition transition) {
            super.onTransitionStart(transition);
            // The Handler runs on the main looper, so playUserGuide runs on the UI thread. Its 450
            // ms delay counts from transition start, which is earlier than the 800 ms fade's end.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    view.playUserGuide();
                }
            }, 450);
            ((BaseActivity) view.getActivity()).setTouchBlocked(true);
        }

        @Override
        public void onTransitionEnd(Transition transition) {
            super.onTransitionEnd(transition);
            ((BaseActivity) view.getActivity()).setTouchBlocked(false);
            GuidePrefs.recordGuidePop();
        }
    };

    /**
     * Attached only to the slide in hideGuide. It blocks touches from that slide's start to its
     * end and, unlike showListener, records nothing in GuidePrefs.
     */
    private Transition.TransitionListenerAdapter hideListener = new Transition.TransitionListenerAdapter() {
        @Override
        public void onTransitionStart(Transition transition) {
            super.onTransitionStart(transition);
            ((BaseActivity) view.getActivity()).setTouchBlocked(true);
        }

        @Override
        public void onTransitionEnd(Transition transition) {
            super.onTransitionEnd(transition);
            ((BaseActivity) view.getActivity()).setTouchBlocked(false);
        }
    };

    public HomePopularPresenter(HomePopularFragment view) {
        super(view);
    }

    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
    }

    /**
     * Keep this order: hide the layout, hand the set to beginDelayedTransition, then change visibility and the spacer
     * margin.
     */
    public void showGuide() {
        // Forcing GONE first gives beginDelayedTransition a hidden start state. The later VISIBLE
        // is then captured as an appearance, so the slide and fade play; a layout that was already
        // visible would not animate.
        view.userGuideView.contentLayout.setVisibility(View.GONE);
        view.scrollToTop();
        // The slide targets only contentLayout. The fade has no target, so it covers every view
        // under swipeRefreshLayout that changes visibility, textView included.
        Transition versionTransition = new Slide(Gravity.BOTTOM).addTarget(view.userGuideView.contentLayout).setDuration(animDuration).setInterpolator(new DecelerateInterpolator());
        // showListener sits on the fade alone, so touches are blocked only for the fade's 800 ms
        // and not for the scale that starts at 3000 ms.
        Transition fadeIn = new Fade().setDuration(animDuration).addListener(showListener).setInterpolator(new DecelerateInterpolator());
        // The scale targets only textView. With an overshoot tension of 2, the text grows past
        // full size and settles back.
        Transition zoomIn = new Scale().addTarget(view.userGuideView.textView).setDuration(600).setStartDelay(3000).setInterpolator(new OvershootInterpolator(2));
        // A TransitionSet plays its children together by default, so all three steps start at
        // once, except for the scale's own start delay.
        TransitionSet transitionSet = new TransitionSet().addTransition(versionTransition).addTransition(fadeIn).addTransition(zoomIn);

        // Captures the current state of the swipeRefreshLayout subtree; the visibility and margin
        // changes made after this call are animated on the next frame.
        TransitionManager.beginDelayedTransition(view.swipeRefreshLayout, transitionSet);
        view.userGuideView.contentLayout.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.space.getLayoutParams();
        // getDimension returns the ug dimension as a float in pixels, and the cast truncates it.
        // hideGuide sets this margin back to 0.
        layoutParams.setMargins(0, (int) view.getResources().getDimension(R.dimen.ug), 0, 0);
        view.space.setLayoutParams(layoutParams);
        // textView is made visible in the same pass, so the fade and the scale see it appear.
        view.userGuideView.textView.setVisibility(View.VISIBLE);
    }

    /**
     * Mirrors showGuide without the scale: the slide, carrying hideListener, and the fade animate
     * contentLayout to GONE and the spacer margin back to zero.
     */
    private void hideGuide() {
        Transition versionTransition = new Slide(Gravity.BOTTOM).addTarget(view.userGuideView.contentLayout).addListener(hideListener).setInterpolator(new AccelerateInterpolator()).setDuration(animDuration);
        Transition fadeOut = new Fade().setInterpolator(new AccelerateInterpolator()).setDuration(animDuration);
        TransitionSet transitionSet = new TransitionSet().addTransition(versionTransition).addTransition(fadeOut);

        TransitionManager.beginDelayedTransition(view.swipeRefreshLayout, transitionSet);
        view.userGuideView.contentLayout.setVisibility(View.GONE);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) view.space.getLayoutParams();
        lp.setMargins(0, 0, 0, 0);
        view.space.setLayoutParams(lp);
    }

    @Override
    public void onClick(View v) {
        // The e9 view closes the guide: the animation view is stopped before the hide transition
        // starts, then GuidePrefs disables the pop interval and the close is reported. The a33
        // view opens TopicActivity with "1" and false, then reports. Any other id is ignored.
        switch (v.getId()) {
            case R.id.e9:
                view.userGuideView.animView.stop();
                hideGuide();
                GuidePrefs.disableTargetPopInterval();
                trackCloseGuideClick();
                break;
            case R.id.a33:
                TopicActivity.start(view.getContext(), "1", false);
                trackStartLearnClick();
                break;
        }
    }

    /**
     * Both reports share area "5" and type 1 and differ only in big position and action id; the
     * second argument is a text label for the action.
     */
    private void trackStartLearnClick() {
        UserActionReporter.reportUserAction(ActionBuilder.create()
                .setArea("5")
                .setBigPosition("2")
                .setActionId(100201)
                .setType(1), "新手引导模块开始学习按钮");
    }

    private void trackCloseGuideClick() {
        UserActionReporter.reportUserAction(ActionBuilder.create()
                .setArea("5")
                .setBigPosition("1")
                .setActionId(100101)
                .setType(1), "新手引导模块关闭按钮");
    }
}
