/*
 * A chat screen that puts ChatFragment inside FragmentZygoteActivity. start launches it for a
 * result with request code 0 and passes the caller's arguments through to the fragment.
 */
package tv.fenvavex.xdtv.presentation.module.message.chat;

import android.content.Context;
import android.os.Bundle;

import tv.fenvavex.xdtv.library.navigation.ActivityNavigator;
import tv.fenvavex.xdtv.presentation.module.base.view.fragment.FragmentZygoteActivity;

/**
 * 聊天详情页
 */

public class ChatActivity extends FragmentZygoteActivity {

  public static void start(Context context, Bundle args) {
    ActivityNavigator.launchClassForResult(context, ChatActivity.class, ChatFragment.class.getName(), args, 0);
  }
}
