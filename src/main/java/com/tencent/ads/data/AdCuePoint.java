/*
 * Serializable cue-point record with key, type, time, position and start/end times. Only getters
 * are declared, and getInterval returns the same time field as getTime.
 */
package com.tencent.ads.data;

import java.io.Serializable;

@SuppressWarnings("serial")
public class AdCuePoint implements Serializable {
    private String key;

    private int pointType;

    private int time;

    // 位置
    private int index;

    private int startTime;
    private int endTime;

    public int getEndTime() {
        return endTime;
    }

    public String getKey() {
        return key;
    }

    public int getPointType() {
        return pointType;
    }

    public int getTime() {
        return time;
    }

    public int getIndex() {
        return index;
    }

    public int getStartTime() {
        return startTime;
    }

    /**
     * Reads the same field as getTime, so the two always agree.
     */
    public int getInterval() {
        return time;
    }

}
