/*
 * Single entry point for analytics calls: each event is logged by its id and then passed to
 * BossReporter. Because delegate is set in a field initializer, creating this singleton also
 * creates BossReporter and runs its SDK setup.
 */
package tv.fenvavex.xdtv.library.report.api;

import java.util.Properties;

import tv.fenvavex.xdtv.library.event.BossReporter;
import tv.fenvavex.xdtv.library.util.Logger2;

public class ReportDispatcher implements ReportSink {
    private static final ReportDispatcher instance = new ReportDispatcher();
    private ReportSink delegate = BossReporter.getInstance();

    public static ReportDispatcher getInstance() {
        return instance;
    }

    private ReportDispatcher() {
    }

    @Override
    public void trackEvent(String event, Properties properties) {
        Logger2.info("report", "trackCustomEvent: eventid: " + event);
        delegate.trackEvent(event, properties);
    }

    @Override
    public void onResume() {
        delegate.onResume();
    }

    @Override
    public void onPause() {
        delegate.onPause();
    }
}
