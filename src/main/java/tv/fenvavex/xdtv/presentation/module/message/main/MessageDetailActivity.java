/*
 * Hosts one of the message detail fragments inside a FragmentZygoteActivity. Each of the four
 * static openers launches this activity for a result, passing the chosen fragment's fully
 * qualified class name and null in place of extra arguments.
 */
package tv.fenvavex.xdtv.presentation.module.message.main;

import android.content.Context;

import tv.fenvavex.xdtv.library.navigation.ActivityNavigator;
import tv.fenvavex.xdtv.presentation.module.base.view.fragment.FragmentZygoteActivity;
import tv.fenvavex.xdtv.presentation.module.message.comment.MessageCommentFragment;
import tv.fenvavex.xdtv.presentation.module.message.follow.MessageFollowFragment;
import tv.fenvavex.xdtv.presentation.module.message.like.MessageLikeFragment;
import tv.fenvavex.xdtv.presentation.module.message.notification.MessageNotificationFragment;

public class MessageDetailActivity extends FragmentZygoteActivity {

    public static void openLikeDetail(Context context) {
        // All four openers use request code 0, so a caller's result handling cannot tell from the
        // code alone which detail screen returned.
        ActivityNavigator.launchClassForResult(context, MessageDetailActivity.class,
            MessageLikeFragment.class.getName(), null, 0);
    }

    public static void openFollowDetail(Context context) {
        ActivityNavigator.launchClassForResult(context, MessageDetailActivity.class,
            MessageFollowFragment.class.getName(), null, 0);
    }

    public static void openCommentDetail(Context context) {
        ActivityNavigator.launchClassForResult(context, MessageDetailActivity.class,
            MessageCommentFragment.class.getName(), null, 0);
    }

    public static void openNotificationDetail(Context context) {
        ActivityNavigator.launchClassForResult(context, MessageDetailActivity.class,
            MessageNotificationFragment.class.getName(), null, 0);
    }
}
