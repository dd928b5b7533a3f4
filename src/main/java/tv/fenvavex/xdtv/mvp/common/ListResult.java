/*
 * Holds the common envelope returned by list endpoints: a success flag, an error message, a source
 * and an untyped data list, with toString for logging.
 */
package tv.fenvavex.xdtv.mvp.common;

import java.util.List;

/**
 * 列表接口返回数据统一列表封装类
 */

public class ListResult {
    public boolean success;// 是否返回成功
    public String errorMsg;// 错误信息
    public String source;
    /**
     * This is a raw List, so callers cast its elements themselves.
     */
    public List data;

    public boolean isSuccess() {
        return success;
    }
    @Override
    public String toString() {
        return "ListResult{" +
                "ret=" + success +
                ", errorMsg='" + errorMsg + '\'' +
                ", source='" + source + '\'' +
                ", data=" + data +
                '}';
    }
}
