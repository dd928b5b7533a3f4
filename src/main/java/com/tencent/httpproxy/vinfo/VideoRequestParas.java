/*
 * Holds a vid plus optional request settings, filled only through the nested builder because the
 * constructor is private. The builder writes fields straight into one instance, and build hands
 * out that same instance. Unset ints read 0, and unset strings and the map read null.
 */
package com.tencent.httpproxy.vinfo;

import com.tencent.httpproxy.utils.Utils;

import java.util.Map;

/**
 * The parameters of one video-info request, made with VInfoRequestParasBuilder.
 */
public class VideoRequestParas {

    /**
     * Only the vid is final; every other field stays mutable so the builder can write it after
     * construction.
     */
    private final String mVid;
    private String mFormat;
    private int mDlType;
    private int mIsCharge;
    private int mRequestType;
    private int mDrm;
    private String mSdtFrom;
    private String mFd;
    private String mLoginCookie;
    private Map<String, String> mExtraParamsMap;
    private String mUpc;

    private VideoRequestParas(String vid) {
        mVid = vid;
    }

    /**
     * The request's id: the record id of its vid and format.
     */
    public String getRequestID() {
        // Computed on each call, so it follows the format even when that is set later through a
        // builder still held.
        return Utils.makeRecordID(mVid, mFormat);
    }

    public String getVid() {
        return mVid;
    }

    public String getFormat() {
        return mFormat;
    }

    public int getDlType() {
        return mDlType;
    }

    /**
     * An int, not a boolean; it returns whatever the builder was given, or 0 if untouched.
     */
    public int isCharge() {
        return mIsCharge;
    }

    public int getRequestType() {
        return mRequestType;
    }

    public int getDrm() {
        return mDrm;
    }

    public String getSdtFrom() {
        return mSdtFrom;
    }

    public String getFd() {
        return mFd;
    }

    public String getLoginCookie() {
        return mLoginCookie;
    }

    /**
     * The same map object that was passed to the builder, not a copy, so changes its owner makes
     * show here.
     */
    public Map<String, String> getExtraParamsMap() {
        return mExtraParamsMap;
    }

    public String getUpc() {
        return mUpc;
    }

    public static class VInfoRequestParasBuilder {

        /**
         * One instance per builder: calling build twice returns the same object, and builder calls
         * after build change the object already handed out.
         */
        private final VideoRequestParas mParas;

        public VInfoRequestParasBuilder(String vid) {
            mParas = new VideoRequestParas(vid);
        }

        public VInfoRequestParasBuilder format(String format) {
            mParas.mFormat = format;
            return this;
        }

        public VInfoRequestParasBuilder dlType(int dlType) {
            mParas.mDlType = dlType;
            return this;
        }

        public VInfoRequestParasBuilder isCharge(int isCharge) {
            mParas.mIsCharge = isCharge;
            return this;
        }

        public VInfoRequestParasBuilder requestType(int requestType) {
            mParas.mRequestType = requestType;
            return this;
        }

        public VInfoRequestParasBuilder drm(int drm) {
            mParas.mDrm = drm;
            return this;
        }

        public VInfoRequestParasBuilder sdtFrom(String sdtFrom) {
            mParas.mSdtFrom = sdtFrom;
            return this;
        }

        public VInfoRequestParasBuilder fd(String fd) {
            mParas.mFd = fd;
            return this;
        }

        public VInfoRequestParasBuilder loginCookie(String loginCookie) {
            mParas.mLoginCookie = loginCookie;
            return this;
        }

        public VInfoRequestParasBuilder extraParamsMap(Map<String, String> extraParamsMap) {
            mParas.mExtraParamsMap = extraParamsMap;
            return this;
        }

        public VInfoRequestParasBuilder upc(String upc) {
            mParas.mUpc = upc;
            return this;
        }

        public VideoRequestParas build() {
            return mParas;
        }
    }
}
