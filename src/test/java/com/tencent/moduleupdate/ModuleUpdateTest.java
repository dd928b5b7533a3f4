/*
 * Drives the module updater's send-and-receive step with a hand-built update answer and checks
 * that the downloaded file is rejected. The updater is reached through UpdateLibHelper and the
 * system-load object. The answer names a file served by the local test server, together with a
 * hash the test expects not to match. A latch waits for either listener callback. Afterwards
 * neither the module file nor its versioned copy may be in the internal directory, and the
 * module's local version stays empty.
 */
package com.tencent.moduleupdate;

import android.content.Context;

import com.tencent.httpproxy.api.TencentDownloadProxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import tv.fenvavex.xdtv.data.StandInServerRule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The native-library updater as the download proxy starts it (UpdateLibHelper, then
 * SystemLoadFactory's TSystemLoad and its CheckFile), handed the update server's answer for a
 * module: the file it names is downloaded (from the server stand-in's files) and refused, since its
 * MD5 isn't the one the answer gives.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ModuleUpdateTest {

    @Test
    public void downloadWhoseMd5DoesNotMatchIsRefused() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Set before UpdateLibHelper.getInstance, so the helper and the updater it sets up can
        // reach the application context.
        TencentDownloadProxy.setApplicationContext(context);
        UpdateLibHelper.getInstance();
        String storage = UpdateLibHelper.getInternalDirectory(context).getAbsolutePath();
        TSystemLoad systemLoad = SystemLoadFactory.getSystemLoad();

        UpdateMode answer = new UpdateMode();
        answer.setUpdateUrl(StandInServerRule.startServer().getBaseUrl() + "files/sticker1.pag");
        answer.setModuleNameString("p2p");
        answer.setModuleVersionString("V1.0.0.1");
        answer.setModuleMD5String("0123456789ABCDEF0123456789ABCDEF");
        answer.setIsNeedUpdateString("1");
        // Stays 0 if onSuccess fires, so the equals check below also fails when the download is
        // accepted.
        final AtomicInteger failed = new AtomicInteger();
        final CountDownLatch done = new CountDownLatch(1);
        systemLoad.getCheckFile().getmUpdateRev().startSendAndRecv(answer, new IModuleUpdateListener() {
            @Override
            public void onSuccess() {
                done.countDown();
            }

            @Override
            public void onFailed(int errorCode) {
                failed.set(errorCode);
                done.countDown();
            }
        });

        // await returns false after ten seconds if neither callback came, so a hang fails here and
        // not on the error code.
        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertEquals(7, failed.get());
        assertFalse(new File(storage, "p2p").exists());
        assertFalse(new File(storage, "p2p_V1.0.0.1").exists());
        assertEquals("", systemLoad.GetLocalModuleVersion("p2p"));
    }
}
