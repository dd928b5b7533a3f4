package com.tencent.httpproxy.api;


/**
 * One offline download: its video, format, state, sizes and errors.
 */
public interface IDownloadRecord {
    String getRecordId();
    String getVid();
    String getFormat();
    int getState();
    long getFileSize();
    long getCurrentSize();
    int getErrorCode();
    int getDuration();
    boolean isCharge();
    boolean isDrm();
    int getAccelerateSpeed();
    int getDownloadType();
    long getPlayDuration();
    int getExtendErrorCode();
}
