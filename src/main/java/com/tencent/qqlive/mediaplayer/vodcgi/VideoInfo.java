/*
 * The parsed answer of the video-info server for one on-demand video, filled through its setters
 * and read by the player. The CDN entries are kept in a list ordered by the index each one is
 * added with. The HLS URL and the clip URLs are both built from the first entry: the HLS playlist
 * path is added to it, or each clip's file name and the key. Clips exist only for a video sent in
 * parts, and the clip list stays null until the first one is added.
 */
package com.tencent.qqlive.mediaplayer.vodcgi;

import com.tencent.qqlive.mediaplayer.api.TVK_NetVideoInfo;
import com.tencent.qqlive.mediaplayer.plugin.Logo;
import com.tencent.qqlive.mediaplayer.plugin.SubTitle;
import com.tencent.qqlive.ona.protocol.jce.TVK_GetInfoResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Video info of one on-demand video as the video-info server describes it: the net info
 * (definitions) plus the download type (1 mp4, 3/8 hls, 4 5-minute mp4 parts, 5 20-minute parts),
 * the CDN servers (ReferUrl, in the server's order), the file name and key to ask them for, the
 * clips of a video in parts (Section), logos and subtitles, and the URL to play.
 */
public class VideoInfo extends TVK_NetVideoInfo {

    /**
     * isHLSDownloadType treats only the values 3 and 8 as HLS.
     */
    private int downloadType;
    private String playUrl;
    private String xml;
    private String vid;
    private int type;
    private int st;
    private int payCh;
    private int duration;
    private long fileSize;
    private String bitrate;
    private int iFlag;
    private int width;
    private int height;
    private int drm;
    private int enc;
    private String DRMToken;
    /**
     * The key added to each clip URL by getClipUrl, where null counts as empty.
     */
    private String vKey;
    private String sha;
    private String level;
    private String sp;
    private int videoType;
    private boolean encryptionVideo;
    private int mediaVideoState;
    private float WHRadio;
    private int mediaVideoType;
    private int startPos;
    private int endPos;
    private int mVst;
    private String fileName;
    private String actionUrl;
    private int danmuState;
    private boolean hevc;
    private String mLnk;
    private String mTitle;
    private String targetid;
    private String mPLString;
    private int mPLType;
    private int mLogHeight;
    private int mLogWidth;
    private int mLogX;
    private int mLogY;
    private boolean mIsLogShow;
    private String subtitleDownloadAddr;
    private int mExem;
    private int prePlayTime;
    private String wanIP;
    private boolean localVideo;
    private String[] backPlayUrl;
    private TVK_GetInfoResponse jceresponse;
    /**
     * Created with the object, so the server getters only have to check for an empty list.
     */
    private ArrayList<ReferUrl> urlList = new ArrayList<ReferUrl>();
    /**
     * Keyed by index, so a second host with the same index replaces the first.
     */
    private Map<Integer, String> videoDownloadHosts = new HashMap<Integer, String>();
    /**
     * Not created until addSectionItem is first called, so null means no clip was added.
     */
    private ArrayList<Section> sectionList;
    /**
     * Created with the object; addLogo and addSubTitle append with no check.
     */
    private ArrayList<Logo> logoList = new ArrayList<Logo>();
    private ArrayList<SubTitle> subTitleList = new ArrayList<SubTitle>();

    public int getDownloadType() {
        return downloadType;
    }

    public void setDownloadType(int downloadType) {
        this.downloadType = downloadType;
    }

    public String getPlayUrl() {
        return playUrl;
    }

    public void setPlayUrl(String playUrl) {
        this.playUrl = playUrl;
    }

    public boolean isHLSDownloadType() {
        return downloadType == 3 || downloadType == 8;
    }

    public void setXml(String xml) {
        this.xml = xml;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getSt() {
        return st;
    }

    public void setSt(int st) {
        this.st = st;
    }

    public void setPayCh(int payCh) {
        this.payCh = payCh;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public String getBitrate() {
        return bitrate;
    }

    public void setBitrate(String bitrate) {
        this.bitrate = bitrate;
    }

    public void setIFlag(int iFlag) {
        this.iFlag = iFlag;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setDrm(int drm) {
        this.drm = drm;
    }

    public void setEnc(int enc) {
        this.enc = enc;
    }

    public void setDRMToken(String DRMToken) {
        this.DRMToken = DRMToken;
    }

    public String getvKey() {
        return vKey;
    }

    public void setvKey(String vKey) {
        this.vKey = vKey;
    }

    public String getSha() {
        return sha;
    }

    public void setSha(String sha) {
        this.sha = sha;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public void setSp(String sp) {
        this.sp = sp;
    }

    public void setVideoType(int videoType) {
        this.videoType = videoType;
    }

    public void setEncryptionVideo(boolean encryptionVideo) {
        this.encryptionVideo = encryptionVideo;
    }

    public void setMediaVideoState(int mediaVideoState) {
        this.mediaVideoState = mediaVideoState;
    }

    public void setWHRadio(float WHRadio) {
        this.WHRadio = WHRadio;
    }

    public void setMediaVideoType(int mediaVideoType) {
        this.mediaVideoType = mediaVideoType;
    }

    public void setStartPos(int startPos) {
        this.startPos = startPos;
    }

    public void setEndPos(int endPos) {
        this.endPos = endPos;
    }

    public void setmVst(int mVst) {
        this.mVst = mVst;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setActionUrl(String actionUrl) {
        this.actionUrl = actionUrl;
    }

    public void setDanmuState(int danmuState) {
        this.danmuState = danmuState;
    }

    public void setIsHevc(boolean hevc) {
        this.hevc = hevc;
    }

    public void setmLnk(String mLnk) {
        this.mLnk = mLnk;
    }

    public void setmTitle(String mTitle) {
        this.mTitle = mTitle;
    }

    public void setTargetid(String targetid) {
        this.targetid = targetid;
    }

    public void setmPLString(String mPLString) {
        this.mPLString = mPLString;
    }

    public void setmPLType(int mPLType) {
        this.mPLType = mPLType;
    }

    public void setmLogHeight(int mLogHeight) {
        this.mLogHeight = mLogHeight;
    }

    public void setmLogWidth(int mLogWidth) {
        this.mLogWidth = mLogWidth;
    }

    public void setmLogX(int mLogX) {
        this.mLogX = mLogX;
    }

    public void setmLogY(int mLogY) {
        this.mLogY = mLogY;
    }

    public void setmIsLogShow(boolean mIsLogShow) {
        this.mIsLogShow = mIsLogShow;
    }

    public void setSubtitleDownloadAddr(String subtitleDownloadAddr) {
        this.subtitleDownloadAddr = subtitleDownloadAddr;
    }

    public int getmExem() {
        return mExem;
    }

    public void setmExem(int mExem) {
        this.mExem = mExem;
    }

    public void setPrePlayTime(int prePlayTime) {
        this.prePlayTime = prePlayTime;
    }

    public void setWanIP(String wanIP) {
        this.wanIP = wanIP;
    }

    public void setLocalVideo(boolean localVideo) {
        this.localVideo = localVideo;
    }

    public void setBackPlayUrl(String[] backPlayUrl) {
        this.backPlayUrl = backPlayUrl;
    }

    public void setJceresponse(TVK_GetInfoResponse jceresponse) {
        this.jceresponse = jceresponse;
    }

    /** The CDN servers, in the order of the response's index (entry 0 is the first to try). */
    public ArrayList<ReferUrl> getUrlList() {
        return urlList;
    }

    public void addReferUrlItem(int index, ReferUrl url) {
        // An index inside the list inserts there, and any other index appends. Indices 2, 0, 1
        // give [2], [0, 2], [0, 1, 2], while 2, 1, 0 give [2, 1] and then [0, 2, 1].
        if (index >= 0 && index < urlList.size()) {
            urlList.add(index, url);
        } else {
            urlList.add(url);
        }
    }

    public void addVideoDownloadHostItem(int index, String host) {
        videoDownloadHosts.put(index, host);
    }

    public String getFirstCdnServer() {
        // Null with no server, otherwise entry 0's URL.
        return urlList.isEmpty() ? null : urlList.get(0).getUrl();
    }

    /** The first server's URL with its HLS playlist path appended. */
    public String getFirstCdnHlsPlayUrl() {
        if (urlList.isEmpty()) {
            return null;
        }
        ReferUrl first = urlList.get(0);
        // Server URL U and playlist path P give U + P; with no HLS node or no path, U alone.
        return first.getHlsNode() == null || first.getHlsNode().getPt() == null ? first.getUrl() : first.getUrl() + first.getHlsNode().getPt();
    }

    /** Null for a video in one piece. */
    public ArrayList<Section> getSectionList() {
        return sectionList;
    }

    public void addSectionItem(Section section) {
        // The list is created on the first clip, so after one add it is no longer null.
        if (sectionList == null) {
            sectionList = new ArrayList<Section>();
        }
        sectionList.add(section);
    }

    /** One URL per clip: the first server, the clip's file name and the key. */
    public String[] getClipUrl() {
        if (sectionList == null) {
            // Null when no clip was added; a list that exists gives one URL per clip, in order.
            return null;
        }
        String[] urls = new String[sectionList.size()];
        for (int i = 0; i < urls.length; i++) {
            // Server S, file name N and key K give S + N + "?vkey=" + K, with the key empty when
            // null.
            urls[i] = getFirstCdnServer() + sectionList.get(i).getIndexName() + "?vkey=" + (vKey == null ? "" : vKey);
        }
        return urls;
    }

    public void addLogo(Logo logo) {
        logoList.add(logo);
    }

    public void addSubTitle(SubTitle subTitle) {
        subTitleList.add(subTitle);
    }

    /** One CDN server of the response (ui): its URL, its HLS node, and how to reach it. */
    public static class ReferUrl {
        private String url;
        private int dt;
        private int vt;
        private int dtc;
        private String path;
        private String spip;
        private int spPort;
        /**
         * Null for a server entry without an HLS part; getFirstCdnHlsPlayUrl then uses the URL
         * alone.
         */
        private HlsNode hlsNode;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setDt(int dt) {
            this.dt = dt;
        }

        public void setVt(int vt) {
            this.vt = vt;
        }

        public void setDtc(int dtc) {
            this.dtc = dtc;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public void setSpip(String spip) {
            this.spip = spip;
        }

        public void setSpPort(int spPort) {
            this.spPort = spPort;
        }

        public HlsNode getHlsNode() {
            return hlsNode;
        }

        public void setHlsNode(HlsNode hlsNode) {
            this.hlsNode = hlsNode;
        }
    }

    /** The HLS part of a server entry: playlist path (pt), key (hk), st and stype. */
    public static class HlsNode {
        /**
         * The playlist path that getFirstCdnHlsPlayUrl adds to the server URL.
         */
        private String pt;
        private String hk;
        private int st;
        private String stype;

        public String getPt() {
            return pt;
        }

        public void setPt(String pt) {
            this.pt = pt;
        }

        public String getHk() {
            return hk;
        }

        public void setHk(String hk) {
            this.hk = hk;
        }

        public void setSt(int st) {
            this.st = st;
        }

        public void setStype(String stype) {
            this.stype = stype;
        }
    }

    /** One clip of a video in parts: duration (s), size (bytes), file name and key id. */
    public static class Section {
        private double duration;
        private int size;
        /**
         * The file name added to the first server's URL for this clip.
         */
        private String indexName;
        private String vbkeyId;

        public double getDuration() {
            return duration;
        }

        public void setDuration(double duration) {
            this.duration = duration;
        }

        public int getSize() {
            return size;
        }

        public void setSize(int size) {
            this.size = size;
        }

        public String getIndexName() {
            return indexName;
        }

        public void setIndexName(String indexName) {
            this.indexName = indexName;
        }

        public void setVbkeyId(String vbkeyId) {
            this.vbkeyId = vbkeyId;
        }
    }
}
