package com.tencent.qqlive.mediaplayer.http;

/**
 * The callbacks of an HTTP request: the body on success, the error otherwise.
 */
public class Response<T> {

    public interface Listener<T> {
        void onResponse(T response);
    }

    public interface ErrorListener {
        void onErrorResponse(VolleyError error);
    }
}
