package tv.fenvavex.xdtv.presentation.module.publish;

import android.app.Activity;
import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tv.fenvavex.xdtv.MeTestApp;
import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.data.StandInServerRule;
import tv.fenvavex.xdtv.presentation.module.preview.EditorFixture;
import tv.fenvavex.xdtv.presentation.module.preview.view.PreviewActivity;
import tv.fenvavex.xdtv.presentation.module.publish.view.PublishActivity;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PublishTest {

    @Rule public StandInServerRule server = new StandInServerRule();

    @Before
    public void setUp() {
        EditorFixture.clearDrafts();
    }

    @After
    public void tearDown() {
        EditorFixture.clearDrafts();
    }

    @Test
    public void publishes() throws Exception {
        EditorFixture.login(server);
        EditorFixture.cutIntoShots(EditorFixture.video(5_000_000L));
        PreviewActivity editor = EditorFixture.openEditor();
        editor.findViewById(R.id.oa).performClick();
        PublishActivity publish = EditorFixture.next();
        System.out.println("PUB " + MeTestApp.texts(publish.getWindow().getDecorView()));
        publish.findViewById(R.id.a3y).performClick();
        Intent titleIntent = shadowOf(publish).getNextStartedActivityForResult().intent;
        Activity titleScreen = MeTestApp.show(titleIntent);
        System.out.println("TITLE " + titleScreen + " " + MeTestApp.texts(titleScreen.getWindow().getDecorView()));
    }
}
