/*
 * A holder filled from the video-info answer: one current definition plus a list of available
 * ones, each DefnInfo carrying the definition key, display name, id, codecs, VIP and DRM flags and
 * file size.
 */
package com.tencent.qqlive.mediaplayer.api;

import java.util.ArrayList;

/**
 * Video info returned by the video-info server: the current definition and the ones available.
 */
public class TVK_NetVideoInfo {

    /**
     * Null until set; nothing here requires it to be one of the list's entries.
     */
    private DefnInfo mCurDefinition;
    /**
     * Starts empty and is handed out by reference, so changes a caller makes to the returned list
     * show up here; addDefinition appends without checking for nulls or duplicates.
     */
    private ArrayList<DefnInfo> mDefinitionList = new ArrayList<DefnInfo>();

    public DefnInfo getCurDefinition() {
        return mCurDefinition;
    }

    public void setCurDefinition(DefnInfo curDefinition) {
        mCurDefinition = curDefinition;
    }

    public ArrayList<DefnInfo> getDefinitionList() {
        return mDefinitionList;
    }

    public void addDefinition(DefnInfo defnInfo) {
        mDefinitionList.add(defnInfo);
    }

    /**
     * Vip, DRM and file size have setters only, so from outside they can be written but not read
     * back.
     */
    public static class DefnInfo {
        private String mDefn;
        private String mDefnName;
        private int mDefnId;
        private int mVideoCodec;
        private int mAudioCodec;
        private int mVip;
        private int mDrm;
        private long mFileSize;

        public String getmDefn() {
            return mDefn;
        }

        public void setmDefn(String defn) {
            mDefn = defn;
        }

        public String getmDefnName() {
            return mDefnName;
        }

        public void setmDefnName(String defnName) {
            mDefnName = defnName;
        }

        public int getmDefnId() {
            return mDefnId;
        }

        public void setmDefnId(int defnId) {
            mDefnId = defnId;
        }

        public int getmVideoCodec() {
            return mVideoCodec;
        }

        public void setmVideoCodec(int videoCodec) {
            mVideoCodec = videoCodec;
        }

        public int getmAudioCodec() {
            return mAudioCodec;
        }

        public void setmAudioCodec(int audioCodec) {
            mAudioCodec = audioCodec;
        }

        /** 1 when the definition is for VIP users only. */
        public void setVip(int vip) {
            mVip = vip;
        }

        public void setDrm(int drm) {
            mDrm = drm;
        }

        public void setFileSize(long fileSize) {
            mFileSize = fileSize;
        }

        @Override
        public String toString() {
            // For mDefn "hd" and mDefnName "HD" this gives "hd/HD"; fields never set print as
            // "null".
            return mDefn + "/" + mDefnName;
        }
    }
}
