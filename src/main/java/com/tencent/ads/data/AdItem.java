/*
 * Serializable model of one ad, filled by AdInfoParser from one XML item. Many fields are
 * transient: after Java serialization, playToken, width, height, video info, offline flag, extra
 * params, order, rich-data fields, URL list and thumbnail come back as null, 0 or false. Ids,
 * type, durations, timestamp, report URLs, click reports, time points, weight and true-view are
 * kept.
 */
package com.tencent.ads.data;

import android.graphics.Bitmap;

import java.io.Serializable;
import java.util.ArrayList;

public class AdItem implements Serializable {
    /**
     * Fixed version id; changing it makes previously serialized items fail to deserialize.
     */
    private static final long serialVersionUID = -6140006143413875299L;
    private transient String playToken;
    // 视频时长
    private int duration;
    private String type;
    /**
     * The parser fills this from the item's order_id, defaulting to 1 when that is not numeric.
     */
    private long timestamp;
    private String vid;
    private ReportUrl mainUrl;
    private ReportUrl[] backupUrls;
    private ReportUrl[] trackUrls;
    private long fileSize;
    private transient int width;
    private transient int height;
    private String md5;
    /**
     * 0 unless the source item had a numeric weight.
     */
    private int weight;
    private boolean trueView;
    private transient VideoFile videoInfo;

    private transient String offlineFlag;
    private transient String extraParams;
    private transient int itemOrder;
    private transient String openUrlType;
    private transient String clickTextDesc;
    private transient boolean fullscreenClick;
    private transient ArrayList<String> urlList;

    /**
     * Null until addTimePoint first runs; the parser appends start/end values in pairs.
     */
    private ArrayList<Long> timePoints;
    private ClickReport[] clickReports;
    /**
     * Bitmap is not Serializable, so this field must stay transient; otherwise serializing an item
     * with a thumbnail would fail.
     */
    private transient Bitmap thumbnail = null;

    public String getPlayToken() {
        return playToken;
    }

    public String getVid() {
        return vid;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getType() {
        return type;
    }

    public int getDuration() {
        return duration;
    }

    public ReportUrl getMainUrl() {
        return mainUrl;
    }

    public ReportUrl[] getBackupUrls() {
        return backupUrls;
    }

    /**
     * True unless the flag equals "Y" in any case; null or empty counts as online. Because
     * offlineFlag is transient, a deserialized item always reports online.
     */
    public boolean isOnline() {
        return offlineFlag == null || !offlineFlag.equalsIgnoreCase("Y");
    }

    public void setPlayToken(String playToken) {
        this.playToken = playToken;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setMainUrl(ReportUrl mainUrl) {
        this.mainUrl = mainUrl;
    }

    public ClickReport[] getClickReports() {
        return clickReports;
    }

    public void setClickReports(ClickReport[] clickReports) {
        this.clickReports = clickReports;
    }

    public void setBackupUrls(ReportUrl[] backupUrls) {
        this.backupUrls = backupUrls;
    }

    public void setOfflineFlag(String offlineFlag) {
        this.offlineFlag = offlineFlag;
    }

    public void setExtraParams(String extraParams) {
        this.extraParams = extraParams;
    }

    public int getItemOrder() {
        return itemOrder;
    }

    public void setItemOrder(int itemOrder) {
        this.itemOrder = itemOrder;
    }

    public ReportUrl[] getTrackUrls() {
        return trackUrls;
    }

    public void setTrackUrls(ReportUrl[] trackUrls) {
        this.trackUrls = trackUrls;
    }

    public String getOpenUrlType() {
        return openUrlType;
    }

    public void setOpenUrlType(String openUrlType) {
        this.openUrlType = openUrlType;
    }

    public String getClickTextDesc() {
        return clickTextDesc;
    }

    public void setClickTextDesc(String clickTextDesc) {
        this.clickTextDesc = clickTextDesc;
    }

    public boolean isFullscreenClick() {
        return fullscreenClick;
    }

    public void setFullscreenClick(boolean fullscreenClick) {
        this.fullscreenClick = fullscreenClick;
    }

    public VideoFile getVideoInfo() {
        return videoInfo;
    }

    public void setVideoInfo(VideoFile videoInfo) {
        this.videoInfo = videoInfo;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public ArrayList<String> getUrlList() {
        return urlList;
    }

    public void setUrlList(ArrayList<String> urlList) {
        this.urlList = urlList;
    }

    /**
     * Creates the list on first use and appends without sorting or removing duplicates.
     */
    public void addTimePoint(long tp) {
        if (timePoints == null) {
            timePoints = new ArrayList<Long>();
        }
        timePoints.add(tp);
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public boolean isTrueView() {
        return trueView;
    }

    public void setTrueView(boolean trueView) {
        this.trueView = trueView;
    }

}
