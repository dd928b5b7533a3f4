/*
 * Video-on-demand quality report that gathers per-play values from player events and adds them to
 * the base report's message. onEvent reads event payloads into VodParameters and the seek and
 * start-position fields before passing the event to the base report, and it sets the play source
 * afterwards from event 12. msgLoad then turns that state into key/value pairs, and init clears
 * the state between plays. All three methods are synchronized, so event collection and message
 * loading do not interleave on the same instance.
 */
package com.tencent.qqlive.mediaplayer.report;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.qqlive.mediaplayer.api.TVK_PlayerVideoInfo;
import com.tencent.qqlive.mediaplayer.utils.QLogUtil;
import com.tencent.qqlive.mediaplayer.utils.ReportProperties;
import com.tencent.qqlive.mediaplayer.utils.Utils;

import java.util.Map;

/**
 * boss_cmd_vod
 */
public final class BossCmdVodReport extends PlayerQualityReportBase {

    private static final String FILE_NAME = "BossCmdVodReport.java";
	private static final String TAG = "BossCmdVodReport";

	public static final String CMD = "boss_cmd_vod";
	public static final String CMD_TEST = "boss_cmd_vod_test";

	private static final String KEY_VID_NUM = "playno";
	private static final String KEY_VIDEO_FORMAT = "vodf";
	private static final String KEY_MEDIA_DURATION = "vtime";
	private static final String KEY_USING_DLNA = "use_dlna";
	private static final String KEY_PLAYER_ID = "vid";
	private static final String KEY_PLAY_MODE = "play_source";
	public static final String KEY_LAST_PREVIEW_SPAN = "last_preview_span";
	public static final String KEY_EXIT_TIME = "exit_time";
	public static final String KEY_SEEK_RECORD = "seek_record";
	public static final String KEY_SPEED_RATIO = "speed_ratio";

	// play source values
	private static final int SERVER_MODE_VOD = 1;
	private static final int SERVER_MODE_OFFLINE = 2;
	private static final int SERVER_MODE_LIVE = 3;
	private static final int SERVER_MODE_LOCAL = 4;
	private static final int SERVER_MODE_BUSWIFI = 5;
	private static final int SERVER_MODE_EXTRA_URL = 6;
	private static final int SERVER_MODE_LOOP_VOD = 7;
	private static final int SERVER_MODE_LOOP_LIVE = 8;

	// play report
	private static class VodParameters {
		private int mPlayno;
		private int mVodf;
		private long mVtime;
		private boolean mUseDlna;
		private String mVid;
		private String mLastPreviewSpan;
		private long mExitTime;
		private int mPlaySource;
		private String mSeekRecord = "";
		private String mSpeedRatio;
	}

	/**
	 * Holds the values collected for the current play; init replaces it with a fresh instance.
	 */
	private VodParameters mVodParams = new VodParameters();
	/**
	 * Position where the most recent seek ended, -1 until the first seek; it becomes the first
	 * number of the next seek record entry.
	 */
	private long mLastSeekEndPos = -1;
	private long mStartPosition = 0;

	public BossCmdVodReport(Context context, String log) {
		super(context, log);
	}

	@Override
	protected synchronized void init() {
		mVodParams = new VodParameters();
		super.init();
		mLastSeekEndPos = -1;
		mStartPosition = 0;
	}

	@Override
	protected synchronized void msgLoad(ReportProperties kv) {
		super.msgLoad(kv);
		kv.put(KEY_VID_NUM, mVodParams.mPlayno);
		kv.put(KEY_VIDEO_FORMAT, mVodParams.mVodf);
		// Integer division truncates, e.g. a duration of 125500 is reported as 125.
		kv.put(KEY_MEDIA_DURATION, mVodParams.mVtime / 1000);
		kv.put(KEY_USING_DLNA, mVodParams.mUseDlna ? 1 : 0);
		kv.put(KEY_PLAYER_ID, mVodParams.mVid);
		kv.put(KEY_PLAY_MODE, mVodParams.mPlaySource);
		kv.put(KEY_SEEK_RECORD, mVodParams.mSeekRecord);
		// With no seeks this is the start position; after seeks it is where the last seek ended,
		// e.g. start 30000 and a seek ending at 90000 give 90000.
		kv.put(KEY_LAST_PREVIEW_SPAN, TextUtils.isEmpty(mVodParams.mSeekRecord)
				? mStartPosition
				: mLastSeekEndPos >= 0 ? mLastSeekEndPos : mStartPosition);
		// An exit time of 0 or less means no position was recorded, so the start position is
		// reported instead.
		kv.put(KEY_EXIT_TIME, mVodParams.mExitTime > 0 ? mVodParams.mExitTime : mStartPosition);
		kv.put(KEY_SPEED_RATIO, mVodParams.mSpeedRatio);
	}

	@Override
	public synchronized void onEvent(int who, int errorType, int errorCode,
			String message, Object object) {
		try {
			// collect values from the event payload before the base report handles the event
			switch (who) {
                case 5:
                    // Keeps the previous start position when the payload is not a map or lacks
                    // startposition.
                    if(object != null && object instanceof Map<?, ?>) {
                        mStartPosition = Utils.getMapValueLong((Map<?, ?>) object, "startposition", mStartPosition);
                    }
                    break;
                case 16:
					mVodParams.mExitTime = Utils
							.getMapValueLong((Map<?, ?>) object, "currentposition",
									mVodParams.mExitTime);
					break;

				case 107:
                	// An automatic definition switch returns here, so the base report never sees
                	// that event; any other value falls through to the 108/113 handling and
                	// records the current position.
                	String bIsAutoSwitch = ((Map<String, String>) object).get("switchDefn");
                	if (!TextUtils.isEmpty(bIsAutoSwitch) && bIsAutoSwitch.equalsIgnoreCase("true")) {
                		return;
                	}
				case 108:
				case 113:
					mVodParams.mExitTime = Utils
							.getMapValueLong((Map<?, ?>) object, "currentposition",
									mVodParams.mExitTime);
					break;

				case 109:
					long startSeekPos = Utils.getMapValueLong((Map<?, ?>) object, "pstime", 0);
					long endSeekPos = Utils.getMapValueLong((Map<?, ?>) object, "seeketime", 0);
					// Each seek appends from-start-end, separated by "|". Starting at 30000, a
					// seek from 40000 to 90000 gives "30000-40000-90000"; a later seek from 100000
					// to 20000 adds "|90000-100000-20000".
					if (!TextUtils.isEmpty(mVodParams.mSeekRecord)) {
						mVodParams.mSeekRecord = mVodParams.mSeekRecord + "|";
					}
					mVodParams.mSeekRecord = mVodParams.mSeekRecord
							+ String.valueOf(mLastSeekEndPos == -1 ? mStartPosition : mLastSeekEndPos)
							+ "-"
							+ String.valueOf(startSeekPos)
							+ "-"
							+ String.valueOf(endSeekPos);
					mLastSeekEndPos = endSeekPos;
					break;

				case 201:
					mVodParams.mVodf = Utils.getMapValueInteger((Map<?, ?>) object,
							"videoformatid", mVodParams.mVodf);
					mVodParams.mVid = Utils.getMapValueString((Map<?, ?>) object,
							"vid", mVodParams.mVid);
					break;

					case 102:
							mVodParams.mVtime = Utils
												.getMapValueLong((Map<?, ?>) object,
														"duration",
														mVodParams.mVtime);
							break;

					case 4000:
									mVodParams.mSpeedRatio = Utils.getMapValueString((Map<?, ?>) object,
												"speed_ratio", mVodParams.mSpeedRatio);
									break;
				default:
					break;
			}
			// Runs after the payload values above are stored; the auto-switch return for 107 skips
			// it.
			super.onEvent(who, errorType, errorCode, message, object);
			switch (who) {
			case 12:
				//更新播放方式
				if( object instanceof TVK_PlayerVideoInfo) {
					int playSource = 0;
					switch (((TVK_PlayerVideoInfo)object).getPlayType()) {
					case 1:
						playSource = SERVER_MODE_LIVE;
						break;
					case 2:
						playSource = SERVER_MODE_VOD;
						break;
					case 3:
						playSource = SERVER_MODE_OFFLINE;
						break;
					case 4:
						playSource = SERVER_MODE_LOCAL;
						break;
					case 5:
						playSource = SERVER_MODE_EXTRA_URL;
						break;
					case 7:
						playSource = SERVER_MODE_LOOP_VOD;
						break;
					case 8:
						playSource = SERVER_MODE_LOOP_LIVE;
						break;
					default:
						break;
					}
					mVodParams.mPlaySource = playSource;
				}
				break;
		default:
			break;
		}
		} catch (Exception e) {
			QLogUtil.e(TAG, e);
		}
	}
}
