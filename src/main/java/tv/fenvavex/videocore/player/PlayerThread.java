/*
 * Runs video playback on its own HandlerThread. Callers post integer-coded messages through
 * sendMessage2, sendMessageNow and sendMessageDelay2, and handleMessage runs them one at a time on
 * that thread as prepare, play, pause, stop, seek, release and composition maintenance. Playback
 * loops on message 12: readSample renders one frame, then computeWaitTime paces the next against a
 * wall-clock base, corrected by the audio clock when AudioSync's generation matches the latest
 * stamp. Most control codes are also forwarded to AudioSync with a fresh timestamp. State and
 * position go to the main handler, and mStatus 1 (unprepared) makes play queue a prepare first and
 * makes seek do nothing.
 */
package tv.fenvavex.videocore.player;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.MessageQueue;
import android.os.SystemClock;
import android.support.v4.util.SparseArrayCompat;
import android.util.Log;
import android.view.Surface;


import java.lang.reflect.Field;

import tv.fenvavex.videocore.Composition;
import tv.fenvavex.videocore.model.Size;

/**
 * Encapsulated PlayerThread<br>
 */
public class PlayerThread implements Handler.Callback {

	/**
	 * Maps message codes to labels used only in debug logs; codes without an entry, such as 0, 9,
	 * 10, 11, 13 and 20 to 23, log as null.
	 */
	public static SparseArrayCompat<String> STATE_NAMES = new SparseArrayCompat<>(10);

	static {
		STATE_NAMES.put(1, "初始化");
		STATE_NAMES.put(2, "播放");
		STATE_NAMES.put(3, "暂停");
		STATE_NAMES.put(4, "停止");
		STATE_NAMES.put(5, "拖动");
		STATE_NAMES.put(12, "读取下一帧");
		STATE_NAMES.put(6, "结束线程");
	}

	/**
	 * mMainHandler receives state (what 1) and position (what 2) notifications, while
	 * playerHandler delivers every message to handleMessage on the player thread.
	 */
	private Handler mMainHandler, playerHandler;

	/**
	 * 持有
	 */
	private VideoPlayer compositionFactory;

	private Composition composition;

	private HandlerThread handlerThread;

	private Surface surface;
	/**
	 * mStartTime is the wall-clock millisecond at which media time zero counts as played, and 0
	 * means unset so computeWaitTime derives it again; mPosition is the last rendered position,
	 * which computeWaitTime divides by 1000 to compare with milliseconds.
	 */
	private long mStartTime, mPosition;
	/**
	 * playing keeps the frame loop rescheduling itself; pendingPause makes the first frame after a
	 * pause rebase the clock instead of waiting.
	 */
	private boolean playing, pendingPause ,hasStarted ;
	private int frameRate = 30; // 生成media的帧率

	/**
	 * Values set in this class are 1 for unprepared or stopped, 2 for prepared or playing and 3
	 * for finished; play and seek branch on them.
	 */
	private int mStatus = 1;


	public PlayerThread(Composition composition, Surface surface, int frameRate, Handler mMainHandler, VideoPlayer compositionFactory) {
		super();
		this.composition = composition;
		this.surface = surface;
		this.frameRate = frameRate;
		this.mMainHandler = mMainHandler;
		this.compositionFactory = compositionFactory;
		// Must run after mMainHandler is assigned, because AudioSync is built with it.
		initThread();
	}

	/**
	 * Leaves composition, surface and main handler unset, so AudioSync gets a null main handler
	 * and prepareInternal takes its failure branch.
	 */
	public PlayerThread() {
		initThread();
	}



	/**
	 * Only stores the value; prepareInternal later seeks to it, and -1 there means just before the
	 * end.
	 */
	public void setPosition(long position) {
		this.mPosition = position;
	}


	private AudioSync audioSync;


	/**
	 * Stamp of the last command sent to AudioSync; audioSync.playingTime is used only while
	 * audioSync.generation equals it, so audio time from before the latest command is ignored.
	 */
	private volatile long audioSyncTime = 0;
	/**
	 * 初始化线程
	 */
	private void initThread() {
		handlerThread = new HandlerThread("PlayerVideoThread");
		handlerThread.start();
		// Binding the handler to the new looper with this as callback serialises all player work
		// on that thread.
		playerHandler = new Handler(handlerThread.getLooper(), this);

		/**
		 * 初始化音频线程
		 */
		audioSync= new AudioSync(mMainHandler,playerHandler);
	}

	/**
	 * 初始化解码
	 */
	private void prepareInternal(Object obj) {
		// Without both composition and surface nothing can start; the callback gets false and
		// status stays 1.
		if (composition == null || surface == null) {
			if (null != obj && obj instanceof PrepareCallback) {
				(((PrepareCallback) obj)).onPrepared(compositionFactory, false);
			}
			return;
		}
		//更新当前位置
		setPositionInternal(mPosition);

		try {
			composition.start(surface, frameRate);
			// When not already playing, seeks to the requested position and renders a single still
			// frame; id -1 matches none of readSample's special ids.
			if (!playing) {

				// -1 requests 10000 units before the end, for example duration 5,000,000 gives
				// 4,990,000.
				if (mPosition == -1) {
					mPosition = composition.duration() - 10000;
				}
				composition.seekTo(mPosition);
				readSample(-1);
			}
			setStatus(2);

			// Hands the started composition to AudioSync so audio follows the same source.
			syncComposition();

			if (null != obj && obj instanceof PrepareCallback) {
				(((PrepareCallback) obj)).onPrepared(compositionFactory, true);
			}
			logDebug("prepare: init codec-->" + Thread.currentThread().getName() + "--mComposition-->" + composition);
		} catch (Exception e) {
			e.printStackTrace();
			logDebug("init composition cause exception: " + e);
			// The composition is dropped, so a later prepare needs a new one from setComposition
			// (message 11).
			composition.release();
			composition = null;
			if (null != obj && obj instanceof PrepareCallback) {
				(((PrepareCallback) obj)).onPrepared(compositionFactory, false);
			}
		}

		// Position is reported whether or not preparation succeeded.
		notifyPosition();
	}

	/**
	 * Wraps the payload with the caller tag and send time; after message 0 has nulled
	 * handlerThread nothing is queued.
	 */
	public void sendMessage2(final int what, final Object obj,String from) {

		logDebug( "sendMessage() called with: what = [" + stateName(what) + "], obj = [" + obj + "], from = [" + from + "]");

		if (playerHandler == null || handlerThread == null) {
			return;
		}

		playerHandler.obtainMessage(what, new PlayerMessage(obj,from,System.currentTimeMillis())).sendToTarget();
	}

	public void sendMessageNow(final int what,String from) {
		logDebug( "sendMessage() called with: what = [" + stateName(what) + "], from = [" + from + "]");

		if (playerHandler == null || handlerThread == null) {
			return;
		}
		playerHandler.obtainMessage(what, new PlayerMessage(null, from,System.currentTimeMillis())).sendToTarget();
	}

	public void sendMessageDelay2(int what, long delay, String from) {
		logDebug( "sendMessageDelay() called with: what = [" + stateName(what) + "], delay = [" + delay + "], from = [" + from + "]");
		if (playerHandler == null) {
			return;
		}
		// Built by hand so it can be delayed, yet it carries the same PlayerMessage wrapper as the
		// other senders.
		Message message = new Message();
		message.what = what;
		message.obj = new PlayerMessage(null, from, System.currentTimeMillis());
		playerHandler.sendMessageDelayed(message, delay);
	}

	public long getPosition() {
		return mPosition;
	}

	@Override
	public boolean handleMessage(Message msg) {

		PlayerMessage playerMessage = msg.obj == null ? null : (PlayerMessage) msg.obj;
		Object obj = playerMessage != null ? playerMessage.payload : null;

		 // Every code except play is mirrored to AudioSync before handling, passing the wrapper
		 // rather than the payload; play sends its own audio sync after its state checks.
		 if (msg.what != 2) {
			syncAudioStatus(msg.what, msg.obj);
		}

		logDebug("handleMessage() called with: msg = [" + stateName(msg.what) + "]--obj-->" + obj + "--from-->" + (playerMessage!=null?playerMessage.from :null));
		// After message 0 quits the thread, any further messages are ignored.
		if (null == handlerThread) {
			return false;
		}

		try {
			switch (msg.what) {
				case 0:
					handlerThread.quitSafely();
					handlerThread = null;
					break;
				case 1:
					prepare(obj);
					break;
				case 2:
					play();
					break;
				case 3:
					pause();
					break;
				case 4:
					// The Boolean payload decides whether stop also notifies, clears the queue and
					// clears playing.
					stop(obj == null ? false : (Boolean) obj);
					break;
				case 5:
					seek((Long) obj);
					break;
				case 6:
					releasePlayer(msg);
					break;
				case 9:
					seekToLastPosition();
					break;
				case 10:
					compositionRebuild();
					break;
				case 11:
					setComposition(obj);
					break;
				case 12:
					// readSample treats id 2 as play start, 5 as seek and 13 as catch-up; other
					// ids render normally.
					readSample(obj == null ? 0 : (Integer) obj);
					break;
				case 13:
					readSample(13);
					break;
				case 20:
					compositionPause();
					break;
				case 21:
					setViewport((Size)obj);
					break;
				case 22:
					compositionStart();
					break;
				case 23:
					compositionStop();
					break;
				default:
					break;
			}
			// An exception in any handler is logged and reported as unhandled instead of ending
			// the thread.
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			logDebug("player error:" + Log.getStackTraceString(e));
		}
		return false;
	}

	private void compositionStart() {
		if(composition!=null){
			composition.rebuildAudioMix();
		}
	}

	private void compositionPause() {
		if(composition!=null){
			composition.rebuildTracks();
		}
	}
	private void compositionStop() {
		if(composition!=null){
			composition.applyTrackFlags();
		}
	}

	private void compositionRebuild() {

		if(composition!=null){
			composition.rebuildMix();
		}
	}

	/**
	 * Tells AudioSync to release, clears every queued message and runnable including pending
	 * frames, and marks unprepared; the composition itself is not released here.
	 */
	private void releasePlayer(Message msg) {
		android.util.Log.e("PlayerThreadMain", "release player - " + this);
		syncAudioRelease(msg.what, msg.obj);
		removeMessages();
		setStatus(1);
	}

	private void seek(long time) {
		// Seeking is ignored until prepared.
		if (mStatus == 1) {
			return;
		}
		//seek定位到最后一帧
		long tempTime = -1;
		try {
			// If more seeks are already queued, jumps straight to the last one and drops them, so
			// rapid drags decode only the final target; a reflection failure keeps the given time.
			tempTime = findPendingSeekPosition();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (tempTime > -1) {
			time = tempTime;
		}
		//清除之前的数据
		removeMessages(12);

		//seek之前先停止音频
		this.mPosition = time;
		notifyPosition();
		// Audio is paused (3) before the composition seek and told to seek (5) after; each call
		// restamps audioSyncTime so stale audio time is not used by the next frame.
		syncAudioStatus(3,this.mPosition);
		composition.seekTo(time);
		syncAudioStatus(5,this.mPosition);
		//让视频画面刷新
		sendMessage2(12,5,"seek");
		//恢复音频
		playerHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// The runnable runs on the player thread 10 ms later and resumes audio only if
				// still playing by then.
				if(playing){
					syncAudioStatus(2, null);
				}
			}
		}, 10);
	}


	/**
	 * 从播放线程的消息队列中取出最后一个挂起的seek位置，并移除这些seek消息
	 */
	private long findPendingSeekPosition() throws NoSuchFieldException, IllegalAccessException {
		// Walks the pending queue by reading Handler's private mQueue, MessageQueue's head
		// mMessages and each Message's next by reflection, so it depends on those framework field
		// names.
		Field execField = Handler.class.getDeclaredField("mQueue");
		execField.setAccessible(true);
		MessageQueue messageQueue = (MessageQueue) execField.get(playerHandler);


		Field messageField = MessageQueue.class.getDeclaredField("mMessages");
		messageField.setAccessible(true);

		Message message = (Message) messageField.get(messageQueue);

		// 寻找挂起的seek消息
		long seekP = -1;
		while (message != null) {
			// Later entries overwrite earlier ones, so the last queued seek wins.
			if (message.what == 5 && message.obj instanceof PlayerMessage) {
				seekP = (long) ((PlayerMessage) message.obj).payload;
			}
			Field nextField = Message.class.getDeclaredField("next");
			nextField.setAccessible(true);
			message = (Message) nextField.get(message);
		}
		if (seekP > -1) {
			// Seek messages are removed only when one was found.
			playerHandler.removeMessages(5);
		}
		return seekP;
	}

	/**
	 * Releases without nulling the composition, and status 1 routes the next play or prepare
	 * through prepareInternal; with notify false, as in prepare's restart, playing stays set and
	 * prepareInternal skips its seek and still frame.
	 */
	private void stop(boolean notify) {

		if (null != composition) {
			releaseComposition();
		}


		mStartTime = 0;
		setStatus(1);
		if (notify) {
			notifyState(PlayerEvents.PlayerState.STOPPED);
			removeMessages();
			playing = false;
		}
	}

	private void setComposition(Object obj) {
		// A payload that is not a Composition, including null, keeps the current one; only when
		// none exists does the VideoPlayer build one.
		if (obj instanceof Composition) {
			composition = (Composition) obj;
		}
		// 如果第一次播放，直接build composition
		if (null == composition) {
			composition = compositionFactory.buildComposition();
		}
	}

	private void setViewport(Size screenSize) {
		if (null != composition) {
			composition.updateViewport(screenSize.width, screenSize.height);
		}
	}

	private void pause() {
		playing = false;
		// Makes the first frame after resuming rebase the clock, so playback does not try to catch
		// up the paused interval.
		pendingPause = true;
		removeMessages(12);
		notifyState(PlayerEvents.PlayerState.PAUSED);
	}

	private void play() {
		if (mStatus == 1) {
			// Queues prepare then play on this thread, so play runs again once prepared; with no
			// composition the request is dropped.
			if (composition != null) {
				sendMessageNow(1,"not can play");
				sendMessageNow(2,"not can play");
				syncAudioStatus(2,null);
			}
		} else {

			if(!hasStarted)hasStarted=true;

			// After finishing, mPosition equals the duration (set in onFinished), so a finished
			// clip restarts from 0 instead.
			if (mStatus == 3) {
				if (mPosition < composition.duration()) {
					composition.seekTo(mPosition);
				} else {
					composition.seekTo(0);
				}
				setStatus(2);
			}
			// Drops queued frames so that only one frame loop runs.
			removeMessages(12);
			playing = true;

			syncAudioStatus(2,null);

			sendMessage2(12,2,"play");

			notifyState(PlayerEvents.PlayerState.PLAYING);
			logDebug("playm() called start play-->" + mStatus);
		}
	}

	private void removeMessages(final int... what) {
		logDebug( "handleMessage() called with: removeInt = [" + (what.length == 0 ? "null" : what[0]) + "]");
		if (0 == what.length) {
			// With no codes given, every message and posted runnable is removed.
			playerHandler.removeCallbacksAndMessages(null);
		} else {
			for (int removeInt : what) {
				playerHandler.removeMessages(removeInt);
			}
		}
	}

	long startTime = System.currentTimeMillis();

	private void readSample(int msgId) {

	    logDebug( "readSample[" + msgId + "]--looper-->" + playing + " consumer = " + (System.currentTimeMillis() - startTime));


		startTime = System.currentTimeMillis();

		markPlayingForMessage(msgId);

		long lastPosition = composition.getLastPosition();
		// The audio clock is passed only once AudioSync has answered the latest command, else -1.
		long syncPlayingTime = audioSync.generation == audioSyncTime ? audioSync.playingTime : -1;

		logDebug( "readSample[" + msgId + "] lastPosition = " + lastPosition + " syncPlayingTime = " +syncPlayingTime);


		long position;
		try {
			// Results -1 and -3 end playback, values from 0 up are new positions, -100 rewinds,
			// and other negatives keep the previous position.
			position = composition.renderFrame(syncPlayingTime);

		} catch (Exception e) {
			e.printStackTrace();
			position = -1;
			// IllegalStateException reports ERROR and stops the loop without finishing; other
			// exceptions become -1 and finish playback.
			if (e instanceof IllegalStateException) {
				notifyState(PlayerEvents.PlayerState.ERROR);
				return;
			}
		}



		logDebug( "processFrame() called with: messageId = [" + msgId + "]--position-->" + position + "--looper-->" + playing + " consumer = " + (System.currentTimeMillis() - startTime));

		boolean skipped = (position == -3);
		if (position == -1 || skipped) {
			logDebug("processFrame() called with: finish");
			onFinished();
			return;
		}

		boolean isSeek = false;
		boolean isComp = false;

		if (msgId == 13) {
			isComp = true;
		}

		if (5 == msgId) {
			isSeek = true;
		}

		if (position >= 0) {
			mPosition = position;
			// No position is reported for seek frames, whose target was already sent, or while
			// another seek is queued, so the position does not jump back.
			if (!isSeek && (!playerHandler.hasMessages(5))) 
			{
				notifyPosition();
			}
		} else {
			// -100 rewinds the composition, but this pass is still scheduled from the previous
			// position.
			if (position == -100) {
				composition.seekTo(0);
			}
			position = lastPosition;
		}

		// Schedule
		if (playing) {
			long waitTime = computeWaitTime(position, isSeek, pendingPause, isComp);
			scheduleNext(waitTime);
			// Cleared only after one scheduled frame has used it.
			pendingPause = false;
		}
		logDebug( "readSample end ["+msgId+"]--looper-->" + playing + " consumer = " + (System.currentTimeMillis() - startTime));


	}

	private void seekToLastPosition() {
		long position = composition.getLastPosition();
		// Seeks to the composition's last position to refresh the current frame; -1 means there is
		// nowhere to go.
		if (position != -1) {
			seek(position);
		}
	}

	private void markPlayingForMessage(int messageId) {
		if (messageId == 2) {
			playing = true;
		}
	}

	private void onFinished() {
		// Sets position to the duration so play's status-3 branch restarts from 0; audio gets -1
		// as the end marker.
		setPositionInternal(composition.duration());
		notifyPosition();
		setStatus(3);
		notifyState(PlayerEvents.PlayerState.FINISHED);

		syncAudioStatus(-1,null);

		mStartTime = 0;
		playing = false;
	}

	private void setPositionInternal(long position) {
		mPosition = position;
	}

	/**
	 * 获取睡眠时间
	 */
	private long computeWaitTime(long position, boolean isSeek, boolean pendingPause, boolean messageId) {
		// Returns the milliseconds until mPosition is due: with base 10,000, now 10,500 and
		// mPosition 540,000, realTime is 500 and the wait 40; an audio time of 520 moves the base
		// 20 earlier to 9,980 and the wait becomes 20. Waits are capped at 200, and a negative
		// wait means the frame is late.
		long waitTime;
		long currTime = SystemClock.elapsedRealtimeNanos() / 1000 / 1000;
		long realTime = mPosition / 1000;
		// A seek or the first frame after a pause makes the current position due now.
		if (isSeek || pendingPause) {
			mStartTime = currTime - realTime;
			waitTime = 0;
		} else {
			if (mStartTime <= 0) {
				mStartTime = currTime - realTime;
			}
			realTime = currTime - mStartTime;

			long audioTime = audioSync.generation == audioSyncTime ? audioSync.playingTime / 1000 : -1;

			logDebug( "getWaitTime: realTime time -->" + realTime + " currTime = " + currTime + "  startTime = " + mStartTime + "  audioTime - >" + audioTime + " mPosition - " + (mPosition / 1000));

			if (audioTime > 0) {
				long timing = audioTime - realTime;
				mStartTime -= timing;
				realTime = audioTime;
			}

			waitTime = (mPosition / 1000 - realTime);
			// If the due time lies past the duration, the frame is not delayed.
			if (isOverDuration(realTime, waitTime)) {
				waitTime = 0;
			}
			if (messageId) {
				// For catch-up frames the base moves earlier by the wait, so the clock counts that
				// wait as elapsed and the frame renders at once.
				mStartTime -= waitTime;
				logDebug( "getWaitTime: skipp time -->" + waitTime);
				waitTime = 0;
			}
			logDebug( "getWaitTime--position-->" + (mPosition / 1000) + "--startTime-->" + (currTime - mStartTime) + "--sleepTime-->" + waitTime);
			if (waitTime > 200) {
				waitTime = 200;
			}
		}
		return waitTime;
	}

	private boolean isOverDuration(long realTime, long waitTime) {
		// Compares milliseconds, so the duration is divided by 1000 like the positions.
		return composition != null && realTime + waitTime > composition.duration() / 1000;
	}

	/**
	 * 延迟发送view
	 */
	private void scheduleNext(long waitTime) {
		// Zero or negative waits, meaning late frames, are sent at once.
		if (waitTime > 0) {
			sendMessageDelay2(12, waitTime,"schedule next");
		} else {
			sendMessageNow(12,"schedule next");
		}
	}



	private void notifyState(final PlayerEvents.PlayerState state) {
		mMainHandler.obtainMessage(1, state).sendToTarget();
	}

	private void notifyPosition() {
		mMainHandler.obtainMessage(2, mPosition).sendToTarget();
	}

	private void prepare(final Object obj) {
		// Already prepared: queues stop(false) then prepare, so the repeat finds status 1.
		if (mStatus == 1) {
			prepareInternal(obj);
		} else {
			sendMessage2(4,false,"prepare");
			sendMessage2(1,obj,"prepare");
		}
	}

	private void setStatus(int status) {
		mStatus = status;
	}

	/**
	 * 同步数据
	 */
	private void syncAudioStatus(int msgID, Object obj){
		// Only codes 2 to 7 and -1 are forwarded; each forward restamps audioSyncTime, which voids
		// the audio clock until AudioSync reports for the new stamp.
		if(msgID==3
				||msgID==2
				||msgID==4
				||msgID==6
				||msgID==7
				||msgID==-1
				||msgID==5
				){
			audioSyncTime = System.currentTimeMillis();
			audioSync.sendMessage(msgID,obj,"syncAudioStatus", audioSyncTime);
		}
	}

	/**
	 * 同步数据
	 */
	private void syncAudioRelease(int msgID, Object obj){
		if(msgID==6){
			audioSyncTime = System.currentTimeMillis();
			audioSync.sendMessage(msgID,obj,"syncAudioStatus", audioSyncTime);
		}
	}

	/**
	 * 同步合成器
	 */
	private void syncComposition(){
			// Sent to AudioSync as code 1 with the composition as payload.
			if(composition!=null) {
				audioSyncTime = System.currentTimeMillis();
				audioSync.sendMessage(
						1,
						composition, "syncAudioStatus composition", audioSyncTime);
			}
	}

	private void releaseComposition()
	{
		composition.release();
	}

	private String stateName(int what) {
		return STATE_NAMES.get(what);
	}

	private void logDebug( String s) {
		Log.d("PlayerThreadMain", s);
	}

	public boolean hasMessage(int init) {
		// Reports false once the thread has been quit.
		if (null == playerHandler || null == handlerThread) {
			return false;
		}
		return playerHandler.hasMessages(init);
	}
}
