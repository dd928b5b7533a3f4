package tv.fenvavex.xdtv.library.report;

import tv.fenvavex.xdtv.library.stat.ActionBuilder;
import tv.fenvavex.xdtv.library.stat.ParamMap;
import tv.fenvavex.xdtv.library.report.api.ReportDispatcher;
import tv.fenvavex.xdtv.library.util.Logger2;
import tv.fenvavex.xdtv.presentation.UserSession;

/**
 * <br> ClassName:   UserActionReporter
 *
 * @description 统计用户点击事件
 */
public class UserActionReporter {

    /**
     * A null builder is dropped silently. The built map is logged only when
     * UserSession.isDebugMode() is true, and is always sent under the event id
     * "user_action".
     */
    public static void reportUserAction(ActionBuilder actionBuilder, String modelName) {
        if (actionBuilder == null) {
            return;
        }
        ParamMap actionMap = actionBuilder.build();
        if (UserSession.isDebugMode()) {
            Logger2.info("ActionReporter",
                    modelName + "--------------send: eventid: user_action----------------------\n" + actionMap.toString());
        }
        ReportDispatcher.getInstance().trackEvent("user_action", actionMap);
    }

    /**
     * The dash string only shows up as the model name in the log line.
     */
    public static void reportUserAction(ActionBuilder actionBuilder) {
        reportUserAction(actionBuilder, "-------");
    }
}
