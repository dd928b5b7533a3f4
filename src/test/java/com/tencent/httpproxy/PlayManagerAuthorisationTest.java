/*
 * Checks that the play manager the factory hands out refuses a start request when the SDK is set
 * up as the app sets it up but nothing grants authorisation. The test creates the app's play
 * manager wrapper, starts the download proxy, then gets the play manager. It calls
 * startOnlineOrOfflinePlay with a listener that writes every info and error callback into a shared
 * list. The refusal must come back as a thrown plain Exception, and the list must still be empty
 * after the main looper has run.
 */
package com.tencent.httpproxy;

import android.content.Context;

import com.tencent.httpproxy.api.TencentDownloadProxy;
import com.tencent.httpproxy.apiinner.FactoryManager;
import com.tencent.httpproxy.apiinner.IPlayListener;
import com.tencent.httpproxy.apiinner.IPlayManager;
import com.tencent.httpproxy.apiinner.PlayDataInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import tv.fenvavex.xdtv.library.player.VideoPlayManager;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PlayManagerAuthorisationTest {

    /**
     * Robolectric's application, used by every call below, so the SDK, the proxy and the play
     * manager all share one context.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * With the SDK initialised as the app does it (VideoPlayManager passes its app key) and the
     * proxy started, FactoryManager's play manager refuses to start a vid: nothing grants the
     * authorisation, so startPlay throws to its caller and the listener gets no video info.
     */
    @Test
    public void startPlayIsRefusedWithoutAuthorisation() throws Exception {
        // Comes before TencentDownloadProxy.init, as in the app, so the SDK is already initialised
        // with the app's key when the proxy starts.
        VideoPlayManager.create(context, null, 0);
        // With an empty string and null extras, init must return 1; any other result fails the
        // test here, before the play manager is touched.
        assertEquals(1, TencentDownloadProxy.init(context, "", null, null));
        IPlayManager playManager = FactoryManager.getPlayManager();
        // Makes sure the factory returns the implementation under test and not some other
        // IPlayManager.
        assertTrue(playManager instanceof PlayManagerImpl);
        final List<Object> infos = new ArrayList<Object>();
        IPlayListener listener = new RecordingListener(infos);

        assertTrue(DownloadProxy.isInit());
        Exception refusal = assertThrows(Exception.class, () -> playManager.startOnlineOrOfflinePlay(context, 0, "", "v14", "shd",
                false, false, 0, listener, new HashMap<String, String>(), new HashMap<String, String>()));
        // Runs work posted to the main looper, so a listener callback that is posted instead of
        // made inline still lands in infos before the check.
        shadowOf(getMainLooper()).idle();

        // Compares the exact class, so a subclass of Exception thrown instead would fail the test.
        assertEquals(Exception.class, refusal.getClass());
        assertTrue(infos.isEmpty());
    }

    /**
     * Adds the vid or message of every info and error callback to the shared list. All other
     * callbacks do nothing and the getters return zero or null, so any entry at all means the
     * manager reported something.
     */
    private static class RecordingListener implements IPlayListener {
        private final List<Object> infos;

        RecordingListener(List<Object> infos) {
            this.infos = infos;
        }

        public void onPlayProgress(long curPos, long totlen) { }
        public void onPlayInfoData(int dataType, Object vid, PlayDataInfo playDataInfo) { infos.add(vid); }
        public void onPlayInfoError(int err, String msg, Object vid) { infos.add(msg); }
        public long getPlayerBufferLength() { return 0; }
        public long getCurrentPosition() { return 0; }
        public int getCurrentPlayClipNo() { return 0; }
        public long getAdvRemainTime() { return 0; }
        public void onCurrentPlayClipDownLoadFinish(int clipNo, int ret) { }
        public void onCurrentPlayClipConnectFailed(int clipNo) { }
        public void onCurrentPlayClipConnectSuccess(int clipNo) { }
        public void onPlayError(int playId, int errorCode, String errorInfo) { infos.add(errorInfo); }
        public void onCurrentVideoAllDownloadFinish(int clipNo) { }
        public void onLoopVideoStartPlay(String vid) { }
        public void onLoopAdvStartPlay(String vid) { }
        public void onPlayByUrlError(String msg, String vid) { infos.add(msg); }
        public void onPlayRequestError(String vid, int type) { infos.add(vid); }
        public Object onPlayCallback(int seq, Object object0, Object object1, Object object2) { return null; }
        public void onCurrentPlayCDNURLCallBack(int clipIndex, String cdnurl) { }
        public String getPlayInfo(int vid) { return null; }
    }
}
