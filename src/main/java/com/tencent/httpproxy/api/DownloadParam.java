/*
 * Immutable bundle of what an offline download is started or resumed with:
 * IDownloadManager.startDownload and resumeDownload take it, while stopping, removing and querying
 * take the vid and format alone.
 */
package com.tencent.httpproxy.api;

import java.util.Map;

/**
 * What an offline download is started or resumed with.
 */
public class DownloadParam {

    private final int globalId;
    private final String vid;
    private final String format;
    private final boolean charge;
    private final boolean drm;
    private final int recordType;
    private final Map<String, String> requestExtParamMap;

    public DownloadParam(int globalId, String vid, String format, boolean charge, boolean drm, int recordType,
                         Map<String, String> requestExtParamMap) {
        this.globalId = globalId;
        this.vid = vid;
        this.format = format;
        this.charge = charge;
        this.drm = drm;
        this.recordType = recordType;
        // The map is kept by reference, not copied, so later changes by the caller show through
        // getRequestExtParamMap; null is accepted as well.
        this.requestExtParamMap = requestExtParamMap;
    }

    public int getGlobalId() {
        return globalId;
    }

    public String getVid() {
        return vid;
    }

    public String getFormat() {
        return format;
    }

    public boolean isCharge() {
        return charge;
    }

    public boolean isDrm() {
        return drm;
    }

    public int getRecordType() {
        return recordType;
    }

    public Map<String, String> getRequestExtParamMap() {
        return requestExtParamMap;
    }
}
