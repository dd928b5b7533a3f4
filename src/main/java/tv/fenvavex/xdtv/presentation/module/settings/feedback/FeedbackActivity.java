/*
 * Opens the feedback screen by launching this activity with FeedbackFragment's class name through
 * ActivityNavigator, which the fragment-hosting base class receives.
 */
package tv.fenvavex.xdtv.presentation.module.settings.feedback;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import tv.fenvavex.xdtv.library.navigation.ActivityNavigator;
import tv.fenvavex.xdtv.presentation.module.base.view.fragment.FragmentZygoteActivity;

public class FeedbackActivity extends FragmentZygoteActivity {

    /**
     * With newTask set, the launch adds FLAG_ACTIVITY_NEW_TASK, which Android needs when the
     * context is not an Activity. Otherwise the activity is started for a result.
     */
    public static void start(Context context, boolean newTask) {
        if (newTask) {
            ActivityNavigator.launchClass(context, FeedbackActivity.class,
                    FeedbackFragment.class.getName(), null, Intent.FLAG_ACTIVITY_NEW_TASK, 0);
        } else {
            ActivityNavigator.launchClassForResult(context, FeedbackActivity.class, FeedbackFragment.class.getName(),
                    null, 0);
        }
    }

    /**
     * Only delegates, so all setup happens in the base class.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

}
