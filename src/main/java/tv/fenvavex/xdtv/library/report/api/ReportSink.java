/*
 * Contract for an analytics target: custom events with properties, plus page pause and resume
 * hooks.
 */
package tv.fenvavex.xdtv.library.report.api;

import java.util.Properties;

public interface ReportSink {
    void trackEvent(String event, Properties properties);

    void onPause();

    void onResume();
}
