/*
 * Turns one AdRequest into an AdPlayInfo by running AdInfoParser, copying its ids and timings into
 * the request's report session, and validating the result. Failures are raised as an AdException
 * carrying an AdError code rather than returned, while cancellation returns null. For ad type 1,
 * each returned AdItem gets a VideoFile built from the request's format and the parser's bitrate
 * and stream URL. Other types return null even when no error occurs.
 */
package com.tencent.ad.config;

import android.text.TextUtils;

import java.util.ArrayList;

import com.tencent.ads.data.AdInfoParser;
import com.tencent.ads.data.AdItem;
import com.tencent.ads.data.VideoFile;
import com.tencent.ad.landing.AdError;
import com.tencent.ad.landing.AdRequest;
import com.tencent.ads.util.AdLog;
import com.tencent.ads.util.AdUtils;

public class AdFetcher {
    private boolean finished;
    private boolean canceled = false;
    private AdRequest videoRequest;
    private String vid;
    private String cid;
    private int type;
    /**
     * The report session shared with the request; fetch writes timing and id stats into it as it
     * goes.
     */
    private AdStatData stats;
    private AdRequestCallback listener;

    public AdFetcher(AdRequest request) {
        this.videoRequest = request;
        this.vid = request.getVid();
        this.cid = request.getCid();
        this.type = request.getAdType();
        this.stats = request.getReportSession();
    }

    /**
     * Attaches a fresh AdPlayInfo to the request before parsing, so the request holds it even when
     * fetch throws.
     */
    public AdPlayInfo fetch() {
        stats.setMvid(videoRequest.getVid());
        AdPlayInfo adInfo = new AdPlayInfo(videoRequest, null, null, type);
        videoRequest.setAdInfo(adInfo);
        videoRequest.setPreload(true);

        // -1 marks the parse time as unknown until a measured value is stored below.
        stats.setAid2Oid(-1);
        long aid2OidStart = System.currentTimeMillis();
        AdInfoParser infoParser = new AdInfoParser(videoRequest);
        long aid2OidEnd = System.currentTimeMillis();
        // A non-null loader error ends the fetch at once, after recording the parse time and tpid.
        if (infoParser.getInfoLoader() != null) {
            stats.setAid2Oid(aid2OidEnd - aid2OidStart);
            adInfo.setTpid(videoRequest.getExt());
            throw new AdException(infoParser.getInfoLoader());
        }

        String aid = infoParser.getAdId();
        String originalAid = infoParser.getOriginalAdId();
        String duration = infoParser.getAdDuration();
        String vipFlag = infoParser.getVipFlag();
        String adFlag = infoParser.getAdFlag();
        String templateId = infoParser.getTemplateId();
        adInfo.setAdId(aid);
        adInfo.setOriginalAdId(originalAid);
        adInfo.setTpid(videoRequest.getExt());
        adInfo.setVipFlag(vipFlag);
        adInfo.setAdFlag(adFlag);
        // A template id from the response overrides the request's ext value, the stats tpid and
        // the ad info tpid.
        if (!TextUtils.isEmpty(templateId)) {
            videoRequest.setExt(templateId);
            stats.setTpid(templateId);
            adInfo.setTpid(templateId);
        }
        videoRequest.setTag(aid);
        stats.setAdId(aid);

        AdError errorInfo = null;
        // No ads means both ids are empty. The error code depends on the play unit: 200 for units
        // 2 or 6, and 201 otherwise.
        boolean noAds = TextUtils.isEmpty(aid) && TextUtils.isEmpty(originalAid);

        if (!finished) {
            if (noAds) {
                if (isVip()) {
                    errorInfo = new AdError(200, "");
                } else {
                    errorInfo = new AdError(201, "");
                }
            }
        }

        // A missing or non-numeric duration leaves 0, which also disables the minimum-duration
        // check below. Example: duration "10" with a minimum of 15 gives error 605, while duration
        // "20" passes.
        int timeLimitSec = 0;
        int minAdDuration = AdConfig2.getInstance().getMinVideoDuration();
        AdLog.debug("MinVideoDuration: " + minAdDuration);
        if (AdUtils.isNumeric(duration)) {
            timeLimitSec = Integer.parseInt(duration);
        }
        adInfo.setVideoDuration(timeLimitSec);
        stats.setVideoDuration(timeLimitSec);
        if (type == 1) {
            // -99 means no minimum duration is required
            if (minAdDuration != -99
                    && timeLimitSec > 0
                    && timeLimitSec < minAdDuration
                    && errorInfo == null) {
                errorInfo = new AdError(605, "");
            }
        }

        if (!"21".equals(aid)) {
            if (AdUtils.isNumeric(infoParser.getVidToAid())) {
                stats.setVid2Aid(Long.parseLong(infoParser.getVidToAid()));
            }
        }

        AdItem[] adItems = infoParser.getAdItems();
        adInfo.setAds(adItems);
        // Errors take this order: null items always give 202; otherwise an earlier 200, 201 or 605
        // is thrown.
        if (adItems == null) {
            throw new AdException(new AdError(202, ""));
        } else {
            if (errorInfo != null) {
                adInfo.setAds(adItems);
                throw new AdException(errorInfo);
            }
        }

        // Cancellation is checked only here, after parsing, so a cancel during AdInfoParser still
        // lets the parse finish.
        if (isCanceled()) {
            AdLog.debug("cancel after Lview");
            return null;
        } else {
            stats.setAid2Oid(aid2OidEnd - aid2OidStart);

            // 广告合并计算
            stats.setMerged(String.valueOf(infoParser.getMerged()));

            // soid is taken from the first item's main URL only.
            if (adItems.length > 0) {
                stats.setSoid(AdUtils.getUrlParam(adItems[0].getMainUrl()
                        .getUrl(), "soid"));
            }

            if (type == 1) {
                if (AdUtils.isNumeric(infoParser.getOidToUrl())) {
                    stats.setOid2Url(Long.parseLong(infoParser.getOidToUrl()));
                } else {
                    // When the parser gives no numeric time, adaptor mode 3 records 0 and other
                    // modes record -1.
                    if (AdConfig.getInstance().getLviewAdaptor() == 3) {
                        stats.setOid2Url(0);
                    } else {
                        stats.setOid2Url(-1);
                    }
                }

                String videoType = videoRequest.getFormat();
                String cutId = infoParser.getId();
                String cutBitrate = infoParser.getBitrate();
                int cutIdValue = 0;
                int cutBitrateValue = 0;
                if (AdUtils.isNumeric(cutId)) {
                    cutIdValue = Integer.parseInt(cutId);
                }
                if (AdUtils.isNumeric(cutBitrate)) {
                    cutBitrateValue = Integer.parseInt(cutBitrate);
                }

                // A non-empty m3u8 URL switches every item to streaming, and all items then share
                // this one-element list instead of their own URL lists.
                boolean isStreaming = false;
                if (!TextUtils.isEmpty(infoParser.getM3u8Url())) {
                    isStreaming = true;
                }

                ArrayList<String> m3u8UrlList = new ArrayList<String>();
                m3u8UrlList.add(infoParser.getM3u8Url());

                for (AdItem adItem : adItems) {
                    // Items that are null or have no vid get no VideoFile.
                    if (adItem == null) {
                        continue;
                    }

                    String adVid = adItem.getVid();
                    if (adVid == null) {
                        continue;
                    }

                    VideoFile videoFile = new VideoFile(adVid, videoType);
                    videoFile.setDuration(adItem.getDuration());
                    videoFile.setFileSize(adItem.getFileSize());
                    videoFile.setEncryptKey("");

                    if (isStreaming) {
                        videoFile.setUrlList(m3u8UrlList);
                    } else {
                        videoFile.setUrlList(adItem.getUrlList());
                    }

                    // The parser's id value is stored as the frame rate.
                    videoFile.setFrameRate(cutIdValue);
                    videoFile.setBitrate(cutBitrateValue);

                    videoFile.setCached(false);
                    videoFile.setStreaming(isStreaming);
                    adItem.setVideoInfo(videoFile);
                }

                return adInfo;
            } else {
                return null;
            }
        }
    }

    /**
     * Play units 2 and 6 count as VIP; a null request counts as not VIP.
     */
    private boolean isVip() {
        return videoRequest != null &&
                (videoRequest.getPlayUnit() == 2 ||
                videoRequest.getPlayUnit() == 6);
    }

    public AdRequestCallback getListener() {
        return listener;
    }

    public void setListener(AdRequestCallback listener) {
        this.listener = listener;
    }

    /**
     * Only sets a flag; fetch reads it once, after parsing.
     */
    public void cancel() {
        if (!finished) {
            canceled = true;
        }
    }

    public boolean isCanceled() {
        return canceled;
    }

    public String getVid() {
        return vid;
    }

    public AdRequest getVideoRequest() {
        return videoRequest;
    }
}
