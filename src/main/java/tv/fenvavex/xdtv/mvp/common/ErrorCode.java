/*
 * Enumerates the result codes for the MVP layer. Each one pairs a numeric code with a Chinese
 * user-facing message; getters expose both, and toString prints them together for logs.
 */
package tv.fenvavex.xdtv.mvp.common;

public enum ErrorCode {
    SUCCESS(0,"成功"),FAILURE(1,"失败"),NETWORK_UNAVAILABLE(2,"网络无法连接"),
    GET_SERVER_DATA_FAILlRE(3,"获取数据失败"),GET_CACHE_DATA_FAILURE(4,"获取缓存数据失败");
    private int mCode;
    private String mErrorMsg;

    ErrorCode(int code,String msg){
        mCode=code;
        mErrorMsg=msg;
    }

    public int getCode() {
        return mCode;
    }

    public String getErrorMsg() {
        return mErrorMsg;
    }

    @Override
    public String toString() {
        return "ErrorCode{" +
                "mCode=" + mCode +
                ", mErrorMsg='" + mErrorMsg + '\'' +
                '}';
    }
}
