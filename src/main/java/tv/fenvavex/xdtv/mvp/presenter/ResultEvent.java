package tv.fenvavex.xdtv.mvp.presenter;

import tv.fenvavex.xdtv.mvp.common.ErrorCode;

public class ResultEvent {

    /**
     * code of the request this event reports on
     */
    public int code;
    /**
     * for the success or failure
     */
    public ErrorCode result;

    /**
     * Builds a new event on every call. BasePresenter uses code 0 for a load and 2 for a refresh.
     */
    public static ResultEvent of(int code, ErrorCode result){
        ResultEvent resultEvent = new ResultEvent();
        resultEvent.code = code;
        resultEvent.result = result;
        return resultEvent;
    }
}
