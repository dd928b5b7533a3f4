/*
 * Decides whether an ad may be fetched and runs the fetch. preLoadAd checks the request's play
 * strategy and the global interval and daily limits, then builds an AdFetcher whose result or
 * error it stores as AdCacheManager's ad record. requestAd tracks one current fetch and cancels
 * the previous one. It then runs further checks on the caller's thread and starts a thread where
 * executeRequest waits for the fetch with a timeout. Outcomes reach the fetcher's
 * AdRequestCallback as an AdPlayInfo or as an AdError whose number shows which check or stage
 * failed.
 */
package com.tencent.ad.config;

import android.content.Context;

import com.tencent.ads.data.AdVideoCache;
import com.tencent.ad.landing.AdError;
import com.tencent.ad.landing.AdEventListener;
import com.tencent.ad.landing.AdRequest;
import com.tencent.ads.util.AdLog;
import com.tencent.ads.util.AdUtils;
import com.tencent.ads.util.DeviceInfo;

import java.util.Date;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class AdManager {

    private static final AdManager instance = new AdManager();

    public synchronized static AdManager getInstance() {
        return instance;
    }

    private volatile AdFetcher currentRequest;

    private AdManager() {

    }

    public void cancelRequest() {
        AdFetcher request = currentRequest;
        if (null != request) {
            request.cancel();
        }
        currentRequest = null;
    }

    public void requestAd(final AdFetcher fetcher) {
        // Under the lock, the previous fetch is cancelled before the new one becomes current, so
        // at most one is tracked at a time.
        synchronized (this) {
            cancelRequest();
            currentRequest = fetcher;
        }

        // On rejection, currentRequest is cleared and onFailed runs synchronously on the caller's
        // thread, and no thread is started.
        AdError failure = validateRequest(fetcher);
        if (failure != null) {
            AdRequestCallback listener = fetcher.getListener();
            currentRequest = null;
            if (listener != null) {
                listener.onFailed(failure);
            }
            return;
        }

        try {
            // The fetch runs on a fresh thread so the caller returns at once. Anything thrown
            // there, or while starting the thread, is swallowed.
            new Thread() {
                public void run() {
                    try {
                        executeRequest(fetcher);
                    } catch (Throwable t) {
                    }
                }
            }.start();
        } catch (Throwable t) {
        }
    }

    /**
     * Test users bypass every check. Otherwise, in order: not on Wi-Fi without the all-network
     * switch gives 112, and ads disabled gives 111. For ad type 1, a play within the frequency
     * window gives 206 and a recently marked vid gives 120.
     */
    private AdError validateRequest(final AdFetcher fetcher) {
        AdError failure = null;
        if (!AdConfig.getInstance().isTestUser()) {
            if (!DeviceInfo.isWifiConnected() && !AdConfig.getInstance().isAllNetworkAd()) {
                failure = new AdError(112, "");
            } else {
                if (!AdConfig.getInstance().isAdEnabled()) {
                    failure = new AdError(111, "");
                } else {
                    int useMode = fetcher.getVideoRequest().getAdType();

                    if (useMode == 1) {
                        // Seconds since the last ad play; for example, a play 30 s ago with
                        // frequency 60 returns 206 at once. A non-positive difference, such as a
                        // play time in the future, skips the check.
                        long diff = (System.currentTimeMillis() - AdConfig
                                .getInstance().getAdPlayTime()) / 1000;
                        if (diff > 0 && diff < AdConfig.getInstance().getFrequency()) {
                            return new AdError(206, "");
                        }
                    }

                    if (useMode == 1) {
                        failure = checkRecentlyShown(fetcher);
                    }
                }
            }
        }
        return failure;
    }

    private AdError checkRecentlyShown(final AdFetcher fetcher) {
        AdError failure = null;
        int live = fetcher.getVideoRequest() != null ? fetcher
                .getVideoRequest().getLive() : 0;
        AdEventReporter.VideoInfo2 videoInfo = AdEventReporter.getInstance()
                .getVideoInfo(fetcher.getVid());
        if (null != videoInfo) {
            // Live videos use the live interval and others the vid interval. The mark blocks while
            // its recorded time is later than now minus that interval; for example, a mark 100 s
            // ago under 300 s gives 120.
            int expireSeconds = live == 1 ? AdConfig.getInstance().getLivePlayInterval() : AdConfig
                    .getInstance().getVidPlayInterval();
            Date expDate = videoInfo.getExpDate();
            Date nowDate = new Date(System.currentTimeMillis() - expireSeconds
                    * 1000);
            if (expDate.compareTo(nowDate) > 0) {
                failure = new AdError(120, "");
            }
        }
        return failure;
    }

    /**
     * Only play mode 1 with strategy NORMAL passes outright. Otherwise the first matching rule
     * wins: mode 3 gives 116, SHORT_VIDEO marks the vid and gives 119, LONG_VIDEO gives 119,
     * WHY_ME_DETAIL_VIDEO gives 122 and mode 2 gives 115. Any other combination, and a null
     * request, passes.
     */
    public AdError checkPlayStrategy(
            AdRequest requestParam) {
        AdError failure = null;
        if (requestParam != null) {
            int playMode = requestParam.getPlayMode();
            String playStrategy = requestParam.getPlayStrategy();

            AdLog.debug("AdService", "playMode: " + playMode + ", strategy: "
                    + playStrategy);

            if (playMode != 1
                    || !playStrategy
                            .equals("NORMAL")) {
                if (playMode == 3) {
                    failure = new AdError(116, "");
                } else if (playStrategy
                        .equals("SHORT_VIDEO")) {
                    AdEventReporter.getInstance().updateVideoInfo(
                            requestParam.getVid(), null);
                    failure = new AdError(119, "");
                } else if (playStrategy
                        .equals("LONG_VIDEO")) {
                    failure = new AdError(119, "");
                } else if (playStrategy
                        .equals("WHY_ME_DETAIL_VIDEO")) {
                    failure = new AdError(122, "");
                } else if (playMode == 2) {
                    failure = new AdError(115, "");
                }
            }
        }
        return failure;
    }

    /**
     * The interval check comes first and wins: with a 30 s interval and a play 10 s ago, 10000 <
     * 30000 gives 603 even if the daily limit is reached too. Otherwise the result is 601 once the
     * played amount reaches the limit. A -99 setting disables its check.
     */
    public AdError checkGlobalLimits() {
        AdError failure = null;
        int adInterval = AdConfig2.getInstance().getMinAdInterval();
        int adLimit = AdConfig2.getInstance().getMaxAdFrequencyPerDay();
        int playedAmount = AdPlayRecord.getInstance().getPlayedAmount();
        long lastPlayedTime = AdPlayRecord.getInstance().getLastPlayedTime();
        long diff = System.currentTimeMillis() - lastPlayedTime;

        AdLog.debug("AdService", "PlayedAmount: " + playedAmount
                + " MinAdInterval: " + adInterval + " MaxAdFrequencyPerDay: "
                + adLimit);

        // -99 means the limit is not set
        if (adInterval != -99
                && diff > 0
                && diff < 1000 * adInterval) {
            failure = new AdError(603, "");
        } else if (adLimit != -99
                && playedAmount >= adLimit) {
            failure = new AdError(601, "");
        }
        return failure;
    }

    private void executeRequest(final AdFetcher fetcher) {
        ExecutorService threadPool = Executors.newSingleThreadExecutor();
        FutureTask<AdPlayInfo> futureTask = new FutureTask<AdPlayInfo>(
                new Callable<AdPlayInfo>() {
                    @Override
                    public AdPlayInfo call() throws Exception {
                        return fetchAdResult();
                    }

                    public AdPlayInfo fetchAdResult() {
                        return fetcher.fetch();
                    }
                });

        AdRequestCallback listener = fetcher.getListener();
        AdError failure = null;

        try {
            threadPool.execute(futureTask);
            int timeout = getTimeoutSeconds();
            AdPlayInfo adPlayInfo;
            // Preloading requests get a fixed 30 s wait, and others use getTimeoutSeconds.
            adPlayInfo = futureTask.get(fetcher.getVideoRequest()
                    .isLoading() ? 30 : timeout, TimeUnit.SECONDS);

            if (adPlayInfo != null) {
                if (listener != null) {
                    listener.onSuccess(adPlayInfo);
                }
            } else {
                failure = new AdError(502, "");
            }

        } catch (InterruptedException e) {
            futureTask.cancel(true);
            failure = new AdError(504, "");
        } catch (ExecutionException e) {
            futureTask.cancel(true);
            // An AdException thrown by the fetch carries its own error, and any other cause
            // becomes 505. Without a listener, no failure is recorded.
            if (listener != null) {
                if (e.getCause() instanceof AdException)
                    failure = ((AdException) e.getCause()).getErrorInfo();
                else
                    failure = new AdError(505, "");
            }
        } catch (TimeoutException e) {
            futureTask.cancel(true);
            failure = new AdError(205, "");
        } catch (Throwable tx) {
            PingReporter.reportException(tx, "AdService requestAd");
        } finally {
            synchronized (this) {
                // Clears the field only if it still refers to this fetcher, so a newer request
                // started meanwhile stays tracked.
                if (currentRequest == fetcher) {
                    currentRequest = null;
                }
            }
            threadPool.shutdown();
        }

        if (failure != null && listener != null) {
            listener.onFailed(failure);
        }
    }

    /**
     * -99 falls back to AdConfig's total timeout, and the result is at least 2 s; for example, 1
     * becomes 2 and 5 stays 5.
     */
    private int getTimeoutSeconds() {
        int timeout = AdConfig2.getInstance()
                .getRequestTimeout();
        if (timeout == -99) {
            timeout = AdConfig.getInstance().getTotalTimeout();
        }
        timeout = timeout >= 2 ? timeout : 2;
        return timeout;
    }

    public void preLoadAd(Context context,
            AdEventListener adEventListener, AdRequest requestParam) {

        AdLog.debug("preLoadAd");

        AdUtils.init(context);
        PingService.getInstance().start();

        // Marking the request as loading gives it the 30 s wait in executeRequest and makes
        // AdPlayInfo.isLoading true for its results.
        if (requestParam != null) {
            requestParam.getReportSession().init();
            requestParam.setLoading(true);
        }

        if (adEventListener != null) {
            AdCacheManager.getInstance().setDevice(
                    adEventListener.getDevice());
        }

        AdVideoCache videoCache = new AdVideoCache();
        videoCache.setCachedVideo(requestParam);
        videoCache.setCacheTime(System.currentTimeMillis());

        AdError failure = checkPlayStrategy(requestParam);
        if (failure == null) {
            failure = checkGlobalLimits();
        }
        if (failure == null && requestParam == null) {
            failure = new AdError(113, "");
        }

        // The failure is cached as the ad record, so getAdRecordFor can hand back the error
        // instead of an ad.
        if (failure != null) {
            videoCache.setInfoLoader(failure);
            AdCacheManager.getInstance().setAdRecord(videoCache);
            return;
        }

        final AdFetcher fetcher = new AdFetcher(requestParam);
        fetcher.setListener(new AdRequestCallback() {
            @Override
            public void onSuccess(AdPlayInfo adPlayInfo) {
                // Results of a cancelled fetcher are dropped, so a newer preload's record is not
                // overwritten by an older fetch.
                if (!fetcher.isCanceled()) {
                    adPlayInfo.setNeedsRefresh(true);
                    videoCache.setDataStore(adPlayInfo);
                    AdCacheManager.getInstance().setAdRecord(videoCache);
                }
            }

            @Override
            public void onFailed(AdError failure) {
                if (!fetcher.isCanceled()) {
                    videoCache.setInfoLoader(failure);
                    AdCacheManager.getInstance().setAdRecord(videoCache);
                }
            }
        });
        requestAd(fetcher);
    }
}
