package com.tencent.httpproxy.vinfo;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.tencent.qqlive.mediaplayer.http.NetworkResponse;
import com.tencent.qqlive.mediaplayer.http.RequestParams;
import com.tencent.qqlive.mediaplayer.http.Response;
import com.tencent.qqlive.mediaplayer.http.VolleyError;

import java.util.Map;

/**
 * Stand-in for the remote video-info (vinfo) CGI server, reached through the proxy's HTTP request
 * queue. It always refuses: each request is answered on the main looper with an HTTP 403 error,
 * unless its tag was cancelled first. Nothing goes on the network.
 */
public class VideoServiceUtil {

    private static final VideoServiceUtil INSTANCE = new VideoServiceUtil();

    private final RequestQueue mRequestQueue = new RequestQueue();

    public static VideoServiceUtil getInstance() {
        return INSTANCE;
    }

    public void addToRequestQueue(int retryCount, String tag, String url, RequestParams params,
                                  Map<String, String> headers, Response.Listener<String> listener,
                                  Response.ErrorListener errorListener) {
        mRequestQueue.refuse(tag, errorListener);
    }

    public void addGZIPRequestToRequestQueue(int retryCount, String tag, String url, RequestParams params,
                                             Map<String, String> headers, Response.Listener<String> listener,
                                             Response.ErrorListener errorListener) {
        mRequestQueue.refuse(tag, errorListener);
    }

    public RequestQueue getRequestQueue() {
        return mRequestQueue;
    }

    public static class RequestQueue {

        private final Handler mHandler = new Handler(Looper.getMainLooper());

        void refuse(Object tag, final Response.ErrorListener errorListener) {
            mHandler.postAtTime(new Runnable() {
                @Override
                public void run() {
                    if (errorListener != null) {
                        errorListener.onErrorResponse(new VolleyError(new NetworkResponse(403)));
                    }
                }
            }, tag, SystemClock.uptimeMillis());
        }

        public void cancelAll(Object tag) {
            mHandler.removeCallbacksAndMessages(tag);
        }
    }
}
