package tv.fenvavex.xdtv.presentation.module.base.view;

/**
 * Base View
 */
public interface BaseView {

    /**
     * 显示错误
     */
    void showErrorMessage(String msg);

    /**
     * 由错误码处理错误信息
     */
    void showErrorCode(int code);

    /**
     * 空数据处理
     */
    void showEmpty();
}
