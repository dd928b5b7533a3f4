/*
 * Classifies each incoming Intent for page tracing. An explicit main entry starts a fresh session,
 * clears the source and reports a launch. A deep link accepted by DeepLinkRouter starts a fresh
 * session, and anything else only sets the call type.
 */
package tv.fenvavex.xdtv.presentation.router;

import android.content.Intent;

import tv.fenvavex.xdtv.library.stat.PageTrace;
import tv.fenvavex.xdtv.library.report.AppLaunchReporter;

public class MainIntentHandler {
    private static final MainIntentHandler instance = new MainIntentHandler();

    private MainIntentHandler() {

    }

    public static MainIntentHandler getInstance() {
        return instance;
    }
    /**
     * Both entry points run the same dispatch.
     */
    public void onNewIntent(Intent intent) {
        dispatchIntent(intent);
    }

    public void handleIntent(Intent intent) {
        dispatchIntent(intent);
    }

    /**
     * 将所有的Intent进行分发
     */
    private void dispatchIntent(Intent intent) {
        if (intent == null) {
            return;
        }

        // The main-entry check runs first, so an intent carrying KEY_MAIN_ENTER_TYPE 1 is never
        // treated as a deep link, even if it has data.
        if (isMainEnter(intent)) {
            startSession();
            PageTrace.setFrom("");
            PageTrace.setCallType("2");

            AppLaunchReporter.reportAppLaunch();
            return;
        }

        if (DeepLinkRouter.getInstance().consumeIntent(intent)) {
            startSession();
            // consumeIntent has already stored the from value, so it is not cleared here as it is
            // in the main-entry branch.
            PageTrace.setCallType("3");
            return;
        }

        PageTrace.setCallType("1");
    }

    private boolean isMainEnter(Intent intent) {
        return intent != null && intent.getIntExtra("KEY_MAIN_ENTER_TYPE", -1) == 1;
    }
    /**
     * 开始一个全新的页面SESSION
     */
    private void startSession() {
        PageTrace.resetPageIndex();
        PageTrace.setPageExtra("");
        PageTrace.setAppStartTime(System.currentTimeMillis());
    }

}
