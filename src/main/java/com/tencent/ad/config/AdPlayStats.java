/*
 * Groups the AdPlayReport landing entries of one ad play under a vid and an oid, and can sum their
 * shown durations or serialise them for reporting.
 */
package com.tencent.ad.config;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdPlayStats {
    private String vid;
    private long oid;
    
    private long startTime;
    private long endTime;
    
    /**
     * Holds only non-null reports, since addLanding drops nulls.
     */
    private ArrayList<AdPlayReport> landingItems = new ArrayList<AdPlayReport>();    
    
    public AdPlayStats() {
        
    }
    
    public AdPlayStats(String vid, long oid) {
        this.vid = vid;
        this.oid = oid;
    }

    public String getVid() {
        return vid;
    }
    
    public void addLanding(AdPlayReport stats) {
        if(stats != null) {
            landingItems.add(stats);
        }
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }
    
    /**
     * Sums getShownDuration over all reports, giving 0 when none were added.
     */
    public long getTotalShownDuration() {
        long totalDuration = 0;
        for(AdPlayReport item : landingItems) {
            if(item == null) {
                continue;
            }
            totalDuration += item.getShownDuration();
        }
        return totalDuration;
    }
    
    /**
     * Returns null rather than an empty object when no report was added, so callers must check for
     * it. Otherwise the shape is {"vid", "oid", "landingStats": [...]} with one entry per report.
     */
    public JSONObject toJsonObject() throws JSONException {
        JSONArray statArray = new JSONArray();
        for(AdPlayReport item : landingItems) {
            if(item == null) {
                continue;
            }
            
            statArray.put(item.toJsonObject());
        }
        
        JSONObject jsonObject = null;
        if(statArray.length() > 0) {
            jsonObject = new JSONObject();
            jsonObject.put("vid", vid);
            jsonObject.put("oid", oid);
            jsonObject.put("landingStats", statArray);
        }
        return jsonObject;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("vid=").append(vid);
        builder.append(",oid=").append(oid);
        // Appends the list's own toString, which shows each report's toString inside brackets.
        builder.append("#").append(landingItems);
        return builder.toString();
    }
}
