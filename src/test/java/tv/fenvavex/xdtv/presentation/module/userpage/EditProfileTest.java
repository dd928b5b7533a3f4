/*
 * Drives the profile editor end to end as user u1: the Me tab shows her name, the edit screen
 * opens from the page, and two refused edits are checked to send nothing. Then a camera photo goes
 * through the crop step and a new name is saved. The server rule logs each request and holds the
 * user data, so the test checks both the posted form and the changed avatar in its state. The
 * editor's result is handed back to the main activity by hand, which is what lets the Me tab show
 * the new name.
 */
package tv.fenvavex.xdtv.presentation.module.userpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import tv.fenvavex.xdtv.MeTestApp;
import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.data.StandInServerRule;
import tv.fenvavex.xdtv.library.util.permission.PermissionUtils;
import tv.fenvavex.xdtv.presentation.module.main.view.MainActivity;
import tv.fenvavex.xdtv.presentation.module.userpage.main.UserPageFragment;

/** Editing the own profile from the Me tab. */
@RunWith(RobolectricTestRunner.class)
public class EditProfileTest {

    /**
     * JUnit builds a new test instance per test method, so each test gets its own rule object;
     * requests and state are read through it.
     */
    @Rule public StandInServerRule server = new StandInServerRule();

    /**
     * Reads the text of the most recent toast from its custom view; if no toast has been shown
     * yet, getLatestToast gives null and this throws, so call it only after an action that toasts.
     */
    private static String toast() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.a2m)).getText().toString();
    }

    @Test public void avatarShotCroppedUploadedAndNewNameShownOnMeTab() {
        // Granting the camera permissions up front means the photo step need not ask for them
        // partway through the flow.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionUtils.cameraPermissions);
        MeTestApp.login(server, "u1");
        MainActivity main = MeTestApp.startApp();
        main.findViewById(R.id.ne).performClick();
        final UserPageFragment page = MeTestApp.fragment(main, UserPageFragment.class);
        // The page fills the name asynchronously; waiting for it means the profile is loaded
        // before the edit screen opens.
        MeTestApp.waitFor(() -> "Ann".equals(((TextView) page.getView().findViewById(R.id.a3g)).getText().toString()));
        page.getView().findViewById(R.id.a39).performClick();
        // The started intent is kept so that, at the end, the editor's result can be delivered
        // back to main against it.
        Intent started = MeTestApp.nextIntent();
        final Activity edit = MeTestApp.show(started);
        final EditText name = (EditText) edit.findViewById(R.id.g6);
        MeTestApp.waitFor(() -> "Ann".equals(name.getText().toString()));

        // Ann's gender is already set: it can be set only once.
        edit.findViewById(R.id.g5).performClick();
        assertEquals("Gender can be set only once", toast());
        // An empty name is refused and nothing is sent.
        name.setText("");
        edit.findViewById(R.id.oa).performClick();
        assertEquals("Name cannot be empty", toast());
        // An empty POST log shows the refusal happened before any network call.
        assertTrue(MeTestApp.requests(server, "POST user/editInfo").isEmpty());

        ShadowLooper.idleMainLooper(); // ButterKnife's buttons take one click per main-loop turn
        edit.findViewById(R.id.lm).performClick();
        MeTestApp.chooseFirst();
        // The camera writes its photo where the app asked, then the crop writes its square.
        MeTestApp.takePhoto(edit);
        Intent crop = MeTestApp.nextIntent();
        // The crop intent names its output file in MediaStore.EXTRA_OUTPUT; writing a PNG there
        // before reporting RESULT_OK gives the editor a real image file to upload.
        MeTestApp.writePng(new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        shadowOf(edit).receiveResult(crop, Activity.RESULT_OK, null);
        name.setText("Annie");
        assertTrue(edit.findViewById(R.id.oa).isEnabled());
        edit.findViewById(R.id.oa).performClick();

        // The edit screen finishing is the sign that the save went through.
        MeTestApp.waitFor(() -> edit.isFinishing());
        // An upload token is fetched before the save, and its request carries type=3.
        assertTrue(MeTestApp.requests(server, "GET qiniu/picToken").get(0).contains("type=3"));
        String sent = MeTestApp.requests(server, "POST user/editInfo").get(0);
        assertTrue(sent, sent.contains("name=Annie") && sent.contains("avatar="));
        // The first user's stored avatar is no longer avatar1.png, so the uploaded value reached
        // the server's state.
        assertNotEquals("avatar1.png", server.get().state().getAsJsonArray("users").get(0).getAsJsonObject().get("avatar").getAsString());
        // Robolectric does not pass a finished activity's result back by itself, so the test
        // delivers the editor's result code and intent to main for the original request.
        shadowOf(main).receiveResult(started, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        MeTestApp.waitFor(() -> "Annie".equals(((TextView) page.getView().findViewById(R.id.a3g)).getText().toString()));
    }
}
