/*
 * Receives request results and loaded item lists from a BasePresenter on the main thread.
 */
package tv.fenvavex.xdtv.mvp.presenter;

import java.util.List;

public interface PresenterView<P extends Object> {

    /**
     * 请求结果事件反馈
     * {@see ResultEvent.class}
     */
    void onResult(ResultEvent resultEvent);

    void onDataLoaded(List data);
}
