/*
 * Gathers a play's state from the player's event stream under the object's lock and sends it once
 * a flow. Event 15 with a non-null flow id resets every field; 11 and 12 fill in the user and the
 * video, 102 the duration; the start and resume events open a play interval that 104 or an ending
 * event closes into mPlayTime. An ending event records the position and the event id, then sends.
 * Subclasses add fields by overriding msgLoad.
 */
package com.tencent.qqlive.mediaplayer.report;

import android.content.Context;
import android.os.SystemClock;

import com.tencent.qqlive.mediaplayer.api.TVK_PlayerVideoInfo;
import com.tencent.qqlive.mediaplayer.api.TVK_UserInfo;
import com.tencent.qqlive.mediaplayer.utils.MtaOptions;
import com.tencent.qqlive.mediaplayer.utils.QLogUtil;
import com.tencent.qqlive.mediaplayer.utils.ReportProperties;
import com.tencent.qqlive.mediaplayer.utils.ThreadUtil;
import com.tencent.qqlive.mediaplayer.utils.Utils;
import com.tencent.stat2.StatService;

import java.util.Map;

/**
 * feitian_report, the V2 play report: one report a play (flow id), made of the fields every
 * player report starts with (CommonReport) and the play's own (flow id, vid, cover id, play type,
 * user, duration, time played, where it ended and how). It is sent once, off the caller's thread,
 * when the play stops, completes or fails; a definition switch doesn't end it.
 */
public class ReportMgr implements IReportBase {

    /**
     * FILE_NAME and TAG feed only the log calls.
     */
    private static final String FILE_NAME = "ReportMgr.java";
    private static final String TAG = "ReportMgr";

    public static final String CMD = "feitian_report";

    private final Context mContext;
    private final String mEventName;

    private String mFlowId;
    private String mVid;
    private String mCid;
    private int mPlayType;
    private String mQQ;
    private String mVuserId;
    private long mDuration;
    private long mPlayTime;
    /**
     * -1 means no play interval is open; any other value is the elapsedRealtime at which the open
     * one began.
     */
    private long mPlayStart = -1;
    private long mExitTime;
    private int mEndEvent;
    /**
     * Set by the first send and cleared only by event 15, so a second ending event in the same
     * flow sends nothing.
     */
    private boolean mSent;

    public ReportMgr(Context context) {
        this(context, CMD);
    }

    protected ReportMgr(Context context, String eventName) {
        mContext = context;
        mEventName = eventName;
    }

    @Override
    public synchronized void onEvent(int id, int param1, int param2, String param3, Object obj) {
        Map<?, ?> map = obj instanceof Map ? (Map<?, ?>) obj : null;
        switch (id) {
            // a new flow id starts a fresh report
            case 15:
                // A null flow id leaves the current report as it is.
                if (obj != null) {
                    mFlowId = String.valueOf(obj);
                    mVid = mCid = mQQ = mVuserId = null;
                    mPlayType = mEndEvent = 0;
                    mDuration = mPlayTime = mExitTime = 0;
                    mPlayStart = -1;
                    mSent = false;
                }
                break;
            case 11:
                if (obj instanceof TVK_UserInfo) {
                    mQQ = ((TVK_UserInfo) obj).getUin();
                    mVuserId = ((TVK_UserInfo) obj).getVuserId();
                }
                break;
            case 12:
                if (obj instanceof TVK_PlayerVideoInfo) {
                    mVid = ((TVK_PlayerVideoInfo) obj).getVid();
                    mCid = ((TVK_PlayerVideoInfo) obj).getCid();
                    mPlayType = ((TVK_PlayerVideoInfo) obj).getPlayType();
                }
                break;
            case 201:
                mVid = Utils.getMapValueString(map, "vid", mVid);
                break;
            case 102:
                mDuration = Utils.getMapValueLong(map, "duration", mDuration);
                break;
            // start and resume
            case 103:
            case 105:
            case 110:
            case 112:
                // Only the first of these opens an interval: 103 at 5000 ms then 105 at 8000 ms,
                // with no 104 between, counts from 5000.
                if (mPlayStart < 0) {
                    mPlayStart = SystemClock.elapsedRealtime();
                }
                break;
            case 104:
                countPlayed();
                break;
            case 107:
                // 107 with switchDefn "true" stops here; without it, 107 falls through and ends
                // the report like 108 and 113.
                if ("true".equalsIgnoreCase(Utils.getMapValueString(map, "switchDefn", null))) {
                    break;
                }
            case 108:
            case 113:
                countPlayed();
                // Keeps the previous exit time when the map has no currentposition.
                mExitTime = Utils.getMapValueLong(map, "currentposition", mExitTime);
                mEndEvent = id;
                send();
                break;
            default:
                break;
        }
    }

    private void countPlayed() {
        if (mPlayStart >= 0) {
            // Example: an interval opened at 10000 ms and closed at 25000 ms adds 15000 ms;
            // elapsedRealtime doesn't move with wall-clock changes.
            mPlayTime += SystemClock.elapsedRealtime() - mPlayStart;
            mPlayStart = -1;
        }
    }

    protected void msgLoad(ReportProperties kv) {
        kv.put("flowid", mFlowId);
        kv.put("vid", mVid);
        kv.put("cid", mCid);
        kv.put("play_type", mPlayType);
        kv.put("qq", mQQ);
        kv.put("vuserid", mVuserId);
        kv.put("duration", mDuration);
        kv.put("play_time", mPlayTime);
        kv.put("exit_time", mExitTime);
        kv.put("end_event", mEndEvent);
    }

    private void send() {
        if (mSent) {
            return;
        }
        mSent = true;
        // The fields are read into kv here, under the lock, before the task is queued, so an event
        // 15 arriving before the pool runs doesn't change what is sent.
        final ReportProperties kv = CommonReport.getRequiredReportValue();
        msgLoad(kv);
        ThreadUtil.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // A failed send is logged and not retried; the content line below is logged
                    // either way.
                    StatService.trackCustomEvent(mContext, mEventName, kv.getProperties(), MtaOptions.getMtaSpecifInfo());
                } catch (Exception e) {
                    QLogUtil.e(TAG, e);
                }
                QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "Cmd:" + mEventName + ", Msg Content =>{" + kv.getProperties() + "}");
            }
        });
    }
}
