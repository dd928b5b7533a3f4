/*
 * Hosts the course screen in a sliding activity. On first creation it adds a CourseMainFragment
 * under the tag "courseMain", and start() opens it from any activity.
 */
package tv.fenvavex.xdtv.library.course;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.library.slidingout.SlidingBaseActivity;

public class CourseHomeActivity extends SlidingBaseActivity {
    @Override
    protected void initPresenter() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only a fresh start adds the fragment; after recreation the fragment manager restores the
        // existing one, and adding it again would stack a duplicate.
        if (savedInstanceState == null) {
            Fragment fragment = Fragment.instantiate(this, CourseMainFragment.class.getName());

            getSupportFragmentManager().beginTransaction().add(R.id.u1, fragment, "courseMain").commit();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ae;
    }

    public static void start(Activity activity) {
        // A null caller is ignored, so no intent is built.
        if (activity == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setClass(activity, CourseHomeActivity.class);
        activity.startActivity(intent);
    }

    @Override
    public boolean isSlidingEnabled() {
        // Turns on the sliding behavior of SlidingBaseActivity for this screen.
        return true;
    }
}
