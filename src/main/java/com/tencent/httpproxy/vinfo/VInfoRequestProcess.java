/*
 * Fetches the video-info XML for one request from the vinfo CGI and keeps retrying until the XML
 * is handed to DownloadFacade or no attempts are left. executeRequest builds the query with
 * getRequestParams, which signs it through genCkey, adds getHeaders, and queues the request on
 * VideoServiceUtil with the two listener fields. Each listener either passes the XML on or records
 * an error code, reports through CGIReport and calls executeRequest again. The retry state is held
 * in fields that executeRequest and both callbacks share: the per-host attempt count, the CGI
 * retry count, the primary/backup flag and the https flag. cancelRequest sets a flag that stops
 * any further attempt.
 */
package com.tencent.httpproxy.vinfo;

import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.httpproxy.ProxyConfig;
import com.tencent.httpproxy.UserDataManager;
import com.tencent.httpproxy.api.DownloadFacadeEnum;
import com.tencent.httpproxy.api.TencentDownloadProxy;
import com.tencent.httpproxy.utils.ErrorCodeUtil;
import com.tencent.httpproxy.utils.Utils;
import com.tencent.qqlive.mediaplayer.utils.VcSystemInfo;
import com.tencent.p2pproxy.DownloadFacade;
import com.tencent.qqlive.ck.CKeyFacade;
import com.tencent.qqlive.ck.RSAUtils;
import com.tencent.qqlive.mediaplayer.http.RequestParams;
import com.tencent.qqlive.mediaplayer.http.Response;
import com.tencent.qqlive.mediaplayer.http.VolleyError;

import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

// 此类用于处理一个视频的请求vinfo 解析xml 直到成功 或 最终失败
public class VInfoRequestProcess {
    private static final String TAG = "P2PProxy";
    private static final String FILE_NAME = "VInfoRequestProcess.java";
    private static final String ENCRYPT_VER_5 = "5.1";
    private static final String ENCRYPT_VER_4 = "4.1";
    private static final String ENCRYPT_VER_4_2 = "4.2";
    /**
     * Number of CGI-requested retries after which onResponse swaps the host.
     */
    private static final int CGI_RETRY_MAX_COUNT = 2;
    /**
     * Read from CGIConfig once, when the class is loaded, and shared by all instances; it caps how
     * many attempts are made against one host.
     */
    private static int CURRENT_HOST_URL_RETRY_MAX_COUNT = CGIConfig.getInstance().getCgiRetryTime();
    /**
     * True while requests go to the backup vinfo server instead of the primary one.
     */
    private boolean mUseBurl = false;
    private int mRequestType; // 请求类型
    /**
     * Attempt number passed to CGIReport; a CGI-requested retry undoes its own increment, so that
     * retry does not raise the number.
     */
    private int mGetUrlCount = 0;
    private VideoRequestParas mParams = null;
    private String mRequestID;
    private String mRequestUrl = "";
    private String mCKey = "";
    /**
     * Counts the retries that the CGI itself asked for, through an 85 error code or a retry node
     * in the XML.
     */
    private int mCGIRetryCount = 0;
    private long mStartRequestMS = 0;
    /**
     * While true, getRequestUrl keeps the plain http address; it becomes false after a non-XML
     * body and true again after errors 16 to 20.
     */
    private boolean mRetryWithoutHttps = true;
    /**
     * Attempts already made against the host currently selected by mUseBurl.
     */
    private int mCurrentHostUrlRetryCount = 0;

    private boolean mIsCanceled = false;

    public VInfoRequestProcess(int requestType, VideoRequestParas params) {
        super();
        mRequestType = requestType;
        this.mParams = params;
        mRequestID = params.getRequestID();
    }

    /**
     * Starts the next attempt, or does nothing once cancelled or once the backup host has used its
     * attempts. With a limit of 3, the primary host gets attempts 1 to 3; the fourth call flips to
     * the backup host, resets the count and sends backup attempt 1; after backup attempt 3 the
     * next call sends nothing, because mUseBurl is already true.
     */
    public void executeRequest() {
        if(mIsCanceled)
            return;

        // 尝试主备获取vinfo信息
        if (!mUseBurl
                && (mCurrentHostUrlRetryCount == CURRENT_HOST_URL_RETRY_MAX_COUNT)) {
            // Only a switch from primary to backup happens here; switching back happens only on
            // the CGI retry path in onResponse.
            mUseBurl = !mUseBurl;
            mCurrentHostUrlRetryCount = 0;
        }

        // 请求vinfo服务器，获取vinfo参数
        if (mCurrentHostUrlRetryCount < CURRENT_HOST_URL_RETRY_MAX_COUNT
              ) {
            mGetUrlCount++;
            mCurrentHostUrlRetryCount++;
            // Params are rebuilt for each attempt, so the cKey is regenerated with the current
            // time. The joined URL is used only for logging and reporting, because the queue
            // receives the base URL and params separately.
            RequestParams requestParams = getRequestParams();
            mRequestUrl = getRequestUrl() + "?" + requestParams.toString();
            Utils.printTag(FILE_NAME, 0, Log.INFO, TAG, "[getvinfo] start to request, request time:" + mCurrentHostUrlRetryCount + " url = " + mRequestUrl);

            // Start time that both listeners subtract to get the cost of this attempt.
            mStartRequestMS = SystemClock.elapsedRealtime();
            // The gzip queue is used in the same case in which getHeaders adds Accept-Encoding and
            // getRequestParams adds spgzip.
            if (3 == mParams.getDlType() && mRequestType == 0) {
                VideoServiceUtil.getInstance().addGZIPRequestToRequestQueue(mCurrentHostUrlRetryCount, mRequestID, getRequestUrl(), requestParams, getHeaders(), mResponse, mErrorResponse);
            } else {
                VideoServiceUtil.getInstance().addToRequestQueue(mCurrentHostUrlRetryCount, mRequestID, getRequestUrl(), requestParams, getHeaders(), mResponse, mErrorResponse);
            }

        }

    }

    private String getRequestUrl() {
        String vinfo_server = "";
        if (mUseBurl) {
            vinfo_server = DownloadFacadeEnum.VINFO_BK_SERVER;
        } else {
            vinfo_server = DownloadFacadeEnum.VINFO_SERVER;
        }
        if (!mRetryWithoutHttps &&
                (CGIConfig.getInstance().isEnableHttps() || CGIConfig.getInstance().isVinfoEnableHttps())) {
            vinfo_server = vinfo_server.replaceFirst("http", "https");
        }
        return vinfo_server;
    }

    private Map<String, String> getHeaders() {

        Map<String, String> headers = new HashMap<String, String>();
        headers.put("User-Agent", "qqlive");
        // gzip 请求时声明压缩编码
        if (3 == mParams.getDlType()&& mRequestType == 0) {
            headers.put("Accept-Encoding","gzip");
        }

        /*
         * 如果做过登录的操作，需要保存登录cookie到http请求cookie中。
         */
        if (!TextUtils.isEmpty(mParams.getLoginCookie())) {
            headers.put("Cookie", mParams.getLoginCookie());
            Utils.printTag(FILE_NAME, 0, Log.INFO, TAG, "[getvinfo]cookie set");
        }

        return headers;
    }

    /**
     * Builds the query in a fixed order: base fields, clip and dtype by download type, capability
     * and version, encryptVer, the pairs from upc, the CGIConfig extension params, cKey, network
     * class, otype, and then the caller's extra map, projection and openid.
     */
    private RequestParams getRequestParams() {
        RequestParams params = new RequestParams();
        // 请求vinfo的vid
        params.put("vid", mParams.getVid());
        // 是否是vip用户
        params.put("charge", mParams.isCharge());
        // 设备的类型
        params.put("platform", String.valueOf(UserDataManager.getInstance().getUserDataPlatform()));
        params.put("newplatform", String.valueOf(UserDataManager.getInstance().getUserDataPlatform()));
        // 请求vinfo的来源
        params.put("sdtfrom", mParams.getSdtFrom());
        // 是否支持蓝光, 暂都设置为否。
        params.put("fhdswitch", "0");
        params.put("sphls", "1");

        /*
         * 请求形式，如果请求的清晰度有的的话就用对应的值，如果没有就请求auto
         */
        if (!TextUtils.isEmpty(mParams.getFormat())) {
            params.put("defn", mParams.getFormat());
        } else {
            params.put("defn", "auto");
        }

        params.put("drm", mParams.getDrm());

        // 设置请求的类型 dtype,clip
        int dlType = mParams.getDlType();
        // Type 0 sends clip 5 and no dtype. Types 4, 5 and 1 send clip 2, 3 and 4 with dtype 1.
        // Type 3 sends clip 0 with dtype 3. Any other type sends clip 0 with dtype equal to the
        // type itself.
        if (dlType == 0) {
            params.put("clip", "5");
        } else {
            if (dlType == 4) {
                params.put("clip", "2");
                params.put("dtype", "1");
            } else if (dlType == 5) {
                params.put("clip", "3");
                params.put("dtype", "1");
            } else if (dlType == 1) {
                params.put("clip", "4");
                params.put("dtype", "1");
            }else if (dlType == 3) {
                params.put("clip", "0");
                params.put("dtype", "3");
                /**
                 * 只用播放才传参数
                 */
                if (mRequestType == 0){
                    // Overrides the sphls value of 1 set earlier, for playback requests of type 3
                    // only.
                    params.put("sphls", "2");
                    params.put("spgzip", "1");
                }

            }else {
                params.put("clip", "0");
                params.put("dtype", String.valueOf(dlType));
            }

        }

        // 设置player的能力值
        int playerCapacity = UserDataManager.getInstance().getPlayerCapacity();
        // The device field is omitted when the capacity is zero or negative.
        if (playerCapacity > 0) {
            params.put("device", String.valueOf(playerCapacity));
        }
        // 设置播放器的版本
        params.put("appVer",UserDataManager.getInstance().getUserDataAppVerName());
        String encryptVer;
        // Maps the configured encryption version to the tag sent: 65 gives "4.1", 66 gives "4.2",
        // and every other value gives "5.1".
        if (65 == ProxyConfig.getInstance().getEncryptVer()) {
            encryptVer = ENCRYPT_VER_4;
        } else if (66 == ProxyConfig.getInstance().getEncryptVer()) {
            encryptVer = ENCRYPT_VER_4_2;
        } else {
            encryptVer = ENCRYPT_VER_5;
        }
        // 设置加密版本
        params.put("encryptVer", encryptVer);

        // Splits upc into key=value pairs on "&". For example "a=1&b=" gives a=1 and b with an
        // empty value, because split drops the trailing empty part. An item with more than one "="
        // yields three or more parts and is skipped.
        if (!TextUtils.isEmpty(mParams.getUpc())) {
            String upc = mParams.getUpc();

            String[] paramsupc;
            if(upc.contains("&")) {
                paramsupc = mParams.getUpc().split("&");
            } else {
                paramsupc = new String[1];
                paramsupc[0] =upc;
            }

            for(String item : paramsupc) {
                String[] sItem = item.split("=");
                if(sItem.length == 2) {
                    params.put(sItem[0], sItem[1]);
                } else if(sItem.length == 1) {
                    params.put(sItem[0], "");
                }
            }
        }

        // Extension params stored in CGIConfig under this request ID. Entries with null values are
        // skipped, and a failure while putting one entry does not stop the others. The same map is
        // passed to genCkey so that a "previd" entry can change the signed vid.
        Map<String,String> mapValues = CGIConfig.getInstance().getRequestExtParam(mParams.getRequestID());
        if(mapValues != null && !mapValues.isEmpty()) {
            Set<Entry<String,String>> entrys = mapValues.entrySet();
            for(Entry<String, String> item : entrys) {
                if (item != null) {
                    try
                    {
                        if (item.getValue() != null) {
                            params.put(item.getKey(), item.getValue());
                        }
                    }
                    catch (Throwable e)
                    {
                        e.printStackTrace();
                    }

                }
            }
        }

        // 为上面设置的参数 生成 访问key
        params.put("cKey", genCkey(mParams, mapValues));

        // The cKey has already been added by this point; only the later fields follow it.
        params.put("newnettype", String.valueOf(VcSystemInfo.getNetworkClass(TencentDownloadProxy.getApplicationContext())));

        params.put("otype", "xml");

        // Caller-supplied extras are added after the signature.
        Map<String, String> pramaMaps = mParams.getExtraParamsMap();
        if (pramaMaps != null && !pramaMaps.isEmpty()) {
            Set<Entry<String, String>> keySets = pramaMaps.entrySet();
            for (Entry<String, String> item : keySets) {
                // 额外参数
                params.put(item.getKey(), item.getValue());
            }
        }

        String projection = UserDataManager.getInstance().getUserDataProjection();
        if (!TextUtils.isEmpty(projection)) {
            params.put("projection", projection);
        }

        String openid = UserDataManager.getInstance().getWxOpenId();
        if(!TextUtils.isEmpty(openid)) {
            params.put("openid",openid);
        }

        return params;
    }

    /*
     * 生成 ckey，请求类型为 0 时 injectionParams 为 "0"，否则为 "4"
     */
    private String genCkey(VideoRequestParas params, Map<String, String> mapValues){
        // The configured version selects the CKeyFacade overload. The time used is the server time
        // plus whole local seconds since it was synced: a server time of 1000 with 90500 ms
        // elapsed gives 1090, because of integer division.
        int ckeyEncVer = ProxyConfig.getInstance().getEncryptVer();
        // 服务器时间+流逝的本地时间
        long serverTime = CheckTime.mServerTime
                + (SystemClock.elapsedRealtime() - CheckTime.mElapsedRealTime) / 1000;
        int platForm = UserDataManager.getInstance().getUserDataPlatform();
        String vid = params.getVid();
        // A non-empty "previd" from the extension params replaces the vid that is signed, through
        // RSAUtils.getNewVid.
        if (null != mapValues && mapValues.containsKey("previd") && !TextUtils.isEmpty(mapValues.get("previd"))) {
            vid = RSAUtils.getNewVid(mapValues.get("previd"));
        }
        // Versions up to 81 use the shorter overload. Higher versions also pass the random key,
        // params.getFd() and an injection value of "0" for request type 0 or "4" otherwise, read
        // from params rather than from mRequestType.
        if (ckeyEncVer <= 81) {
            mCKey = CKeyFacade.getCKey(ckeyEncVer,
                    serverTime,
                    vid,
                    platForm,
                    UserDataManager.getInstance().getUserDataAppVerName(),
                    "",
                    ProxyConfig.getInstance().getStaGuid());
        }else {
            String injectionParams = "4";
            if (params.getRequestType() == 0){
                injectionParams = "0";
            }

            mCKey = CKeyFacade.getCKey(ckeyEncVer,
                    serverTime,
                    vid,
                    platForm,
                    UserDataManager.getInstance().getUserDataAppVerName(),
                    CheckTime.mRandKey,
                    params.getFd(),
                    "",
                    ProxyConfig.getInstance().getStaGuid(),
                    injectionParams);
        }



        // Kept in mCKey so that onResponse can report the key used for this attempt.
        return mCKey;
    }

    /**
     * 获取vinfo信息成功时的回调。 返回值进行xml解析。
     */
    private Response.Listener<String> mResponse = new Response.Listener<String>() {
        @Override
        public void onResponse(final String xmlString) {
            // Branches on the body: non-empty text without "<?xml" is a page, an empty body is an
            // error, and anything else is parsed as VideoInfo.
            long costTimeMS = SystemClock.elapsedRealtime() - mStartRequestMS;
            Utils.printTag(FILE_NAME, 0, Log.INFO, TAG, "[getvinfo] success timecost:" + costTimeMS + " xml:" + xmlString);
            if (!TextUtils.isEmpty(xmlString) && !xmlString.contains("<?xml")) {
                // 返回xml是页面，直接当失败请求重试处理
                mRetryWithoutHttps = false;
                DownloadFacade.instance().setErrcode(mRequestID, 13);
                // The CGI error code is set only on the backup host's last attempt, which is the
                // final attempt executeRequest will make.
                if (mUseBurl) {
                    if (mCurrentHostUrlRetryCount == CURRENT_HOST_URL_RETRY_MAX_COUNT) {
                        DownloadFacade.instance().setCgiErrorCode(mRequestType,mRequestID, 1401013);
                    }
                }
                executeRequest();
            } else if (!TextUtils.isEmpty(xmlString)) {
                final VideoInfo vinfo = new VideoInfo(xmlString);
                if (vinfo.init()) {
                    // Category 3 marks a parsed response; the result is 0 when the XML reports
                    // success and 2 otherwise, along with the CGI code and detail code.
                    reportCGIErrorInfo(3,
                            costTimeMS,
                            mCKey,
                            vinfo.isXMLSuccess() ? 0 : 2, 0,vinfo.getCgiCode(),vinfo.getCgiDetailCode());
                    // 如果服务器接口返回是需要重试的 那么进行重试
                    if (mCGIRetryCount <= 2 && (vinfo.isXML85ErrorCode() || vinfo.isXMLHaveRetryNode())) {
                        Utils.printTag(FILE_NAME, 0, Log.INFO, TAG, "[getvinfo] cgi return retry or 85 error");
                        mCGIRetryCount++;
                        mCurrentHostUrlRetryCount --;
                        mGetUrlCount --;
                        if (mCGIRetryCount == CGI_RETRY_MAX_COUNT) {
                            mUseBurl = !mUseBurl;
                            mCurrentHostUrlRetryCount = 0;
                        }
                        executeRequest();
                    } else {
                        try {
                            // Handing the XML over ends the retries; an exception here is only
                            // printed and does not cause another attempt.
                            DownloadFacade.instance().setVInfoXml(mRequestID,xmlString,mRequestType);
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    // The body was not an XML page but could not be parsed; code 15 is recorded
                    // and another attempt follows.
                    Utils.printTag(FILE_NAME, 0, Log.ERROR, TAG, "[getvinfo] xml parse error:");
                    reportCGIErrorInfo(1,
                            costTimeMS,
                            mRequestUrl,
                            0,
                            15,
                            0,
                            0);
                    DownloadFacade.instance().setErrcode(mRequestID, 15);
                    if (mUseBurl) {
                        if (mCurrentHostUrlRetryCount == CURRENT_HOST_URL_RETRY_MAX_COUNT) {
                            DownloadFacade.instance().setCgiErrorCode(mRequestType,mRequestID, 1401015);
                        }
                    }

                    executeRequest();
                }


            } else {
                // An empty body is treated like a page body: code 13, then another attempt.
                Utils.printTag(FILE_NAME, 0, Log.ERROR, TAG, "[getvinfo] return xml error!");
                DownloadFacade.instance().setErrcode(mRequestID, 13);
                if (mUseBurl) {
                    if (mCurrentHostUrlRetryCount == CURRENT_HOST_URL_RETRY_MAX_COUNT) {
                        DownloadFacade.instance().setCgiErrorCode(mRequestType,mRequestID, 1401013);
                    }
                }
                reportCGIErrorInfo(1,
                        costTimeMS,
                        mRequestUrl,
                        0,
                        13,
                        0,
                        0);
                executeRequest();
            }
        }
    };

    /**
     * 请求失败时的回调函数。
     */
    private Response.ErrorListener mErrorResponse = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            int cgiReportCode = 0;
            int errCode = 0;
            long costTimeMS = SystemClock.elapsedRealtime() - mStartRequestMS;
            // Without a network response, the code is derived from the cause. Otherwise it is the
            // HTTP status, and cgiReportCode becomes 1.
            if (error.networkResponse == null) {
                errCode = ErrorCodeUtil.getErrCodeByThrowable(error.getCause());
                /*
                 * 设置错误码
                 */

                Utils.printTag(FILE_NAME, 0, Log.INFO, TAG, "[getvinfo] failed, time cost:" + costTimeMS + "ms error:" + error.toString());
            } else {
                cgiReportCode = 1;// 服务器status code不为null
                /*
                 * 设置错误码
                 */
                errCode = error.networkResponse.statusCode;

                Utils.printTag(FILE_NAME, 0, Log.INFO, TAG, "[getvinfo] failed, time cost:" + costTimeMS + "ms error:" + error.networkResponse.toString());
            }

            DownloadFacade.instance().setErrcode(mRequestID, errCode);
            if (mUseBurl) {
                if (mCurrentHostUrlRetryCount == CURRENT_HOST_URL_RETRY_MAX_COUNT) {
                    // The reported code adds errCode to a fixed base, so a status of 404 becomes
                    // 1401404; this is set only on the backup host's final attempt.
                    DownloadFacade.instance().setCgiErrorCode(mRequestType,mRequestID, 1401000 + errCode);
                }
            }

            /*
             * 错误码在16-20间时，后续请求不再使用https
             */
            if (errCode >= 16 && errCode <= 20) {
                // Errors 16 to 20 keep the following attempts on plain http.
                mRetryWithoutHttps = true;
            }

            reportCGIErrorInfo(1,
                    costTimeMS,
                    mRequestUrl,
                    cgiReportCode,
                    errCode,
                    0,
                    0);
            // Every failure leads to another attempt; the chain ends only when executeRequest
            // declines to send.
            executeRequest();
        }
    };

    /**
     * The first argument is the report category: 3 after a parsed response and 1 on failures. The
     * url argument carries the cKey on success and the request URL on failures.
     */
    private void reportCGIErrorInfo(int errorCode,
                                    long costTime,
                                    String url,
                                    int httpCode,
                                    int retErrorCode, int cgiRetCode, int cgiRetDetailCode) {
        CGIReport.getInstance().Report(
                TencentDownloadProxy.getApplicationContext(),
                errorCode,
                mRequestType,
                mParams.getVid(),
                mParams.getFormat(),
                mParams.isCharge(),
                costTime,
                url,
                mGetUrlCount,
                httpCode,
                retErrorCode,
                cgiRetCode, cgiRetDetailCode);
    }

    /**
     * The flag also stops callbacks that are already running from starting new attempts, since
     * each one goes through executeRequest; queued requests tagged with mRequestID are cancelled.
     */
    public void cancelRequest() {
        mIsCanceled = true;
        VideoServiceUtil.getInstance().getRequestQueue().cancelAll(mRequestID);
    }
}
