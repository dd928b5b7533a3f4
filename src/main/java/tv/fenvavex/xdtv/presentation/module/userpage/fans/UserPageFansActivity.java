/*
 * Opens the screen that lists a user's fans or the users they follow, hosting UserPageFansFragment
 * inside a generic fragment-holder activity.
 */
package tv.fenvavex.xdtv.presentation.module.userpage.fans;

import android.content.Context;
import android.os.Bundle;

import tv.fenvavex.xdtv.library.navigation.ActivityNavigator;
import tv.fenvavex.xdtv.presentation.module.base.view.fragment.FragmentZygoteActivity;

/**
 * 关注的人 粉丝
 */
public class UserPageFansActivity extends FragmentZygoteActivity {
    public static void launch(Context context, String userId, int fansOrFollow) {
        // These two keys are the same strings UserPageFansPresenter.onCreate reads, so renaming
        // either one on one side breaks loading. The activity is started for a result with request
        // code 0.
        Bundle bundle = ActivityNavigator.createArguments("",
                "key_user_id",
                userId,
                "KEY_FANS_OR_FOLLOW",
                fansOrFollow);
        ActivityNavigator.launchClassForResult(context, UserPageFansActivity.class, UserPageFansFragment.class.getName(), bundle, 0);
    }
}
