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

import com.c.a.a_2;
import com.c.b_2;
import com.c.i;
import com.c.j;
import com.c.k;
import com.c.m;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.library.stat.ActionBuilder;
import tv.fenvavex.xdtv.library.report.UserActionReporter;
import tv.fenvavex.xdtv.presentation.module.base.presenter.BaseFragmentPresenter;
import tv.fenvavex.xdtv.presentation.module.base.view.BaseActivity;
import tv.fenvavex.xdtv.presentation.module.guide.GuidePrefs;
import tv.fenvavex.xdtv.presentation.module.main.view.HomePopularFragment;
import tv.fenvavex.xdtv.presentation.module.topic.TopicActivity;

/**
 * Presenter for the popular home tab. It shows and hides the user-guide panel and handles that
 * panel's close and start-learning buttons.
 */
public class HomePopularPresenter extends BaseFragmentPresenter<HomePopularFragment> implements View.OnClickListener {
    /**
     * Duration in milliseconds shared by the guide slide and fade steps. The learn button uses its
     * own 600.
     */
    private final int animDuration = 800;

    /**
     * Attached to the show steps. The g override blocks touches and posts playUserGuide 450 ms
     * later on the main thread. The b override unblocks touches and records the guide pop. The
     * cast requires the fragment to sit in a BaseActivity.
     */
    private j.e_2 showListener = new j.e_2() {
        @Override
        public void g(j transition) {
            super.g(transition);
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    view.playUserGuide();
                }
            }, 450);
            ((BaseActivity) view.getActivity()).setTouchBlocked(true);
        }

        @Override
        public void b(j transition) {
            super.b(transition);
            ((BaseActivity) view.getActivity()).setTouchBlocked(false);
            GuidePrefs.recordGuidePop();
        }
    };

    /**
     * Same touch blocking as showListener, but nothing is recorded on hide.
     */
    private j.e_2 hideListener = new j.e_2() {
        @Override
        public void g(j transition) {
            super.g(transition);
            ((BaseActivity) view.getActivity()).setTouchBlocked(true);
        }

        @Override
        public void b(j transition) {
            super.b(transition);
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
     * Keep this order: hide the layout, hand the set to k.c, then change visibility and the spacer
     * margin.
     */
    public void showGuide() {
        view.userGuideView.guideLayout.setVisibility(View.GONE);
        view.scrollToTop();
        j versionTransition = new i(Gravity.BOTTOM).cI(view.userGuideView.guideLayout).U(animDuration).a(new DecelerateInterpolator());
        j fadeIn = new b_2().U(animDuration).a(showListener).a(new DecelerateInterpolator());
        j zoomIn = new a_2().cI(view.userGuideView.learnButton).U(600).V(3000).a(new OvershootInterpolator(2));
        m transitionSet = new m().h(versionTransition).h(fadeIn).h(zoomIn);

        k.c(view.swipeRefreshLayout, transitionSet);
        view.userGuideView.guideLayout.setVisibility(View.VISIBLE);
        // Moves the spacer down by R.dimen.ug, and hideGuide sets it back to 0. The parent of
        // space must be a RelativeLayout or the cast throws.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.space.getLayoutParams();
        layoutParams.setMargins(0, (int) view.getResources().getDimension(R.dimen.ug), 0, 0);
        view.space.setLayoutParams(layoutParams);
        view.userGuideView.learnButton.setVisibility(View.VISIBLE);
    }

    /**
     * Mirror of showGuide with the same edge and duration but accelerating, and with no
     * learn-button step.
     */
    private void hideGuide() {
        j versionTransition = new i(Gravity.BOTTOM).cI(view.userGuideView.guideLayout).a(hideListener).a(new AccelerateInterpolator()).U(animDuration);
        j fadeOut = new b_2().a(new AccelerateInterpolator()).U(animDuration);
        m transitionSet = new m().h(versionTransition).h(fadeOut);

        k.c(view.swipeRefreshLayout, transitionSet);
        view.userGuideView.guideLayout.setVisibility(View.GONE);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) view.space.getLayoutParams();
        lp.setMargins(0, 0, 0, 0);
        view.space.setLayoutParams(lp);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Close stops the guide animation before hiding, then disables the pop interval and
            // reports the click.
            case R.id.e9:
                view.userGuideView.guideAnimation.stop();
                hideGuide();
                GuidePrefs.disableTargetPopInterval();
                trackCloseGuideClick();
                break;
            // Opens topic "1" and reports the click, but leaves the guide shown.
            case R.id.a33:
                TopicActivity.start(view.getContext(), "1", false);
                trackStartLearnClick();
                break;
        }
    }

    /**
     * Action id pairs with position: 100201 at "2" here and 100101 at "1" for close, both in area
     * "5".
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
