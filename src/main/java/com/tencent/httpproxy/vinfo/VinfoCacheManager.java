/*
 * Keeps two separate in-memory maps of replies behind one lazily created singleton, with every
 * access synchronized on that instance. An entry set under a request key can't be seen by play id,
 * and the reverse.
 */
package com.tencent.httpproxy.vinfo;

import com.tencent.qqlive.ona.protocol.jce.TVK_GetInfoResponse;

import java.util.HashMap;
import java.util.Map;

/**
 * Video-info replies kept in memory: by the request's parameters (for reuse) and by play id.
 */
public class VinfoCacheManager {

    private static VinfoCacheManager sInstance = null;

    /**
     * A later set under the same key replaces the earlier reply; only the play-id map has a
     * remove.
     */
    private final Map<String, TVK_GetInfoResponse> mByRequest = new HashMap<String, TVK_GetInfoResponse>();
    private final Map<Integer, TVK_GetInfoResponse> mByPlayId = new HashMap<Integer, TVK_GetInfoResponse>();

    public static synchronized VinfoCacheManager getInstance() {
        if (sInstance == null) {
            sInstance = new VinfoCacheManager();
        }
        return sInstance;
    }

    public synchronized TVK_GetInfoResponse getVinfoResult(String requestKey) {
        return mByRequest.get(requestKey);
    }

    public synchronized void setVinfoResult(String requestKey, TVK_GetInfoResponse response) {
        mByRequest.put(requestKey, response);
    }

    /**
     * Overloaded by key type: an int picks the play-id map, a String the request map, and a miss
     * returns null.
     */
    public synchronized TVK_GetInfoResponse getVinfoResult(int playId) {
        return mByPlayId.get(playId);
    }

    public synchronized void setVinfoResult(int playId, TVK_GetInfoResponse response) {
        mByPlayId.put(playId, response);
    }

    public synchronized void removeVinfoResult(int playId) {
        mByPlayId.remove(playId);
    }
}
