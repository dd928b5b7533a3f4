/*
 * Sends request-timing and request-failure statistics as custom events through StatService. Each
 * report starts from CommonReport's required values and adds the module id, URL, ckey, retry count
 * and timing or error fields. It then tracks them as boss_cgi_duration or boss_cgi_exception with
 * the application context. The shorter reportException overloads and reportVolleyException derive
 * the error code and description, then call the full reportException. Any Throwable during
 * reporting is logged and swallowed, so callers never see a failure from these methods.
 */
package com.tencent.qqlive.mediaplayer.report;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.stat2.StatService;
import com.tencent.qqlive.mediaplayer.config.TencentVideo;
import com.tencent.qqlive.mediaplayer.http.VolleyError;
import com.tencent.qqlive.mediaplayer.utils.ErrorCodeUtil;
import com.tencent.qqlive.mediaplayer.utils.MtaOptions;
import com.tencent.qqlive.mediaplayer.utils.QLogUtil;
import com.tencent.qqlive.mediaplayer.utils.ReportProperties;

/**
 * 
 * HTTP 上报工具
 * 
 */
public class HttpReporter {

    private static final String FILE_NAME = "HttpReporter.java";
    private static final String TAG = "HttpReporter";

    /**
     * Values passed as moduleId and stored under module_id to tell which kind of request a report
     * belongs to.
     */
    public static final class ModuleId {

        public static final int GET_VINFO = 230;
        public static final int GET_VINFO_WITHOUT_LOGIN = 231;
        public static final int LIVE_INFO = 10012;
        public static final int GET_UPDATE_INFO = 10013;
        public static final int Assembly_Download_Task = 10014; // 播放器下载组件
    }
	/**
	 * Same as the full overload with a null ckey.
	 */
	public static void reportDuration(Context context, int moduleId, String reqUrl,
	            int connTime, int reqDuration, int retryTimes, int errorCodeType) {
	        reportDuration(context, moduleId, reqUrl, connTime, reqDuration, retryTimes, errorCodeType,
	                null);
	    }

	    /**
	     * 请求耗时上报
	     * @param connTime     连接耗时
	     * @param reqDuration  请求耗时
	     * @param ckey         ckey
	     */
	    public static void reportDuration(Context context, int moduleId, String reqUrl,
	            int connTime, int reqDuration, int retryTimes, int errorCodeType, String ckey) {
	        try {

	            // An empty URL is replaced by a placeholder text. Only URLs longer than 1002
	            // characters are cut, to 1000, so a 1001-character URL stays whole while a
	            // 1003-character one loses 3.
	            if (TextUtils.isEmpty(reqUrl)) {
	                reqUrl = "android exception  msg is null";

	            } else if (reqUrl.length() > 1002) {
	                reqUrl = reqUrl.substring(0, 1000);
	            }
	            ReportProperties kv = CommonReport.getRequiredReportValue();
	            kv.put("module_id", moduleId);
	            kv.put("conn_time", connTime);
	            kv.put("req_duration", reqDuration);
	            kv.put("req_url", reqUrl);
	            kv.put("retry_times", retryTimes);
	            kv.put("ckey", ckey);

	            StatService.trackCustomEvent(TencentVideo.getApplicationContext(),
	                    "boss_cgi_duration", kv
	                            .getProperties(), MtaOptions
	                            .getMtaSpecifInfo());
	        } catch (Throwable e) {
	        	QLogUtil.printTag(FILE_NAME, 0, 20, TAG,
	        			"reportDuration(), " + e.toString());
	        }
	    }

	public static void reportException(Context context, int moduleId,
			int errCode, String reqUrl, String exceptionDesc,
			Throwable exception, boolean networkState, String ckey,
			int retryTimes) {
		try {
			if (context == null) {
				context = TencentVideo.getApplicationContext();
			}

			// Same placeholder and 1002/1000 truncation rule as reportDuration, applied to the
			// description.
			if (TextUtils.isEmpty(exceptionDesc)) {
				exceptionDesc = "android exception  msg is null";

			} else if (exceptionDesc.length() > 1002) {
				exceptionDesc = exceptionDesc.substring(0, 1000);
			}

			ReportProperties kv = CommonReport.getRequiredReportValue();

			kv.put("module_id", moduleId);
			kv.put("err_code", errCode);
			kv.put("req_url", reqUrl);
			kv.put("exception_desc", exceptionDesc);

			kv.put("ckey", ckey);
			kv.put("retry_times", retryTimes);

			StatService.trackCustomEvent(TencentVideo
					.getApplicationContext(),
					"boss_cgi_exception", kv
							.getProperties(), MtaOptions
							.getMtaSpecifInfo());

		} catch (Throwable e) {
			QLogUtil.printTag(FILE_NAME, 0,
					20, TAG, "reportException(), "
							+ e.toString());
		}
	}

    public static void reportException(int moduleId, String reqUrl, Throwable exception,
            boolean networkState, int retryTimes) {
        // A null exception gives an empty description, which the full overload turns into its
        // placeholder text.
        String desc = exception == null ? "" : exception.toString();
        int errCode = ErrorCodeUtil.getErrCodeByThrowable(exception);
        reportException(null, moduleId, errCode, reqUrl, desc, exception, networkState, null,
                retryTimes);
    }

    public static void reportException(int moduleId, String reqUrl, Throwable exception,
            boolean networkState, String ckey, int retryTimes) {
        String desc = exception == null ? "" : exception.toString();
        int errCode = ErrorCodeUtil.getErrCodeByThrowable(exception);
        reportException(null, moduleId, errCode, reqUrl, desc, exception, networkState, ckey,
                retryTimes);
    }

    public static void reportVolleyException(int moduleId, String reqUrl, VolleyError exception,
            String ckey, int retryTimes) {
        if (exception != null) {
            // When the server answered, its HTTP status code becomes err_code and the description
            // is left null, so the placeholder text is sent.
            if (exception.networkResponse != null) {
                reportException(TencentVideo.getApplicationContext(), moduleId,
                        exception.networkResponse.statusCode, reqUrl, null, null, true, ckey,
                        retryTimes);
            } else {
                // Without a response, the error code and description come from the cause; a null
                // VolleyError reports nothing.
                Throwable t = exception.getCause();
                reportException(moduleId, reqUrl, t, true, ckey, retryTimes);
            }
        }
    }
}
