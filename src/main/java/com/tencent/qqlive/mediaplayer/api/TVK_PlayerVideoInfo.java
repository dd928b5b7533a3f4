package com.tencent.qqlive.mediaplayer.api;

import java.util.HashMap;
import java.util.Map;

/**
 * What to play: play type (1 live, 2 on demand), vid, cid, pid and free-form config values.
 */
public class TVK_PlayerVideoInfo {

    private int playType;
    private String vid;
    private String cid;
    private String pid;
    private Map<String, String> configMap = new HashMap<String, String>();
    private Map<String, String> reportInfoMap;
    private Map<String, String> adRequestParamMap;
    private Map<String, Object> adParamsMap;
    private Map<String, String> adReportInfoMap;
    private Map<String, String> extraRequestParamsMap = new HashMap<String, String>();
    private boolean needCharge;

    public TVK_PlayerVideoInfo() {
    }

    public TVK_PlayerVideoInfo(int playType, String vid, String cid) {
        this.playType = playType;
        this.vid = vid;
        this.cid = cid;
    }

    public int getPlayType() {
        return playType;
    }

    public void setPlayType(int playType) {
        this.playType = playType;
    }

    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public void addConfigMap(String key, String value) {
        configMap.put(key, value);
    }

    /**
     * The value stored under key, or defValue when there is none.
     */
    public String getConfigMapValue(String key, String defValue) {
        String value = configMap.get(key);
        return value == null ? defValue : value;
    }

    /**
     * Extra fields the host wants in the play reports; null when none.
     */
    public Map<String, String> getReportInfoMap() {
        return reportInfoMap;
    }

    /**
     * What the host adds to the ad request, the ad's app parameters and the ad reports; null when
     * none.
     */
    public Map<String, String> getAdRequestParamMap() {
        return adRequestParamMap;
    }

    public Map<String, Object> getAdParamsMap() {
        return adParamsMap;
    }

    public Map<String, String> getAdReportInfoMap() {
        return adReportInfoMap;
    }

    /**
     * Extra parameters for the video-info request the download proxy makes (e.g. "hevclv",
     * "previd").
     */
    public Map<String, String> getExtraRequestParamsMap() {
        return extraRequestParamsMap;
    }

    /** Whether the video is a paid one. */
    public boolean isNeedCharge() {
        return needCharge;
    }
}
