/*
 * Hosts UserPageEditFragment for profile editing, started for a result with request code 1 and the
 * current UserDetailInfo under "KEY_USER_INFO_DETAIL". When permission request 1025 is granted, it
 * posts an EditDraft event, which the fragment answers by opening the camera.
 */
package tv.fenvavex.xdtv.presentation.module.userpage.editer;

import android.os.Bundle;

import org.greenrobot.eventbus.EventBus;

import tv.fenvavex.xdtv.data.net.model.UserDetailInfo;
import tv.fenvavex.xdtv.library.navigation.ActivityNavigator;
import tv.fenvavex.xdtv.library.util.DebugLog;
import tv.fenvavex.xdtv.presentation.module.base.view.fragment.FragmentZygoteActivity;
import tv.fenvavex.xdtv.presentation.module.userpage.editer.draft.EditDraft;

public class UserPageEditActivity extends FragmentZygoteActivity {

    public static void start(Object view, UserDetailInfo userDetail) {
        Bundle args = ActivityNavigator.createArguments("", "KEY_USER_INFO_DETAIL", userDetail);
        ActivityNavigator.launchClassForResult(
                view, UserPageEditActivity.class, UserPageEditFragment.class.getName(), args, 1);
    }

    @Override
    public void onPermissionsGranted(int requestCode) {
        super.onPermissionsGranted(requestCode);
        if (1025 == requestCode) {
            DebugLog.error("onPermissionGranted ");
            EventBus.getDefault().post(new EditDraft());
        }
    }
}
