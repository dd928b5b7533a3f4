/*
 * Screen for one tutorial. start() puts the tutorial id in the intent under KEY_TUTORIAL_ID, and
 * onCreate passes all intent extras to a new TutorialDetailFragment as its arguments, placed in
 * tutorial_container. Sliding back is turned on.
 */
package tv.fenvavex.xdtv.presentation.module.tutorial;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.library.slidingout.SlidingBaseActivity;

/**
 * 教程详情: hosts TutorialDetailFragment, which reads the tutorial id from the intent extras.
 */
public class TutorialDetailActivity extends SlidingBaseActivity {
    public static final String KEY_TUTORIAL_ID = "tuId";

    @Override
    protected void initPresenter() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the fragment manager restores the fragment itself, so adding it again
        // would stack a second copy.
        if (savedInstanceState == null) {
            Fragment fragment = Fragment.instantiate(this, TutorialDetailFragment.class.getName(), getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(R.id.tutorial_container, fragment, "tutorialDetail").commit();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.tutorial_detail_activity;
    }

    public static void start(Activity activity, String tuId) {
        // A null activity makes the call do nothing.
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, TutorialDetailActivity.class);
        intent.putExtra(KEY_TUTORIAL_ID, tuId);
        activity.startActivity(intent);
    }

    @Override
    public boolean isSlidingEnabled() {
        return true;
    }
}
