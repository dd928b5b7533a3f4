/*
 * Lazily created singleton that records resume and session start times when the app comes to the
 * foreground, and clears the page fields in PageTrace when it goes to the background. A new
 * session start is recorded only after sessionGapMillis has passed since the last recorded one.
 */
package tv.fenvavex.xdtv.library.stat;

public class SessionTracker {

    /**
     * 不活跃时长间隔，超过该值重新生成session start
     * 15分钟:900000
     */
    private long sessionGapMillis = 15 * 60 * 1000;

    /**
     * 最后一次生成session的时间
     */
    private long lastSessionStart;

    /**
     * 最后一次生成resume的时间，包括生成的和不生成的
     */
    private long lastResumeTime;

    /**
     * 最后一次实际生成的session的时间
     */
    private long lastRecordedSessionStart = 0;

    /**
     * lastRecordedSessionStart is still 0 here, so this first recordSessionStart always passes the
     * gap check and sets both starts to now.
     */
    private SessionTracker() {
        long currentTimeMillis = System.currentTimeMillis();
        recordSessionStart(currentTimeMillis);
        recordResumeTime(currentTimeMillis);
    }

    /**
     * 获得session开始时间
     */
    synchronized public long getSessionStart() {
        return this.lastSessionStart;
    }

    synchronized public long getResumeTime() {
        return this.lastResumeTime;
    }

    public void onSwitchFront() {
        long currentTimeMillis = System.currentTimeMillis();
        recordResumeTime(currentTimeMillis);
        recordSessionStart(currentTimeMillis);

        tv.fenvavex.xdtv.library.event.OmgIdManager.getInstance().initOmgId();
        tv.fenvavex.xdtv.library.report.AppLaunchReporter.onAppForeground();
    }

    public void onSwitchBackground() {
        resetPageInfo();
        tv.fenvavex.xdtv.library.report.AppLaunchReporter.onAppBackground();
    }

    synchronized private void recordSessionStart(long currentTimeMillis) {
        // The gap is measured from the last recorded start, not from the last resume: with a start
        // at t, a return to the foreground at t+10 minutes keeps t, while one at t+16 minutes
        // starts a new session.
        if ((currentTimeMillis - this.lastRecordedSessionStart) >= this.sessionGapMillis) {
            this.lastRecordedSessionStart = currentTimeMillis;
            this.lastSessionStart = currentTimeMillis;
        }
    }

    synchronized private void recordResumeTime(long currentTimeMillis) {
        this.lastResumeTime = currentTimeMillis;
    }

    /**
     * Same as PageTrace.reset, except that the page index is kept.
     */
    private static void resetPageInfo() {
        //页面埋点必须的参数
        PageTrace.setCallType("1");
        PageTrace.setFrom("");
        PageTrace.setPageExtra("");
    }


    /**
     * 静态内部类单例
     */
    private static class InstanceHolder {
        private static final SessionTracker INSTANCE = new SessionTracker();
    }

    public static SessionTracker getInstance() {
        return InstanceHolder.INSTANCE;
    }


}
