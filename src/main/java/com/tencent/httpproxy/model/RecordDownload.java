/*
 * Wraps one download record held as a JSON object and exposes its fields through the
 * IDownloadRecord getters. The record is parsed once in the constructor or taken as given, and
 * each JSON-backed getter then reads one key from that object under the instance lock. When the
 * string was empty or failed to parse, the object stays null. Each lookup then throws a
 * NullPointerException that the getter catches, and the getter returns its starting default
 * instead.
 */
package com.tencent.httpproxy.model;

import android.text.TextUtils;

import com.tencent.httpproxy.api.IDownloadRecord;

import org.json.JSONObject;

public class RecordDownload implements IDownloadRecord {

    /**
     * Null when the record text was empty or could not be parsed; only the constructors assign it,
     * so the getters only read it.
     */
    private JSONObject mRecordJsonObj = null;
    public static final int DOWNLOAD_TASK_STEP_START = 1;
    public static final int DOWNLOAD_TASK_STEP_RESUME = 2;

    /**
     * Parse errors are printed and swallowed, so construction never fails; a bad record shows up
     * only as the getters' defaults.
     */
    public RecordDownload(String recordJson) {
        if (!TextUtils.isEmpty(recordJson)) {
            try {
                mRecordJsonObj = new JSONObject(recordJson);
            } catch (Throwable e) {
                e.printStackTrace();
                mRecordJsonObj = null;
            }
        }
    }

    public RecordDownload(JSONObject jsonObj) {
        mRecordJsonObj = jsonObj;
    }

    public synchronized String getStorageKey(){
        String storageID = null;
        try {
            // optString gives an empty string for a missing key, so null comes back only when
            // there is no JSON object at all.
            storageID = mRecordJsonObj.optString("storageId");
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return storageID;
    }

    @Override
    public synchronized String getRecordId() {
        String recordId = null;
        try {
            recordId = mRecordJsonObj.optString("recordId");
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return recordId;
    }

    @Override
    public synchronized String getVid() {
        String vid = null;
        try {
            vid = mRecordJsonObj.optString("vid");
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return vid;
    }

    @Override
    public synchronized String getFormat() {
        String format = null;
        try {
            format = mRecordJsonObj.optString("format");
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return format;
    }

    @Override
    public synchronized int getState() {
        // The -1 survives only when the object is null; a present object without the key yields
        // optInt's 0.
        int state = -1;
        try {
            state = mRecordJsonObj.optInt("state");
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return state;
    }

    @Override
    public synchronized long getFileSize() {
        long fileSize = -1;
        try {
            fileSize = mRecordJsonObj.optLong("fileSize");
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return fileSize;
    }

    @Override
    public synchronized long getCurrentSize() {
        long currentSize = -1;
        try {
            // The downloaded size is stored under the key progress, not currentSize.
            currentSize = mRecordJsonObj.optLong("progress");
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return currentSize;
    }

    @Override
    public synchronized int getErrorCode() {
        int errorCode = -1;
        try {
            errorCode = mRecordJsonObj.optInt("errorCode");
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return errorCode;
    }

    @Override
    public synchronized int getDuration() {
        int duration = -1;
        try {
            duration = mRecordJsonObj.optInt("duration");
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return duration;
    }

    @Override
    public synchronized boolean isCharge() {
        boolean isCharge = false;
        try {
            // Only the exact value 1 counts: 1 gives true, while 0, 2 or a missing key give false.
            isCharge = (1 == mRecordJsonObj.optInt("isCharge"));
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return isCharge;
    }

    @Override
    public synchronized boolean isDrm() {
        boolean isDrm = false;
        try {
            isDrm = (1 == mRecordJsonObj.optInt("isDrm"));
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return isDrm;
    }

    @Override
    public synchronized int getAccelerateSpeed() {
        int accelerateSpeed = 0;
        try {
            accelerateSpeed = mRecordJsonObj.optInt("accelerateSpeed");
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return accelerateSpeed;
    }

    /**
     * These three getters do not read the record and are not synchronized; each returns a fixed 0.
     */
    @Override
    public int getDownloadType() {
        return 0;
    }

    @Override
    public long getPlayDuration() {
        return 0;
    }

    @Override
    public int getExtendErrorCode() {
        return 0;
    }
}
