/*
 * Plays a sequence of video ad items over a host player and drives the overlay controls shown on
 * top of it. A load request is posted to a private background thread, which checks it, fetches the
 * ad response, then filters and orders the items and hands their video files to the listener.
 * While the host plays, a polling runnable reads the player position every 100 ms. It moves the
 * current item index forward when the position passes the summed item durations, updates the
 * countdown and click hint, and sends progress pings. View changes go through a main-looper
 * handler, and destroy() ends each load by restoring volume, unregistering the receiver and
 * reporting results once. Ticks do nothing until informAdPrepared has been called and both a
 * listener and a response exist.
 */
package com.tencent.ad.landing;

import static com.tencent.ads.util.AdUtils.sDensity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.ad.config.AdCacheManager;
import com.tencent.ad.config.AdConfig;
import com.tencent.ad.config.AdConfig2;
import com.tencent.ad.config.AdEventReporter;
import com.tencent.ad.config.AdFetcher;
import com.tencent.ad.config.AdManager;
import com.tencent.ad.config.AdPlayInfo;
import com.tencent.ad.config.AdPlayRecord;
import com.tencent.ad.config.AdPlayReport;
import com.tencent.ad.config.AdPlayStats;
import com.tencent.ad.config.AdRequestCallback;
import com.tencent.ad.config.AdStatData;
import com.tencent.ad.config.CookieSetup;
import com.tencent.ad.config.PingReporter;
import com.tencent.ad.config.PingService;
import com.tencent.ad.http.UrlHelper;
import com.tencent.ads.data.AdConstants;
import com.tencent.ads.data.AdItem;
import com.tencent.ads.data.AdVideoCache;
import com.tencent.ads.data.VideoFile;
import com.tencent.ads.util.AdLog;
import com.tencent.ads.util.AdSceneManager;
import com.tencent.ads.util.AdUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Extends FrameLayout so the overlay controls are stacked children; the view itself is added to
 * the container passed to attachTo when the ad is shown.
 */
public class AdView extends FrameLayout {
	
	public static AdMarker sServiceHandler = null; 
	private ShadowLayout loadingView;
	private FrameLayout fullScreenContainer;
	private ImageView fullScreenIcon;
	private FrameLayout rebackView;
	private Context mContext;
	private TextView clickTextView;
	private ImageView soundIcon;
	private boolean setupDone = false;
	private FrameLayout hintContainer;
	private AdPlayInfo adResponse;

    private Thread countDownThread;
    private CountDownRunnable countDown;
	private int totalDuration;

	private boolean clickHintSent;

	private AdPlayRecord playTimeTracker;
	private boolean miniView = false;
	private boolean fullScreenFlag;
	private long playStartTime = 0;
	private int savedVolume;
	private int originalVolume; // stream_music MIN ~ MAX
	private int currentVolume;

	private boolean ignoreFirstHeadsetEvent = true; // the first headset event after registering is ignored
	private AudioManager audioManager;
	private BroadcastReceiver volumeReceiver;
	private boolean volumeMutedByHeadset;
	
	private boolean showProgressHint;
	private boolean initialized;
	
	/**
	 * Stays -1 until a request with a non-empty vid is loaded; only type 1 goes on to a fetch,
	 * while type 2 changes close, orientation and touch handling.
	 */
	private int adType = -1;
    private boolean adPrepared;
	private boolean adStarted;
	
	private int wkDuration;
	
	private boolean interactionShown;

	private AdLandingView landingView = null;
	private boolean clickTextShown;
	/**
	 * Reset to Integer.MAX_VALUE so the first positive countdown is always posted; after that the
	 * shown countdown only ever decreases.
	 */
	private int lastCountdown;
	private int playedDuration;
	private int lastPlayPosition;
	
	private String clickText;
	
	private boolean allowSkip;
	private boolean canSkip;
	/**
	 * Seconds of play before a short true-view ad may be skipped; compared against milliseconds in
	 * updateCountdownUi.
	 */
	private int warnerCountdown;
	private boolean warnerVideoFlag;
	private int warnerMaxDuration;
	private int clickHintDelay;
	private boolean adsLoaded;
	private Handler internalHandler;
	private HandlerThread handlerThread;
	
	private boolean clickInProgress;

	/**
	 * Items dropped by sortAdItems because they have no video info and a timestamp of 1; they are
	 * reported as shown later by reportSkippedAds.
	 */
	private ArrayList<AdItem> skippedItems;
	
	/**
	 * Index into the filtered ad array that onAdLoaded writes back into adResponse, so it always
	 * agrees with getAds().
	 */
	private int currentIndex;
	/**
	 * Starts at -1 so the first tick appends the oid of item 0, and each later index is appended
	 * exactly once.
	 */
	private int lastReportedIndex;
	
	private AdItem firstAdItem;
	private AdRequest loadRequest;
	
	private ViewGroup attachedParent = null;
	private AdEventListener mAdListener;
	private AdStatData adSession;
	private AdConfig2 adConfig;
	/**
	 * One entry per filtered ad item, in the same order; created in onAdLoaded and indexed by
	 * currentIndex.
	 */
	private AdPlayStats[] playRecords;
	private boolean sizeChangedFlag;
	private SkipReason skipReason = null;
	private AdError adError = null;
	private boolean released = false;
	
	private AdState adState;
	private AdConfig globalConfig;
	
	private boolean responseReceived = false;

	/**
	 * The background thread starts here so that loadAd can post to it at once.
	 */
	public AdView(Context context) {
		super(context);
    	this.mContext = context;
		startInternalThread();
	}
	
    /**
     * Runs once, lazily, on the background thread during the first load, because loadAdInternal
     * guards it with the initialized flag.
     */
    private void initialize() {
    	initSdk(mContext);
		setupDone = false;
    	playTimeTracker = AdPlayRecord.getInstance();
    	
		globalConfig = AdConfig.getInstance();
		adConfig = AdConfig2.getInstance();

		loadAdSettings();
    }
    
    /**
     * Creates the thread and handler only when they are missing, so after destroy() has nulled
     * both, a later loadAd builds them again; failures are only logged.
     */
    private synchronized void startInternalThread() {
    	AdLog.debug("AdView", "startInternalMsgHandler");
    	try {
    		if (handlerThread == null) {
	    		handlerThread = new HandlerThread("AdViewThread");
	    		handlerThread.start();
    		}

    		if (internalHandler == null) {
	    		internalHandler = new InternalHandler(handlerThread.getLooper());
    		}
    	} catch (Throwable throwable) {
    		AdLog.debug("AdView", throwable.toString());
    	}
    }
    
    /**
     * Also passes the listener's device to the cache manager singleton, which is shared by all
     * views.
     */
    public void setAdListener(AdEventListener adListener) {
    	AdLog.debug("setAdListener: " + adListener);
    	mAdListener = adListener;
    	if (mAdListener != null) {
    		AdCacheManager.getInstance().setDevice(adListener.getDevice());
    	}
    }
    
    public void setAdServieHandler(AdMarker serviceHandler) {
    	this.serviceHandler = serviceHandler;
    }
    
    public void removeAdListener() {
    	AdLog.debug("removeAdListener");
    	this.mAdListener = null;
    }
    
    /**
     * Binds a new request to this view. It takes the request's report session, refreshes global
     * config and starts the ping service. It then resets the per-load fields that earlier results
     * could have left set.
     */
    private void applyRequest(AdRequest adRequest) {
    	if (adRequest != null) {
	    	if (this.mAdListener != null) {
	    		adRequest.setAdListener(this.mAdListener);
	    	}
	    	loadRequest = adRequest;
	    	adSession = loadRequest.getReportSession();
	    	
			AdConfig.getInstance().update();
	    	
	    	PingService.getInstance().start();
	    	
	    	if (adRequest != null) {
		    	adSession.setRequestId(adRequest.getRequestId());
		    	adSession.putAllParams(adRequest.getRequestInfoMap());
	    	}
	    	
	    	// With no cached record, the fresh session is initialised as a non-preload; with one,
	    	// the cached video's request id and session replace the fresh ones and the session is
	    	// marked as preloaded with a new start time.
	    	if (!AdCacheManager.getInstance().hasAdRecord(adRequest)) {
	    		adSession.init();
	    		adSession.setPreload(false);
	    	} else {
	    		AdVideoCache cached = AdCacheManager.getInstance().getAdRecordFor(adRequest);
	    		if (cached != null && cached.getCachedVideo() != null) {
		    		adRequest.setRequestId(cached.getCachedVideo().getRequestId());
		    		adSession = cached.getCachedVideo().getReportSession();
	    		}
	    		adSession.setPreload(true);
	    		adSession.setRequestId(adRequest.getRequestId());
	    		adSession.setStartTime(System.currentTimeMillis());
	    	}

	    	// Clearing these makes reportFinal run again for this load and stops a late tick from
	    	// reading the previous response.
	    	adResponse = null;
			landingView = null;

			adError = null;
			released = false;
			responseReceived = false;

	    	currentIndex = 0;
	    	lastReportedIndex = -1;
	    	firstAdItem = null;
    	}
    }
    	
    /**
     * Clears the per-playback counters and flags before each fetch; reloadAd calls it, and
     * onAdLoaded then adds durations onto the zeroed totals.
     */
    private void resetState() {
    	clickTextShown = false;
    	lastCountdown = Integer.MAX_VALUE;

    	totalDuration = 0;
    	playedDuration = 0;
    	wkDuration = 0;
    	
    	lastPlayPosition = 0;
    	
    	playStartTime = 0;
    	
    	currentVolume = 0;
    	skipReason = null;
    	
    	skippedItems = null;

    	adsLoaded = false;
		adStarted = false;

    	interactionShown = false;
    	
		canSkip = false;
		allowSkip = false;
		
		// Created only when missing here; startCountDown replaces it with a fresh runnable for
		// each new thread.
		if (countDown == null) {
			countDown = new PlayCountDownRunnable();
		}

    	loadAdSettings();
    }
    
    /**
     * Reads defaults from the global config; onAdLoaded may later override clickHintDelay and
     * showProgressHint with per-response values.
     */
    private void loadAdSettings() {
    	fullScreenFlag = globalConfig.isFullScreen();
    	showProgressHint = globalConfig.isShowProgressHint();
    	clickHintDelay = globalConfig.getClickHintDelay();
    	
    	warnerVideoFlag = globalConfig.isTrueViewAllowed();
    	warnerCountdown = globalConfig.getTrueViewSkipPos();
    	warnerMaxDuration = globalConfig.getTrueViewThreshold();
    }
    
    /**
     * Public entry point; the request is only queued, and all checks and fetching run in
     * loadAdInternal on the background thread.
     */
    public void loadAd(AdRequest adRequest) {
    	if (internalHandler == null) {
    		startInternalThread();
    	}
        internalHandler.obtainMessage(MSG_LOAD_AD, adRequest).sendToTarget();
    }
    
    /**
     * Checks the request and either starts a fetch or fails. An empty vid gives 113 and mini view
     * gives 121. Any type other than 1 gives 101. For type 1, a play-strategy or global-limit
     * error fails, and otherwise reloadAd fetches.
     */
    private void loadAdInternal(AdRequest adRequest) {
    	AdLog.debug("AdView", "loadAd: " + adRequest);
    	
    	if (!initialized) {
    		initialize();
    		initialized = true;
    	}
    	
    	// A destroyed view goes back to DEFAULT so destroy() can run again at the end of this new
    	// load.
    	if (adState == AdState.DESTROYED) {
    		adState = AdState.DEFAULT;
    	}
    	
    	applyRequest(adRequest);
    
    	// Clickability is set again by switchToAd and addNormalAd once an item is current.
    	setClickable(false);
		AdLog.debug("showNetNotice:" + (controlView != null ? controlView.isAdShown() : false));
    	
    	if (adRequest != null && !TextUtils.isEmpty(adRequest.getVid())) {
    		adType = adRequest.getAdType();
    		adSession.setAdType(adType, false);
    		
    		adSession.setTpid(adRequest.getExt());
    		
    		if (miniView) {
    			adError = new AdError(121, "");
    			fireFailedEvent();
    		} else {
    			adError = AdManager.getInstance().checkPlayStrategy(adRequest);
    			if (adType == 1) {
	    			if (this.adError == null) {
		    			this.adError = AdManager.getInstance().checkGlobalLimits();
	    			}

	    			if (this.adError == null) {
	    				reloadAd(adRequest);
	    			} else {
	    				fireFailedEvent();
	    			}
    			} else {
					// The strategy check result is replaced here, so every non-type-1 request
					// fails with 101.
					adError = new AdError(101, "");
					fireFailedEvent();
    			}
    		}
    	} else {
			adError = new AdError(113, "");
			fireFailedEvent();
    	}	    	
    }
    
    /**
     * Codes for the background handler; they do not overlap the main handler's codes 1001 to 1014.
     */
    private static final int MSG_LOAD_AD = 2000;
    private static final int MSG_SET_SKIP = 2001;
    
    /**
     * Runs on the view's own HandlerThread, so loads and skips are handled one at a time in the
     * order they were posted; any throwable is swallowed.
     */
    private class InternalHandler extends Handler {

		public InternalHandler(Looper looper) {
			super(looper);
		}
    	
		@Override
    	public void handleMessage(Message msg) {
    		try {
	    		switch (msg.what) {
	    		case MSG_LOAD_AD:
		        	AdRequest adRequest = (AdRequest) msg.obj;
					loadAdInternal(adRequest);
	    		break;
	    		case MSG_SET_SKIP:
	    			SkipReason reason = (SkipReason) msg.obj;
	        		handleSkip(reason);
	    		break;
	    		default:
	    		break;
	    		}
    		} catch (Throwable t) {
    		}
    	}
    }
    
    public void triggerInstantUIStrategy(Map<String, Object> requestInfoMap) {
    }
    
    /**
     * Works on a local copy so the listener can be told 200 while the field keeps 101 for the
     * final report. Example: code 101 on a secondary request with a normal video goes to the
     * listener as 200. Because the field is still 101 and adType is 1, destroy() is not called.
     */
    private void fireFailedEvent() {
    	AdError adError = this.adError;
    	AdLog.debug("AdView", "fireFailedEvent: " + adError);

    	if (adError != null && adError.getCode() == 101 && isSecondaryRequest() && !isNonNormalVideo()) {
    		adError = new AdError(200, ""); 
    	}
    	
		if (mAdListener != null && adError != null) {
			mAdListener.onFailed(adError);
		}

    	// Every error except a 101 on a type 1 ad ends the load here; a null error also destroys,
    	// without telling the listener.
    	if (this.adError == null || this.adError.getCode() != 101 || adType != 1) {
    		destroy();
    	}
    }
    
    /**
     * informAdSkipped only queues a message on this same thread, so that skip is handled after the
     * current load message returns.
     */
    private void reloadAd(AdRequest adRequest) {
    	if (adState == AdState.OPENED) {
    		informAdSkipped(SkipReason.OTHER_REASON);
    	}

    	// Detaching the view on the main thread also triggers onDetachedFromWindow, which calls
    	// destroy().
    	remove();
    	resetState();
    	
    	fetchAd(adRequest);
    }
    
    /**
     * Wraps the request in a fetcher whose callbacks check isCanceled, so a canceled fetch's late
     * result changes nothing. Setting responseReceived tells handleSkip and onVideoFinished that
     * loading has finished.
     */
    private void fetchAd(AdRequest adRequest) {
    	final AdFetcher fetcher = new AdFetcher(adRequest);
    	fetcher.setListener(new AdRequestCallback() {

			@Override
			public void onSuccess(final AdPlayInfo adResponse) {
				if (!fetcher.isCanceled()) {
					responseReceived = true;
					try {
						// Exceptions while processing the response are reported rather than passed
						// back into the fetcher.
						onAdLoaded(adResponse);
					} catch (Exception e) {
						PingReporter.reportException(e, "onResponse");
					}
				}
			}

			@Override
			public void onFailed(final AdError adError) {
				if (!fetcher.isCanceled()) {
					responseReceived = true;
					AdView.this.adError = adError;
					fireFailedEvent();
				}
			}
    	});
    	AdManager.getInstance().requestAd(fetcher);
    }
    
    private void cancelLoading() {
    	AdLog.debug("AdView", "cancelLoading");
    	AdManager.getInstance().cancelRequest();
    }
    
    /**
     * Returns the current item's play token, or null when there is no response or currentIndex is
     * past the end.
     */
    private String getAdClickUrl() {
    	String adClickUrl = null;
    	if (this.adResponse != null && this.adResponse.getAds().length > currentIndex) {
    		adClickUrl = this.adResponse.getAds()[currentIndex].getPlayToken();
    	}
    	return adClickUrl;
    }
    
    /**
     * The flag blocks a nested call while the click is handled. Nothing is opened unless the
     * current item is online and has a token. The flag is cleared on the same call, since the work
     * here is synchronous.
     */
    private void doClick() {
		if (!clickInProgress) {
    		clickInProgress = true;

			String adClickUrl = getAdClickUrl();
	    	if (hasClickAction() && adClickUrl != null) {
	        	int itemOrder = adResponse.getAds()[currentIndex].getItemOrder();
	        	Map<String, String> targetUrl = PingReporter.buildTargetParams(adResponse, itemOrder);
	        	String fullUrl = UrlHelper.buildClickUrl(adClickUrl, targetUrl, true, loadRequest.getRequestId());
				AdLog.debug("AdView", "doClick: " + fullUrl);

				openLandingPage(fullUrl, false);
	    	}
	    	clickInProgress = false;
    	}
    }
    
    /**
     * Falls back to the built-in default text when the current item has no description; the chosen
     * text is also kept in clickText.
     */
    private String getClickTextDesc() {
    	String clickiTextDesc = null;
    	clickText = "\u8be6\u60c5\u70b9\u51fb";
    	if (this.adResponse != null && this.adResponse.getAds().length > currentIndex) {
    		clickiTextDesc = this.adResponse.getAds()[currentIndex].getClickTextDesc();
    	}
    	if (!TextUtils.isEmpty(clickiTextDesc)) {
    		clickText = clickiTextDesc;
    	}
    	return clickText;
    }
    

	/**
	 * Returns the current item's online flag, or false when there is no response or the index is
	 * out of range.
	 */
	private boolean hasClickAction() {
		boolean isOnline = false;
		if (this.adResponse != null && this.adResponse.getAds().length > currentIndex) {
			isOnline = this.adResponse.getAds()[currentIndex].isOnline();
		}
		return isOnline;
	}
	
    /**
     * Chooses between an external browser and the in-app landing view and records how long the
     * current item had played. Example: item durations 15000 and 30000 ms, player position 20000
     * ms and index 1 give a shown time of 5000 ms.
     */
    private void openLandingPage(String fullUrl, boolean isAppstore) {
    	AdLog.verbose("openLandingPage: " + fullUrl);

    	if (mAdListener != null) {
    		mAdListener.onLandingViewWillPresent();
    	}
    	
    	// Requires a loaded response and a valid currentIndex; doClick only gets here after
    	// hasClickAction has checked both.
    	final AdItem adItem = this.adResponse.getAds()[currentIndex];
    	boolean useCustomOpenUrlFlag;
    	String type = adItem.getOpenUrlType();
    	int landingMode = adConfig.getLandingMode();

    	// Open-url type "1", or a landing mode of 0 in config, selects the browser.
    	if ("1".equals(type) || landingMode == 0) {
    		useCustomOpenUrlFlag = true;
    	} else {
    		useCustomOpenUrlFlag = false;
    	}

    	boolean openInBrowser = useCustomOpenUrlFlag;
    	if (!isAppstore) {
    		// For a non-app-store click, a blocked URL falls back to the landing view, and the
    		// item's click reports are sent.
    		openInBrowser &= !AdUtils.isBlockedUrl(fullUrl);
    		
    		PingReporter.reportClicks(adItem.getClickReports());
    	}

        long timeShown = 0;
        if (mAdListener != null) {
        	timeShown = mAdListener.reportPlayPosition() - totalDurationBefore(currentIndex);
        }
    	// The browser path stores the landing record on playRecords directly; the in-app path
    	// passes the shown time and index to the landing view instead.
    	if (openInBrowser) {
    		AdPlayReport landing = new AdPlayReport();
    		landing.setAdDidShownTime(timeShown);
    		playRecords[currentIndex].addLanding(landing);
    		
    		openBrowser(fullUrl);
    	} else {
    		String oid = String.valueOf(adItem.getTimestamp());
    		ensureLandingView(false);
    		landingView.setOid(oid);
    		landingView.recordShown(timeShown, currentIndex);
    		landingView.attachToCurrentActivity();
            landingView.loadUrl(fullUrl);
    	}
    }

	/**
	 * Builds the landing view once and reuses it for later clicks. Its listener reads mAdListener
	 * when each event fires, so events arriving after removeAdListener are dropped.
	 */
	private void ensureLandingView(boolean isAppStore) {
		if (landingView == null) {
    		LandingViewListener landingViewListener = new LandingViewListener() {

				@Override
				public void onLandingViewPresented() {
		        	if (mAdListener != null) {
		        		mAdListener.onLandingViewPresented();
		        	}
				}

				@Override
				public void onLandingViewClosing() {
					
				}

				@Override
				public void onLandingViewClosed() {
		        	if (mAdListener != null) {
		        		mAdListener.onLandingViewClosed();
		        	}
				}
    			
    		};
    		
    		landingView = new AdLandingView(mContext, landingViewListener, false, isAppStore, null);
    	}
	}
	
    /**
     * A null URL does nothing; when no activity can handle the intent, a toast is shown instead of
     * throwing.
     */
    private void openBrowser(String url) {
    	try {
	    	if (url != null) {
	    		Intent intent = new Intent();
	    		intent.setAction(Intent.ACTION_VIEW);
	    		intent.setData(Uri.parse(url));
	    		mContext.startActivity(intent);
	    	}
		} catch (android.content.ActivityNotFoundException e) {
			AdUtils.showToast("\u60a8\u8fd8\u6ca1\u5b89\u88c5\u6d4f\u89c8\u5668");
		} 
    }

    /**
     * Runs on the main thread through MSG_CLOSE. Before setup it builds the whole overlay, with
     * each control gated by its own config switch. Once setupDone is set, only the control view is
     * added, and only for a scene code other than 100 when the skip button is enabled.
     */
    private void setupViews() {
    	if (setupDone) {
    		if (100 != AdSceneManager.getSceneCode()) {
        		if (adConfig.showSkipButton()) {
        			addControlView();
        		}
    		}
    	} else {
			loadingView = new ShadowLayout(getContext());
         	LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);

         	addView(loadingView, layoutParams);
		
    		if (adConfig.showReturnButton()) {
    			addReturnButton();
    		}
    		
        	if (adConfig.showSkipButton() || adConfig.showSkipCountdown()) {

        		addControlView();
        	}
        	
        	if (adConfig.showSoundButton()) {
        		addSoundButton();
        	}
        	
    		if (adConfig.showFullScreenButton() || adConfig.isProgressHintEnabled()) {
    			addBottomBar();
    		}
    	}
    }
    
    /**
     * Polling loop: onStart runs once, then onTick every 100 ms until stop() clears the flag. Any
     * exception ends the loop and is reported.
     */
    abstract class CountDownRunnable implements Runnable {
    	
    	private volatile boolean running;

    	@Override
    	public void run() {
    		running = true;
			onStart();
			try {
				while (running) {
					onTick();

					Thread.sleep(100);
				}
				
				AdLog.debug("CountDownRunnable FINISH");
			} catch (Exception e) {
				PingReporter.reportException(e, "CountDownRunnable");
				e.printStackTrace();
			}
    	}

    	protected abstract void onStart();
    	protected abstract void onTick();
    	
    	/**
    	 * Only clears the flag, so the thread finishes after its current sleep and tick.
    	 */
    	public synchronized void stop() {
    		running = false;
    	}

    	public synchronized boolean isRunning() {
			return running;
		}
    }
    
    /**
     * Decides whether the skip control starts enabled. A threshold of -99 falls back to the global
     * duration. Before setup, a video shorter than the threshold is skippable unless it is a
     * non-normal video with warner skip allowed. Example: threshold 30 and video 15 give
     * ableToSkip true; allowSkip forces true in any case.
     */
    private void addControlView() {
    	int skipThreshold = AdConfig2.getInstance().getSkipThreshold();
		if (skipThreshold == -99) {
			skipThreshold = AdConfig.getInstance().getDuration();
		}

		boolean ableToSkip = false;
    	if (!setupDone && this.adResponse != null) {
    		if (this.adResponse.getVideoDuration() < skipThreshold) {
        		AdLog.debug("AdView", "video duration: " + this.adResponse.getVideoDuration() + ", skip threshold: " + skipThreshold);
    			if (isNonNormalVideo() && AdConfig2.getInstance().allowWarnerSkip()) {
    				ableToSkip = false;
    			} else {
    				ableToSkip = true;
    			}
    		}
    	}
    	
    	if (this.allowSkip) {
    		ableToSkip = true;
    	}
        // Spans the width below the top edge, aligned right, with margins converted from dp using
        // the screen density.
        FrameLayout.LayoutParams skipLayoutParams = new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);

        skipLayoutParams.gravity = Gravity.TOP | Gravity.RIGHT;
        skipLayoutParams.topMargin = Math.round(4 * sDensity);
        skipLayoutParams.rightMargin = Math.round(15 * sDensity);
        skipLayoutParams.leftMargin = Math.round(36 * sDensity);
        AdOverlayView adOverlayView = new AdOverlayView(getContext(), false, setupDone, true, isNonNormalVideo(), isWarnerVideo(), isHboVideo(), allowSkip, ableToSkip);
        addView(adOverlayView, skipLayoutParams);
        adOverlayView.setWarnerListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				warnerTipClick();
			}
		});

        adOverlayView.setSkipListener(new OnClickListener() {

        	@Override
            public void onClick(View skipView) {
        		// For a short true-view ad the click only acts once updateCountdownUi has set
        		// canSkip; it records the user close and played time before the forced skip. Other
        		// ads just notify the listener.
        		if (allowSkip) {
					if (canSkip) {
						adSession.trueView.userClosed = true;
						adSession.trueView.playDuration = playedDuration;
						forceSkipAd();
					}
        		} else {
        			skipAd();
        		}
            }
        });
        
        this.controlView = adOverlayView;
    }
    
    /**
     * Null until addControlView runs; every use checks for null.
     */
    private AdOverlayView controlView;
    
    /**
     * Runs on the main thread through MSG_OPEN; in mini view the ad is set up but the view stays
     * hidden.
     */
    private void showAd() {
    	AdLog.debug("showAd");
    	try {
	    	if (adType == 1) {
		    	addNormalAd();
	    	}
	    	if (!miniView) {
	    		this.setVisibility(View.VISIBLE);
	    	}
    	} catch (Exception e) {
    		PingReporter.reportException(e, "AdView showAd");
    	}
    }
    
    /**
     * Shows the ad. It posts the starting countdown in seconds, starts the polling thread, adds
     * this view to the attached parent and wires clicks. Example: total 45000 ms with 15000 ms of
     * WK items gives a countdown of round(30.0), which is 30.
     */
    private void addNormalAd() {
    	AdLog.debug("addNormalAd");
        int countDownTime = (int) Math.round((totalDuration - wkDuration) / 1000d);
    	if (controlView != null) {
        	controlView.postUpdateCountdown(countDownTime);
    	}
    	
    	startCountDown();
        
        FrameLayout.LayoutParams controlLayoutParams = new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);

		setFocusable(true);
    	requestFocus();
    	// With no parent from attachTo, or after destroy() cleared it, the view is never added.
    	if (attachedParent != null) {
    		attachedParent.addView(this, controlLayoutParams);
    	}
        
		setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				doClick();
			}
		});
		// Taps on the whole ad open the landing page only for full-screen click items.
		setClickable(isFullScreenAd());
		
		// Registered once per view. The flag is set again because headset plug is a sticky
		// broadcast, so registering delivers the current state at once; the receiver must ignore
		// that delivery.
		if (volumeReceiver == null) {
    		ignoreFirstHeadsetEvent = true;
    		volumeReceiver = new HeadsetVolumeReceiver();
	        try {
	        	IntentFilter filter = new IntentFilter();
	            filter.addAction("android.media.VOLUME_CHANGED_ACTION");
	            filter.addAction(Intent.ACTION_HEADSET_PLUG);
	        	mContext.registerReceiver(volumeReceiver, filter);
	    		AdLog.verbose("AdView", "registerVolumeReceiver:");
	        } catch (Throwable e) { }
		}
    }

	/**
	 * MSG_CLOSE builds the views and keeps them invisible until MSG_OPEN shows the ad.
	 */
	private void postCloseMessage() {
    	mHandler.sendEmptyMessage(MSG_CLOSE);
	}

    /**
     * The state changes at once, before the main thread handles the open message.
     */
    private void markOpened() {
    	mHandler.sendEmptyMessage(MSG_OPEN);
		adState = AdState.OPENED;
    }

    private void show() {
    	AdLog.debug("show");
    	mHandler.sendEmptyMessage(MSG_SHOW);
    }

    private void hide() {
    	AdLog.debug("hide");
    	mHandler.sendEmptyMessage(MSG_HIDE);
    }

    /**
     * With full set, reports every pending skipped item and empties the list. Otherwise it reports
     * only items of the current item's type with a lower item order. Example: current normal item
     * with order 3 reports a skipped normal item with order 2 but keeps one with order 4 and any
     * WK items. Each report appends oid "1" to the session.
     */
    private void reportSkippedAds(boolean full) {
		if (adResponse != null && skippedItems != null && skippedItems.size() != 0) {
			if (full) { 
				for (AdItem adItem: skippedItems) {
					PingReporter.reportAdShow(adResponse, adItem);
					
		        	adSession.appendOid("1");
				}
				skippedItems.clear();
				
			} else {
				if (adResponse.getAds().length > 0) {
					int itemOrder = adResponse.getAds()[currentIndex].getItemOrder();
					String type = adResponse.getAds()[currentIndex].getType();
				
					Iterator<AdItem> iterator = skippedItems.iterator();
					while (iterator.hasNext()) {
						AdItem adItem = iterator.next();
						int skippedItemOrder = adItem.getItemOrder();
						
						if (type.equals(adItem.getType()) && skippedItemOrder < itemOrder) {
							PingReporter.reportAdShow(adResponse, adItem);
							
				        	adSession.appendOid("1");
				        	
							iterator.remove();
						}
					}
				}
			}
		}
	}

	/**
	 * Filters the response in stages, in this order: sort, drop recently shown items, then cap the
	 * count. An empty result at each stage fails with 101, 602 or 604 respectively. firstAdItem is
	 * taken before sorting, so it is the raw response's first item even if it is dropped later.
	 */
	private void onAdLoaded(AdPlayInfo adResponse) {
		if (adResponse != null) {
			this.adResponse = adResponse;

			AdItem[] adItemArray = this.adResponse.getAds();
			AdLog.debug("AdView", "original adItemArray length: " + adItemArray.length);
			if (adItemArray != null && adItemArray.length > 0) {
				firstAdItem = adItemArray[0];
			}
			
			adItemArray = sortAdItems(adItemArray);
			
			// The streaming flag comes from the first item after sorting, which is a normal item
			// whenever one has video info.
			boolean isStreaming = adItemArray.length > 0
					&& adItemArray[0].getVideoInfo() != null && adItemArray[0].getVideoInfo().isStreaming();
			
			AdLog.debug("AdView", "valid adItemArray length: " + adItemArray.length);

			this.adsLoaded = true;
			this.adStarted = false;
			AdLog.verbose("ad load suc");
			
			// Each filtering stage writes its result back, so getAds and currentIndex always
			// refer to the filtered list.
			this.adResponse.setAds(adItemArray);
			if (adItemArray.length == 0) {
				adError = new AdError(101, "");
				fireFailedEvent();
			} else {
				adItemArray = removeRecentAds(adItemArray);
				AdLog.debug("AdView", "removePlayedAd adItemArray length: " + adItemArray.length);
				this.adResponse.setAds(adItemArray);
				if (adItemArray.length == 0) {
					adError = new AdError(602, "");
					fireFailedEvent();
				} else {
					adItemArray = limitAdAmount(adItemArray);
					AdLog.debug("AdView", "checkAdAmount adItemArray length: " + adItemArray.length);
					this.adResponse.setAds(adItemArray);
					if (adItemArray.length == 0) {
						adError = new AdError(604, "");
						fireFailedEvent();
					} else {
						// A secondary request continues only for a non-normal video with warner
						// skip allowed; otherwise it fails with 230.
						if (!isSecondaryRequest() || (isNonNormalVideo() && adConfig.allowWarnerSkip()) || adItemArray.length <= 0) {
							allowSkip = isShortWarnerVideo(adItemArray);
							if (allowSkip && adItemArray.length > 0) {
								adSession.trueView.enabled = true;
								adSession.trueView.oid = String.valueOf(adItemArray[0].getTimestamp());
								adSession.trueView.adDuration = adItemArray[0].getDuration();
							}
							
							// Adds onto totals that resetState zeroed. Example: a normal item of
							// 15000 ms and a WK item of 10000 ms give totalDuration 25000 and
							// wkDuration 10000.
							playRecords = new AdPlayStats[adItemArray.length];
							for (int i = 0, size = adItemArray.length; i < size; i++) {
								AdItem adItem = adItemArray[i];
								totalDuration += adItem.getDuration();
								if (AdConstants.wkChannel.equals(adItem.getType())) {
									wkDuration += adItem.getDuration();
								}
								
								playRecords[i] = new AdPlayStats(adItem.getVid(), adItem.getTimestamp());
							}
							
							AdLog.debug("AdView", "mAdTotalDuration=" + totalDuration + ",WK=" + wkDuration);
							adSession.setMediaItems(playRecords);

							// -99 means the response config has no value, so the global delay is
							// used.
							if (adConfig.getClickHintDelay() != -99) {
								clickHintDelay = adConfig.getClickHintDelay();
							} else {
								clickHintDelay = globalConfig.getClickHintDelay();
							}
							showProgressHint = adConfig.isProgressHintEnabled() && globalConfig.isShowProgressHint();
							
							this.audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
							this.originalVolume = getCurrentVolume();
							// The ad plays at 60 percent of the current music volume, rounded.
							// Example: volume 10 gives 6.5, truncated to 6; volume 0 gives 0, and
							// savedVolume is then left unchanged.
							this.currentVolume = (int) (originalVolume * 0.6f + 0.5f);
							
							if (currentVolume > 0) {
								savedVolume = currentVolume;
							}
							setAdVolume(currentVolume);
							
				        	// Posted before the listener hears of the ad, so the main thread
				        	// builds the overlay while the host prepares playback.
				        	postCloseMessage();
				    		
							// switch to the first ad
							switchToAd(0);
							
				            VideoFile[] videoFiles;
				            // A streaming response becomes one file covering the summed duration;
				            // otherwise each item contributes its own video file, in the filtered
				            // order.
				            if (isStreaming) {
					            videoFiles = new VideoFile[] { new VideoFile(true, adItemArray[0].getVideoInfo().getUrlList(), totalDuration) };
				            } else {
								videoFiles = new VideoFile[adItemArray.length];
								for (int i = 0; i < videoFiles.length; i++) {
									videoFiles[i] = adItemArray[i].getVideoInfo();
								}
				            }

				    		// tell the listener that playback can start
							AdLog.debug("mAdListener.onReceiveAd");
				    		adSession.markVideoStart();
							if (mAdListener != null) {
								mAdListener.onReceiveAd(videoFiles, this.adResponse.getType());
							}
						} else {
							AdLog.debug("AdView", "");
					        adError = new AdError(230, "");
					        fireFailedEvent();
						}
					}
				}
			}
		}
	}

	/**
	 * True only for a single non-WK true-view item of type 1, with true-view enabled, whose video
	 * duration is at most the configured threshold.
	 */
	private boolean isShortWarnerVideo(AdItem[] adItemArray) {
		return warnerVideoFlag
				&& adType == 1
				&& adResponse.getVideoDuration() <= warnerMaxDuration
				&& adItemArray.length == 1
				&& adItemArray[0].isTrueView()
				&& !adItemArray[0].getType().equalsIgnoreCase("WK");
	}
	
	/**
	 * Needs full screen enabled in the response config, a full-screen click on the current item
	 * and the global flag; any exception gives false.
	 */
	private boolean isFullScreenAd() {
		boolean fullScreen = false;
		try {
			AdLog.verbose("AdView", "mcgi fullscreen: " + adConfig.isFullScreenEnabled());
			if (adConfig.isFullScreenEnabled() && this.adResponse != null && this.adResponse.getAds() != null) {
				AdLog.verbose("AdView", "silverlight fullscreen: " + fullScreenFlag + "\n" + 
						"order fullscreen: " + adResponse.getAds()[currentIndex].isFullscreenClick());

				if (adResponse.getAds()[currentIndex].isFullscreenClick() && fullScreenFlag) {
					fullScreen = true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return fullScreen;
	}
	
	/**
	 * Numbers normal and WK items separately across all raw items, including ones that get
	 * dropped. Only items with video info are kept, with WK items moved to the end. Example: raw
	 * [N with video, W with video, N without video and timestamp 1] gives orders 1, 1, 2, result
	 * [N1, W1] and skippedItems [N2].
	 */
	private AdItem[] sortAdItems(AdItem[] adItems) {
		// normal ads first, WK ads last; each type is numbered on its own
		ArrayList<AdItem> adItemList = new ArrayList<AdItem>();
		ArrayList<AdItem> wkList = new ArrayList<AdItem>();
		// A new list on every load, so items skipped in an earlier response are never reported
		// again.
		skippedItems = new ArrayList<AdItem>();
		int normalItemOrder = 1;
		int wkOrder = 1;
		for (AdItem adItem : adItems) {
			int order = normalItemOrder;
			if (AdConstants.wkChannel.equals(adItem.getType())) {
				order = wkOrder;
				wkOrder++;
			} else {
				order = normalItemOrder;
				normalItemOrder++;
			}
			
			adItem.setItemOrder(order);
			
			if (adItem.getVideoInfo() != null) {
				if (AdConstants.wkChannel.equals(adItem.getType())) {
					wkList.add(adItem);
				} else {
					adItemList.add(adItem);
				}
			} else if (adItem.getTimestamp() == 1) {
				skippedItems.add(adItem);
			}
		}

		if (!wkList.isEmpty()) {
			adItemList.addAll(wkList);
		}
		adItems = adItemList.toArray(new AdItem[adItemList.size()]);
		return adItems;
	}

	/**
	 * Removes the ads that were already played within the configured interval.
	 */
	private AdItem[] removeRecentAds(AdItem[] adItemArray) {
		// -99 turns the filter off; the interval is in seconds and isRecentlyShown compares it in
		// milliseconds.
		final int maxInterval = adConfig.getMaxSameAdInterval();
		AdLog.debug("AdView", "MaxSameAdInterval: " + maxInterval);
		if (maxInterval != -99) {
			List<AdItem> unplayedAdList = new ArrayList<AdItem>();
			for (AdItem adItem : adItemArray) {
				if (!isRecentlyShown(adItem.getTimestamp(), maxInterval)) {
					unplayedAdList.add(adItem);
				}
			}
			adItemArray = unplayedAdList.toArray(new AdItem[unplayedAdList.size()]);
		}
		
		return adItemArray;
	}
	
	/**
	 * Keeps the first maxAmount items; -99 or a negative limit keeps all, and 0 empties the array,
	 * which leads to error 604.
	 */
	private AdItem[] limitAdAmount(AdItem[] adItemArray) {
		final int maxAmount = adConfig.getVideoAdLimit();
		AdLog.debug("AdView", "MaxAdAmount: " + maxAmount);
		if (maxAmount != -99) {
			if (adItemArray.length > maxAmount && maxAmount >= 0) {
				AdItem[] newAdItemArray = new AdItem[maxAmount];
				System.arraycopy(adItemArray, 0, newAdItemArray, 0, maxAmount);
				adItemArray = newAdItemArray;
			}
		}

		return adItemArray;
	}

	/**
	 * True when the last play is strictly in the past and no older than maxInterval seconds.
	 * Example: maxInterval 600 and a play 300 s ago give 300000 <= 600000, so the item is dropped.
	 */
	private boolean isRecentlyShown(long timestamp, int maxInterval) {
		long interval = 0;
		long lastPlayTime = playTimeTracker.getPlayedTime(timestamp);
		interval = System.currentTimeMillis() - lastPlayTime;
		
		return interval > 0 && interval <= maxInterval * 1000;
	}
	
	/**
	 * Besides hiding or showing, mini view makes later loads fail with 121 and keeps showAd from
	 * making the view visible.
	 */
	public void setMiniView(boolean enabled) {
		if (enabled) {
			this.miniView = true;
			this.hide();
		} else {
			this.miniView = false;
			this.show();
		}
	}
	
	/**
	 * Acts only when no parent is stored or the view now sits under a different parent. An
	 * activity context is preferred, since the browser and landing view start from mContext; the
	 * app context is the last fallback. markOpened then shows the ad on the main thread.
	 */
	public void attachTo(ViewGroup controlContainer) {
		AdLog.debug("AdView", "attachTo");
		if (this.attachedParent == null || getParent() != this.attachedParent) {
			this.attachedParent = controlContainer;
			
			Context context = controlContainer.getRootView().getContext();
			
			if (context instanceof Activity) {
				mContext = context;
			} else {
				mContext = AdUtils.getActivity(controlContainer);
			}

			if (mContext == null) {
				mContext = AdUtils.appContext;
				AdLog.error("AdView", "attachTo: get view attached activity failed");
			}
			markOpened();
		}
	}
	
	public int getAdPlayedDuration() {
		return this.playedDuration;
	}
	
	public int getVideoDuration() {
		return this.adResponse != null ? this.adResponse.getVideoDuration() : 0;
	}
	
	public boolean isNonNormalVideo() {
		return getVideoType() != VideoType.NORMAL;
	}
	
	public boolean isWarnerVideo() {
		return getVideoType() == VideoType.WARNER;
	}
	
	public boolean isHboVideo() {
		return getVideoType() == VideoType.HBO;
	}
	
	/**
	 * Reads the response's ad flag: numeric 1 means WARNER and 2 means HBO, while any other value,
	 * a non-numeric flag or no response gives NORMAL.
	 */
	public VideoType getVideoType() {
		VideoType type = VideoType.NORMAL;
		if (this.adResponse != null) {
			String videoType = this.adResponse.getAdFlag();
			if (AdUtils.isNumeric(videoType)) {
				switch (Integer.parseInt(videoType)) {
				case 1:
					type = VideoType.WARNER;
					break;
				case 2:
					type = VideoType.HBO;
					break;
				}
			}
		}
		
		return type;
	}
	
	public enum VideoType {
		NORMAL, WARNER, HBO
	}

	/**
	 * A play unit of 2 marks a secondary request, which changes error mapping in fireFailedEvent
	 * and filtering in onAdLoaded.
	 */
	private boolean isSecondaryRequest() {
		return loadRequest != null && loadRequest.getPlayUnit() == 2;
	}
	
	/**
	 * Bound to the main looper, so every view change posted from the background or countdown
	 * threads happens on the UI thread.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper()) {

		@Override
		public void handleMessage(Message msg) {
			if (msg != null) {
				switch (msg.what) {
				case MSG_SHOW:
					AdView.this.setVisibility(View.VISIBLE);
					break;
				case MSG_HIDE:
					AdView.this.setVisibility(View.GONE);
					break;
				case MSG_REMOVE:
					removeFromParent();
					break;
				case MSG_CLOSE:
					setupViews();
					AdView.this.setVisibility(View.INVISIBLE);
					break;
				// Shown only before setup and when the text view exists; it fades from 0 to 0.9
				// alpha over 800 ms, with the text refreshed for the current item.
				case MSG_SHOW_CLICK_HINT:
        			if (!setupDone && clickTextView != null) {
        				clickTextShown = true;
        				Animation animation = new AlphaAnimation(0.0f, 0.9f);
        		        animation.setDuration(800);

        				clickTextView.setText(getClickTextDesc());
	        			clickTextView.startAnimation(animation);
	        			clickTextView.setVisibility(View.VISIBLE);
        			}
        			break;
				case MSG_OPEN:
					showAd();
					break;
				case MSG_HIDE_INTERACTION:
					if (AdView.this.controlView != null) {
						AdView.this.controlView.hideControls(currentIndex == 0);
					}
					// falls through: the click hint is hidden as well
				case MSG_HIDE_CLICK_HINT:
					if (!setupDone && clickTextView != null) {
						clickTextShown = false;
	        			clickTextView.setVisibility(View.GONE);
					}
					break;
				// Fades the hint out over 500 ms, then hides it after a matching 500 ms delay;
				// both steps are skipped once the ad is destroyed.
				case MSG_HIDE_HINT:
					if (adState == AdState.DESTROYED) break;
					
					AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
					alphaAnimation.setDuration(500);
					hintContainer.startAnimation(alphaAnimation);
				
					sendEmptyMessageDelayed(MSG_HIDE_HINT_DELAY, 500);
					break;
				case MSG_HIDE_HINT_DELAY:
					if (adState == AdState.DESTROYED) break;
					
					hintContainer.setVisibility(View.GONE);
					break;
				case MSG_LANDSCAPE:
					updateViewsForOrientation(Configuration.ORIENTATION_LANDSCAPE);
					break;
				case MSG_PORTRAIT:
					updateViewsForOrientation(Configuration.ORIENTATION_PORTRAIT);
					break;
				}
			}
		}
	};
	private AdMarker serviceHandler;
    private static final int MSG_CLOSE = 1006;
	private static final int MSG_SHOW_CLICK_HINT = 1001;
	private static final int MSG_OPEN = 1002;
	private static final int MSG_SHOW = 1003;
	private static final int MSG_HIDE = 1004;
	private static final int MSG_REMOVE = 1005;
	private static final int MSG_HIDE_CLICK_HINT = 1008;
	private static final int MSG_HIDE_INTERACTION = 1012;
	private static final int MSG_HIDE_HINT = 1013;
	private static final int MSG_HIDE_HINT_DELAY = 1014;
	private static final int MSG_LANDSCAPE = 1010;
	private static final int MSG_PORTRAIT = 1011;

	public enum SkipReason {
		USER_SKIP, USER_RETURN, REQUEST_TIMEOUT, APP_CLOSE, PLAY_FAILED, PLAY_STUCK, FORCE_SKIP, OTHER_REASON
	}
	
	/**
	 * Ends playback. It detaches the view, restores volume and stops the polling thread, then
	 * records wall time for the current item. An ad that loaded but never saw a moving position
	 * becomes 301, unless an error other than 101 is already set, and then destroy() runs.
	 */
	private void stopAd() {
		AdLog.debug("AdView", "stopAd");
		remove();
		if (!setupDone) {
			try{
				restoreVolume();
			} catch(Exception e){
				AdLog.error("AdView", e.getMessage());
			}
		}
		
		if (countDown != null) {
			countDown.stop();
		}
		
		if (playRecords != null && currentIndex < playRecords.length) {
			if (playStartTime > 0) {
				playRecords[currentIndex].setEndTime(System.currentTimeMillis() - playStartTime);
			}
		}

		// Example: loaded with no tick yet and no error gives 301; an existing 204 is kept.
		if (adsLoaded && !adStarted && (adError == null || adError.getCode() == 101)) { 
			AdLog.debug("EC301");
			adError = new AdError(301, "");
    	}

		adsLoaded = false;
		adStarted = false;
		
		destroy();
	}
	
	/**
	 * The ping position is relative to the start of the given item, found by subtracting the
	 * durations before it.
	 */
	private void pingLastFrame(int index) {
		if (mAdListener != null) {
			AdLog.debug("AdView", "checkLastFramePing index " + index);
			int playTime = mAdListener.reportPlayPosition() - totalDurationBefore(index);
			PingReporter.handlePing(loadRequest, index, playTime, false, true);
		}
	}
	
	/**
	 * Makes index the current item. For an index above 0 it closes the previous item: skipped-item
	 * reports, last-frame ping, played mark, hidden hint, elapsed wall time and full duration on
	 * its record. The first WK item hides the interactive controls once.
	 */
	private void switchToAd(int index) {
		AdLog.debug("AdView", "informCurrentAdIndex: " + index);
		if (adResponse != null && !AdUtils.isEmpty(adResponse.getAds())) {
			int count = adResponse.getAds().length;
			if (index >= 0 && index < count) {
				int lastIndex = index - 1;
				currentIndex = index;
				adSession.setMediaItemLimit(currentIndex);
				if (index > 0) {
					reportSkippedAds(false);
					pingLastFrame(lastIndex);
					
					playTimeTracker.markPlayed(adResponse.getAds()[lastIndex].getTimestamp());
					mHandler.sendEmptyMessage(MSG_HIDE_CLICK_HINT);
					
					// Relies on playStartTime set when the previous item started, either by
					// informAdPrepared or by the last call here.
					playRecords[lastIndex].setEndTime(System.currentTimeMillis() - playStartTime);
					playRecords[lastIndex].setStartTime(adResponse.getAds()[lastIndex].getDuration());
				}
				
				playStartTime = System.currentTimeMillis();

				AdItem adItem = adResponse.getAds()[currentIndex];
				if (!interactionShown && AdConstants.wkChannel.equals(adItem.getType())) {
					interactionShown = true;
					mHandler.sendEmptyMessage(MSG_HIDE_INTERACTION);
				}
				setClickable(isFullScreenAd());
			}
		}
	}
	 
    /**
     * Lets ticks begin; requires a load to have set adSession first.
     */
    public void informAdPrepared() {
    	AdLog.debug("AdView", "informAdPrepared");
    	adPrepared = true;
    	playStartTime = System.currentTimeMillis();
    	adSession.putVideoFbt();
    }

    /**
     * Only queued on the background thread; after destroy() has nulled the handler the call is
     * ignored.
     */
    public void informAdSkipped(SkipReason reason) {
    	Handler handler = this.internalHandler;
    	if (handler != null) {
    		handler.obtainMessage(MSG_SET_SKIP, reason).sendToTarget();
    	}
    }
    
    /**
     * Maps the reason to an error code: PLAY_FAILED gives 204, PLAY_STUCK 207 and REQUEST_TIMEOUT
     * 300. USER_RETURN before any response gives 208. The last two also cancel the fetch. Other
     * reasons keep the current error, and every reason ends in stopAd.
     */
    private void handleSkip(SkipReason reason) {
    	AdLog.debug("AdView", "informAdSkipped: " + reason.toString());
    	this.skipReason = reason;
		if (this.skipReason == SkipReason.PLAY_FAILED) {
			adError = new AdError(204, "");
		} else if (this.skipReason == SkipReason.PLAY_STUCK) {
			adError = new AdError(207, "");
		} else if (this.skipReason == SkipReason.REQUEST_TIMEOUT) {
			cancelLoading();
			adError = new AdError(300, "");
		} else if (this.skipReason == SkipReason.USER_RETURN && !responseReceived) {
			cancelLoading();
			adError = new AdError(208, "");
		}
		
		if (adSession != null) {
    		adSession.setIsSkip(true);
    	}
		stopAd();
    }
    
    /**
     * Picks the step report for the final error code. The first group reports step 100 for
     * non-preload requests, and the second goes through pingError. 204 is reported only when it
     * happened at the first item. 301 and 602 report against the raw first item, and any other
     * code sends nothing.
     */
    private void doStepPing() {
    	AdLog.debug("doStepPing: " + adError);
    	if (adError != null && loadRequest != null) {
    		int code = adError.getCode();
    		switch (code) {
			case 111:
			case 112:
			case 115:
			case 116:
			case 119:
			case 120:
			case 121:
			case 122:
			case 130:
			case 131:
			case 132:
			case 133:
			case 206:
			case 601:
			case 603:
				if (loadRequest != null && !loadRequest.isPreload()) {
					PingReporter.reportStep100(loadRequest, code);
				}
				break;
			case 200:
			case 201:
			case 203:
			case 205:
			case 208:
			case 300:
			case 605:
				pingError(code);
				break;
			case 204:
				if (currentIndex == 0) {
					PingReporter.reportStep200(firstAdItem, loadRequest, code);
				}
				break;
			case 301:
			case 602:
				PingReporter.reportStep200(firstAdItem, loadRequest, code);
				break;
			default:
				break;
			}
    	}
	}
	
	/**
	 * A preload request reports step 200 against the first item of the ad info carried by the
	 * request, when there is one.
	 */
	private void pingError(int errorStep) {
		if (loadRequest != null) {
			if (!loadRequest.isPreload()) {
				PingReporter.reportStep100(loadRequest, errorStep);
			} else {
				AdPlayInfo adInfo = loadRequest.getAdInfo();
				
				if (adInfo != null && adInfo.getAds() != null && adInfo.getAds().length > 0) {
					PingReporter.reportStep200(adInfo.getAds()[0], loadRequest, errorStep);
				}
			}
		}
	}
	
    /**
     * For type 1, flushes all pending skipped items and ends the load without calling stopAd.
     */
    public void informVideoPlayed() {
    	AdLog.debug("AdView", "informVideoPlayed");

    	if (adType == 1) {
	    	reportSkippedAds(true);
	    	destroy();
    	}
    }
    
    /**
     * If the main video ends before any ad response arrives, the load is treated as a request
     * timeout.
     */
    public void onVideoFinished() {
    	AdLog.debug("AdView", "informVideoFinished");
    	if (!responseReceived) {
    		informAdSkipped(SkipReason.REQUEST_TIMEOUT);
    	}	
    }
    
    public void onPlayPositionChanged(int position) {
    	
    }
    
    public void onDurationChanged(int duration) {
    	
    }

    /**
     * Normal completion: flushes skipped items, pings the last frame and updates play counters for
     * the current item, then stops. For type 1 it needs loadRequest to be set.
     */
    public void informAdFinished() {
    	AdLog.debug("AdView", "informAdFinished");
    	adSession.setIsSkip(false);
    	reportSkippedAds(true);
    	
    	if (this.adResponse != null && adResponse.getAds().length > currentIndex) {
    		pingLastFrame(currentIndex);
    		
    		playTimeTracker.incrementPlayedAmount();
    		playTimeTracker.markPlayed(this.adResponse.getAds()[currentIndex].getTimestamp());
			playTimeTracker.updateLastPlayedTime();
    		
			// Stores the item's full duration on its record, as switchToAd does for items that
			// finish early.
			playRecords[currentIndex].setStartTime(adResponse.getAds()[currentIndex].getDuration());

	    	globalConfig.updateAdPlayTime();
    	}
    	
    	if (adType == 1) {
    		AdEventReporter.getInstance().updateVideoInfo(loadRequest.getVid(), null);
    	}

    	stopAd();
    }

    public boolean hasLandingView() {
    	boolean hasLandingView;
    	if (landingView != null) {
    		hasLandingView = landingView.hasLandingView();
    	} else {
    		AdLog.debug("AdView", "hasLandingView false");
    		hasLandingView = false;
    	}
    	return hasLandingView;
    }

    public void closeLandingView() {
    	if (landingView != null) {
    		landingView.close();
    	}
    }

    /**
     * Returns true only for a positive position that differs from the last one, so a zero or
     * repeated position makes the tick do nothing.
     */
    private boolean updatePlayPosition(int playTime) {
    	boolean changed = false;
    	if (playTime > 0 && playTime != lastPlayPosition) {
		    lastPlayPosition = playTime;
		    changed = true;
    	}
    	
    	return changed;
    }
    
    private void startCountDown() {
    	AdLog.debug("updateCountDown");
    	// A new thread is started when there is no live thread or when the runnable has been
    	// stopped. Each new thread gets its own runnable, so a thread that is still alive but
    	// stopped ends on its own rather than being revived.
    	if ((countDownThread == null || !countDownThread.isAlive()) || !countDown.isRunning()) {
    		countDown = new PlayCountDownRunnable();
    		countDownThread = new Thread(countDown);
    		countDownThread.start();
    		
    		AdLog.debug("updateCountDown start");
    	}
	}
    
    /**
     * 
     * @param playTime ms
     */
    private void updateCountdownUi(int playTime) {
    	// Seconds played within the current item, used to time the click hint. Example: first item
    	// 15000 ms and position 20000 ms at index 1 give 5 s, which shows the hint when the delay
    	// is 5 or less.
    	int countdown = (int) Math.round((playTime - totalDurationBefore(currentIndex)) / 1000d);
    	if (showProgressHint && !clickHintSent && !clickTextShown 
    			&& countdown >= clickHintDelay) {
    		String adClickUrl = getAdClickUrl();
    		if (hasClickAction() && adClickUrl != null) { // only show when clickable
    			mHandler.sendEmptyMessage(MSG_SHOW_CLICK_HINT);
    		}
    	}
        
    	int skipCountdown = 0;
    	if (allowSkip) {
			// Seconds until skipping is allowed. Example: warnerCountdown 5 at 3400 ms gives
			// round(1.6), which is 2, so no skip; at 4600 ms it gives round(0.4), which is 0, so
			// skipping is enabled.
			skipCountdown = (int) Math.round((warnerCountdown * 1000 - playTime) / 1000d);
			if (skipCountdown > 0) {
				canSkip = false;
			} else {
				canSkip = true;
			}
    	}
    	
    	// Remaining seconds, with WK items left out of the shown total. Example: 45000 minus 15000
    	// minus 20000 gives 10; nothing is posted at 0 or when seeking back raises the value.
    	countdown = (int) Math.round((totalDuration - wkDuration - playTime) / 1000d);
        if (countdown > 0 && countdown < lastCountdown) {
        	AdLog.debug(playTime + " countdown=" + countdown + ", last=" + lastCountdown + ",index=" + currentIndex);
        	lastCountdown = countdown;
        	if (controlView != null) {
	        	controlView.postUpdateCountdown(countdown);
	        
	        	if (allowSkip) {
	        		controlView.postUpdateSkipCountdown(skipCountdown);
	        	}
        	}
        }
    }
    
    /**
     * The three actions below only notify the listener; it decides what skipping or the warner tip
     * does.
     */
    void skipAd() {
		if (mAdListener != null) {
			mAdListener.onSkipAdClicked();
		}
	}
    
    void forceSkipAd() {
		if (mAdListener != null) {
			mAdListener.onForceSkipAd(false);
		}
	}
    
    void warnerTipClick() {
		if (mAdListener != null) {
			mAdListener.onWarnerTipClick();
		}
	}
    
    /**
     * Tracks the music volume across headset and volume broadcasts. Unplugging mutes the ad and
     * keeps the last audible level, and plugging back in restores it. The sound icon is kept in
     * step with the result.
     */
    private class HeadsetVolumeReceiver extends BroadcastReceiver {
    	
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
			    String intentAction = intent.getAction();
			    if (Intent.ACTION_HEADSET_PLUG.equals(intentAction)) {
			    	if (ignoreFirstHeadsetEvent) {
						ignoreFirstHeadsetEvent = false;
					} else {
	    		    	// A missing extra reads as -1 and is treated like an unplug.
	    		    	int state = intent.getIntExtra("state", -1);
	    		    	if (state != 1) { // unplugged

	    		    		volumeMutedByHeadset = true;
			    		
				    		if (currentVolume > 0) {
				    			savedVolume = currentVolume;
				    		}

		    		    	setAdVolume(0);
		    		    	currentVolume = 0;
		    		    	
							if (soundIcon != null) {
								soundIcon.setSelected(true);
							}
	    		    	} else { // plugged
	    		    		setAdVolume(savedVolume);
	    		    		
							if (soundIcon != null) {
								soundIcon.setSelected(savedVolume > 0 ? false : true);
							}
	    		    		
	    		    		currentVolume = savedVolume;
	    		    	}
					}
			    } else if ("android.media.VOLUME_CHANGED_ACTION".equals(intentAction)) {
			        int stream_type = intent.getIntExtra("android.media.EXTRA_VOLUME_STREAM_TYPE", -1);

			    	if (stream_type == AudioManager.STREAM_MUSIC) {
			    		int streamValue = intent.getIntExtra("android.media.EXTRA_VOLUME_STREAM_VALUE", -1);
			    		// Changes the ad made itself match currentVolume and are ignored; on a
			    		// change to zero it records whether the mute came from the sound icon or
			    		// from a volume that was already zero.
			    		if (streamValue != currentVolume) {
		    		    	if (streamValue > 0) {
				    			savedVolume = streamValue;
		    		    	} else {
		    		    		if (soundIcon != null) {
		    		    			volumeMutedByHeadset = soundIcon.isSelected();
		    		    		} else {
		    		    			volumeMutedByHeadset = currentVolume > 0 ? false : true;
		    		    		}
		    		    	}
		    		    	currentVolume = streamValue;
		    		    	
							if (soundIcon != null) {
								soundIcon.setSelected(currentVolume > 0 ? false : true);
							}
			    		}
			    	}
			    }
			}
		}
	}
	/**
	 * For a type 2 ad whose size changed, leaving landscape closes it unless a landing page is
	 * open. Otherwise it applies the return strategy: 0 hides the return button in portrait, 1 in
	 * landscape and 2 in both. It then shows the full-screen button only in portrait and matches
	 * this view's height to its parent.
	 */
	private void updateViewsForOrientation(int oritentation) {
		if (adType == 2 && sizeChangedFlag) {
			if (oritentation != Configuration.ORIENTATION_LANDSCAPE  
					&& !hasLandingView()) {
				this.close();
			}
		} else {
			if (rebackView != null) {
				int effect = getReturnStrategy();
				if (oritentation == Configuration.ORIENTATION_PORTRAIT && (effect == 0 || effect == 2)) {
					rebackView.setVisibility(View.GONE);
				} else if (oritentation == Configuration.ORIENTATION_LANDSCAPE && (effect == 1 || effect == 2)) {
					rebackView.setVisibility(View.GONE);
				} else if (rebackView.getVisibility() != View.VISIBLE){
					rebackView.setVisibility(View.VISIBLE);
				}
			}
			
			if (fullScreenContainer != null) {
				if (oritentation == Configuration.ORIENTATION_PORTRAIT) {
					fullScreenContainer.setVisibility(View.VISIBLE);
				} else if (oritentation == Configuration.ORIENTATION_LANDSCAPE) {
					fullScreenContainer.setVisibility(View.GONE);
				}
			}

			if (getParent() != null) {
				int parentHeight = ((ViewGroup)getParent()).getHeight();
				int height = getHeight();
				AdLog.debug("AdView", "parent height: " + parentHeight + ", self height: " + height);
				if (parentHeight != height) {
					LayoutParams linearLayoutParams = (FrameLayout.LayoutParams) getLayoutParams();
					if (linearLayoutParams != null) {
						linearLayoutParams.height = parentHeight;
						requestLayout();
					}
				}
			}
		}
	}
	/**
	 * Reads an Integer app-info value from the request; anything else, or no request, gives -1,
	 * which keeps the return button visible.
	 */
	private int getReturnStrategy() {
		if (loadRequest != null) {
			Object value = loadRequest.getAppInfo("RESET_LAYOUT_RETURN");
			if (value instanceof Integer) {
				return (int) value;
			}
		}
		
		return -1;
	}

	/**
	 * Clears the children as well, so a later setupViews builds the overlay from scratch.
	 */
	private void removeFromParent() {
		if (getParent() != null) {
			removeAllViews();
			((ViewGroup) getParent()).removeView(this);
		}
	}
    
    /**
     * Per-tick driver of playback. Once the position moves it marks the ad started and advances to
     * the next item. It appends each new item's oid once, then updates the countdown, pings and
     * the current record. Example: items of 15000 and 10000 ms at position 15100 and index 0 move
     * to index 1.
     */
    class PlayCountDownRunnable extends CountDownRunnable {

		private int duration;
		
		@Override
		protected void onStart() {
			AdLog.verbose("CountDownRunnable started");
			// Computed for logging only; onTick works from totalDurationBefore on each tick.
			duration = AdView.this.adResponse != null && AdView.this.adResponse.getAds() != null ? 
    	    		totalDurationBefore(AdView.this.adResponse.getAds().length) : 0;
			AdLog.debug("AdView", "Total duration:" + duration);
		}

		@Override
		protected void onTick() {
            if (adPrepared && mAdListener != null && adResponse != null) {
				int playTime = mAdListener.reportPlayPosition();
				playedDuration = playTime;
				if (updatePlayPosition(playTime)) {
					// The first observed movement at index 0 reports skipped items ordered before
					// the first item.
					if (!adStarted && currentIndex == 0) {
						reportSkippedAds(false);
					}
					
					adStarted = true;
					int advanceDuration = AdView.this.totalDurationBefore(currentIndex + 1);
					int vid = currentIndex + 1;
					// At most one item is advanced per tick, so a seek across several items
					// catches up over several ticks.
					if (playTime > advanceDuration && vid < adResponse.getAds().length) {
						switchToAd(vid);
					}
					
					if (lastReportedIndex < currentIndex) {
						adSession.appendOid(String.valueOf(adResponse.getAds()[currentIndex].getTimestamp()));
						
						lastReportedIndex = currentIndex;
					}
					
					int currentDuration = playTime - totalDurationBefore(currentIndex);
					updateCountdownUi(playTime);
					PingReporter.handlePing(loadRequest, currentIndex, currentDuration, false, false);
					if (currentDuration >= 0) {
						playRecords[currentIndex].setStartTime(currentDuration);
					}
				}
				
			} else {
	    		AdLog.debug(adPrepared + " " + mAdListener + adResponse);
			}
		}
	}
	
	/**
	 * Sums the durations of the first n items, clamped to the array length. Example: [15000,
	 * 10000, 5000] with n 2 gives 25000, and with n 5 gives 30000.
	 */
	private int totalDurationBefore(int currentIndex) {
		int duration = 0;
    	if (this.adResponse != null) {
    		AdItem[] adItems = this.adResponse.getAds();
	    	for (int i = 0; i < currentIndex && i < adItems.length; i++) {
				duration += adItems[i].getDuration();
			}
    	}
    	return duration;
	}

	public void setPlayerCapture(Bitmap playerCapture) {
	}

	public void setEnableClick(boolean enable) {
	}
	
	/**
	 * The container claims every touch so its whole area, 1.5 times the icon size, acts as one
	 * button.
	 */
	private void addReturnButton() {
		rebackView = new FrameLayout(mContext) {

			@Override
			public boolean onInterceptTouchEvent(MotionEvent ev) {
				return true;
			}
		};
		Button button = createImageButton("images/ad_return.png");
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams((int)(25 * sDensity),(int)(25 * sDensity));
		layoutParams.gravity = Gravity.CENTER;
		rebackView.addView(button,layoutParams);

		LayoutParams llp = new LayoutParams( (int)(25 * sDensity *1.5f), (int)(25 * sDensity * 1.5f) );
		llp.gravity = Gravity.LEFT | Gravity.TOP;
		llp.topMargin = Math.round(1 * sDensity);
		llp.leftMargin = Math.round(4 * sDensity);
		
		rebackView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
	    		if (mAdListener != null) {
	    			mAdListener.onReturnClicked();
	    		}
			}
		});
		addView(rebackView, llp);				
	}
	
	/**
	 * The selected state shows the mute image, selected at first when audio is known and the ad
	 * volume is zero. A click switches between 0 and savedVolume; currentVolume is updated later
	 * by the volume broadcast, not here.
	 */
	private void addSoundButton() {
		soundIcon = new ImageView(mContext);
    	StateListDrawable states = new StateListDrawable();
    	states.addState(new int[] { android.R.attr.state_selected }, AdUtils.loadScaledDrawable("images/ad_sound_mute.png", sDensity/2));
    	states.addState(new int[] {}, AdUtils.loadScaledDrawable("images/ad_sound.png", sDensity/2));
		soundIcon.setImageDrawable(states);
		soundIcon.setSelected(audioManager != null && currentVolume <= 0);

		FrameLayout container = new FrameLayout(mContext);
		LayoutParams wrapParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		wrapParams.gravity = Gravity.CENTER;
		container.addView(soundIcon, wrapParams);
		container.setPadding(4, 4, 4, 4); // larger touch area
		soundIcon.setClickable(false);
		
		int size = (int)(35 * sDensity);
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(size, size);

		layoutParams.bottomMargin = Math.round(4 * sDensity);
		layoutParams.leftMargin = Math.round(10 * sDensity);
		layoutParams.gravity = Gravity.LEFT | Gravity.BOTTOM;
		addView(container, layoutParams);

		container.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AdLog.verbose("onClick : " + currentVolume);
				soundIcon.setSelected(!soundIcon.isSelected());
	    		if (currentVolume > 0) {
	    			setAdVolume(0);
	    		} else {
	    			setAdVolume(savedVolume);
	    		}
			}
		});
	}

	/**
	 * Builds the bottom-right bar with the click text pill and the full-screen button, each added
	 * only when config enables it. The click text starts invisible until MSG_SHOW_CLICK_HINT.
	 */
	private void addBottomBar() {
  	
    	clickTextView = new TextView(mContext);
    	clickTextView.setGravity(Gravity.CENTER);
    	
		int corner = (int) (15 * sDensity);
		float[] outerR = new float[] { corner, corner, corner, corner, corner, corner, corner, corner };
		RoundRectShape rr = new RoundRectShape(outerR, null, null);
		final ShapeDrawable clickBackground = new ShapeDrawable(rr);
		clickBackground.getPaint().setColor(0xccff7000);
		clickBackground.getPaint().setStyle(Paint.Style.FILL);

    	clickTextView.setBackgroundDrawable(clickBackground);
	    clickTextView.setTextColor(Color.WHITE);
	    clickTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f);
	    clickTextView.setText(getClickTextDesc());
	    clickTextView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				doClick();
			}
		});

	    clickTextView.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// The pill darkens while pressed and returns to its normal colors on release.
					clickBackground.getPaint().setColor(0xcce56300);
					clickTextView.invalidate();
					
	    			clickTextView.setTextColor(0x80ffffff);
					break;
				case MotionEvent.ACTION_UP:
					clickBackground.getPaint().setColor(0xccff7000);
					clickTextView.invalidate();
					
	    			clickTextView.setTextColor(Color.WHITE);
					break;
				default:
					break;
				}
				// Returning false lets the click listener still receive the tap.
				return false;
			}
		});
		clickTextView.setVisibility(View.INVISIBLE);

    	fullScreenContainer = new FrameLayout(mContext);
       	fullScreenContainer.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Full screen is offered only in portrait, both here and through the container's
				// visibility.
				int oritentation = getScreenOrientation();
	    		if (mAdListener != null && oritentation == Configuration.ORIENTATION_PORTRAIT) {
	    			mAdListener.onFullScreenClicked();
	    		}
			}
		});
       	if (getScreenOrientation() != Configuration.ORIENTATION_PORTRAIT) {
       		fullScreenContainer.setVisibility(View.GONE); 
       	}
       	
    	fullScreenIcon = new ImageView(mContext);
    	fullScreenIcon.setImageDrawable(getFullScreenDrawable());

	    FrameLayout.LayoutParams fullScreenParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	    fullScreenParams.gravity = Gravity.CENTER;
	    fullScreenContainer.addView(fullScreenIcon, fullScreenParams);
    	
	    LinearLayout linearLayout = new LinearLayout(mContext);
	    linearLayout.setGravity(Gravity.CENTER_VERTICAL);
	    linearLayout.setOrientation(LinearLayout.HORIZONTAL);
	    
	    LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams((int)(80 * sDensity), (int)(30 * sDensity));
	    
	    if (adConfig.showClickText()) {
		    linearLayout.addView(clickTextView, textParams);
	    }
	    
		LinearLayout.LayoutParams fullScreenParams2 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		fullScreenParams2.leftMargin = (int) (5 * sDensity);
		if (adConfig.showFullScreenButton()) {
			linearLayout.addView(fullScreenContainer, fullScreenParams2);
		}

		final FrameLayout frameLayout = new FrameLayout(mContext);
		FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(android.widget.FrameLayout.LayoutParams.WRAP_CONTENT, (int) (32 * sDensity));
		frameParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
		frameParams.bottomMargin = Math.round(5 * sDensity);
		frameParams.rightMargin = Math.round(10 * sDensity);
		frameLayout.addView(linearLayout);
		frameLayout.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Keeps taps on the bar from reaching the ad's own click listener.
				return true; // consume touches on the bar
			}
		});
		
    	addView(frameLayout, frameParams);
    }
	
	private Drawable getFullScreenDrawable() {
		return AdUtils.loadScaledDrawable("images/ad_fullscreen.png", sDensity/2);
	}
	
	private Button createImageButton(String path) {
		Button button = new Button(mContext);
		button.setBackgroundColor(Color.TRANSPARENT);
		// Images are scaled to half the screen density, as with the other icons.
		button.setBackgroundDrawable(AdUtils.loadScaledDrawable(path, sDensity / 2L));
		return button;
	}

	private void initSdk(Context context) {
		AdUtils.init(context);
		
		// Cookie setup is limited to API 9 and above, matching the cleanup in destroy().
		if (Build.VERSION.SDK_INT >= 9) {
			CookieSetup.getInstance().setupCookies();
		}
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		
		AdLog.debug("AdView", "onDetachedFromWindow");
		// Any detach, including the one caused by remove(), ends the load.
		destroy();
	}

	/**
	 * Runs once until the state changes; a type 2 ad is destroyed at once, while others are
	 * removed and end through the detach callback.
	 */
	public void close() {
    	AdLog.debug("AdView", "close");

    	if (adState != AdState.CLOSED) {
        	AdLog.debug("AdView", "closed");
        	remove();
			if (adType == 2) {
				destroy();
			}
        	
    		adState = AdState.CLOSED;
    	}
	}
	
    private void remove() {
    	adState = AdState.REMOVED;

    	mHandler.sendEmptyMessage(MSG_REMOVE);
	}
    
    @Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		if (!setupDone) {
			int orientation = getScreenOrientation();
			AdLog.debug("AdView", "onSizeChanged orientation: " + orientation + ", size w: " + w + ", h: " + h + ", oldw: " + oldw + ", oldh: " + oldh);
			// A change in area, not only in shape, marks the size as changed for type 2 handling.
			sizeChangedFlag = w * h != oldw * oldh;
			
			if (orientation == Configuration.ORIENTATION_PORTRAIT) {
				handlePortrait();
			} else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
				handleLandscape();
			}
		}
    }
    
    private void handleLandscape() {
    	AdLog.debug("AdView", "handleLandscape");
        mHandler.sendEmptyMessage(MSG_LANDSCAPE);
    }
    
    private void handlePortrait() {
    	AdLog.debug("AdView", "handlePortrait");
        mHandler.sendEmptyMessage(MSG_PORTRAIT);
    }
    
    private int getScreenOrientation() {
    	Display defaultDisplay = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        int width = defaultDisplay.getWidth();
        int height = defaultDisplay.getHeight();
        // When width and height are equal, this returns ORIENTATION_SQUARE. That value matches
        // neither orientation branch in onSizeChanged, and such a screen counts as not portrait
        // elsewhere.
        return width != height ? width >= height ? Configuration.ORIENTATION_LANDSCAPE : Configuration.ORIENTATION_PORTRAIT : Configuration.ORIENTATION_SQUARE;
    }
    
    private void setAdVolume(int volume){
    	if (audioManager != null) {
    		// Flag 0 changes the music stream without showing the system volume UI.
    		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
    	}
    }
    
    private int getCurrentVolume() {
    	int volume = 0;
    	if (audioManager != null) {
    		volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    	}
    	return volume;
    }

    /**
     * Restores the host's volume if the ad volume is still at the 60 percent value it set.
     * Example: original 10 gives 6, so a current 6 is set back to 10. After a headset mute with
     * the volume at zero, the original returns only when savedVolume equals that 60 percent value.
     */
    private void restoreVolume() {
    	if (audioManager != null) {
    		int volume = (int) (originalVolume * 0.6f + 0.5f);
	        
	        if (currentVolume == 0 && volumeMutedByHeadset) {
    			if (volume == savedVolume) {
   			    	setAdVolume(originalVolume);
    			} else if (currentVolume == 0) {
    				setAdVolume(currentVolume);
    			} else {
    		    	setAdVolume(savedVolume);
    			}
    		} else if (currentVolume == volume) { // the user did not change the ad volume
    			setAdVolume(originalVolume);
    		}
    	}
    }

	/**
	 * For type 1 the parent may not intercept during a gesture, and every event is consumed so the
	 * ad receives the whole sequence.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (adType == 1) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
	        	requestDisallowInterceptTouchEvent(true);
	        } else if(event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
	            requestDisallowInterceptTouchEvent(false);
	        }
			super.onTouchEvent(event);
		} else {
			return super.onTouchEvent(event);
		}
    
		return true;
	}

	/**
	 * Lets a host forward touches into a type 2 ad; other types are not handled.
	 */
	public boolean onTouchEvent(View v, MotionEvent event) {
		if (adType == 2) {
			return this.dispatchTouchEvent(event);
		}
		
        return false;
    }
	
	public boolean onKeyEvent(KeyEvent event){
		return false;
	}
	
	/**
	 * Runs at most once per load because the state becomes DESTROYED. Volume is restored only when
	 * playback started. The countdown stops and the background looper quits, and the receiver is
	 * unregistered. After the final report, cookies are cleared and the listener and parent are
	 * dropped.
	 */
	private synchronized void destroy() {
		AdLog.debug("AdView", "ad is destroyed");
		if (adState != AdState.DESTROYED) {
			if (adsLoaded && adStarted && !setupDone) {
				try {
					restoreVolume();
				} catch (Exception e) {
					AdLog.error("AdView", e.getMessage());
				}
			}

			if (countDown != null) {
				countDown.stop();
			}

			if (internalHandler != null) {
				// Quitting discards queued load and skip messages, and nulling the handler makes
				// informAdSkipped ignore later calls.
				internalHandler.getLooper().quit();
				internalHandler = null;
			}

			if (handlerThread != null) {
				handlerThread.quit();
				handlerThread = null;
			}

	    	if (volumeReceiver != null) {
	                try {
		    			mContext.unregisterReceiver(volumeReceiver);
		                volumeReceiver = null;
		                AdLog.verbose("unregister VolumeReceiver");
	                } catch (Throwable e) {}
	    	}
	    	
	    	reportFinal();
	    	
	    	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
	    		CookieSetup.getInstance().clearCookies();
	    	}
			
			removeAdListener();

			attachedParent = null;
			
			adState = AdState.DESTROYED;
		}
	}
	
	/**
	 * Sends the error step and monitor pings once per load; applyRequest clears released for the
	 * next one.
	 */
	private void reportFinal() {
		if (!released) {
			if (adError != null && adSession != null) {
				adSession.setErrorCode(adError);
		    	doStepPing();
			}
	    	PingReporter.doMonitorPing(adSession);
	    	
			released = true;
		}
	}

    private enum AdState {
        DEFAULT, RESIZED, HIDDEN, OPENED, REMOVED, CLOSED, DESTROYED;
    }

}
