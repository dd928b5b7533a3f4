package com.tencent.stat;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.tencent.stat.core.service.impl.StatManager;
import com.tencent.stat.core.util.HttpSender;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Properties;

/**
 * An app event tracked as BossReporter tracks it: in batch mode it is queued and counted until a batch is
 * full, then the batch goes to the statistics server (the HttpSender stand-in).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StatServiceTest {

    @Test
    public void batchIsQueuedUntilFullThenSent() {
        Application app = RuntimeEnvironment.getApplication();
        StatConfig.setReportStrategy(app, StatReportStrategy.BATCH);
        StatConfig.setMaxBatchReportCount(3);
        StatService.init(app, "YOUR_MTA_APP_KEY", "test");
        int posts = HttpSender.getPostCount();

        Properties props = new Properties();
        props.setProperty("vid", "v1");
        StatService.trackEvent(app, "video_play", props);
        StatService.trackEvent(app, "video_play", props);
        assertEquals(2, StatConfig.getStoredEventCount());
        assertEquals(posts, HttpSender.getPostCount());

        StatService.trackEvent(app, "video_play", props);
        assertEquals(0, StatConfig.getStoredEventCount());
        assertEquals(posts + 1, HttpSender.getPostCount());
        assertEquals(3, StatManager.getInstance(app).getSentCount());
    }
}
