package tv.fenvavex.xdtv.data.net;

/**
 * The envelope of every server reply: {"code":0,"msg":"...","data":...}. Code 0 is success;
 * ResultChecker turns the other codes into exceptions.
 */
public class ApiResponse<T> {

    private int code;

    private String msg;

    private T data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public boolean isSuccess() {
        return code == 0;
    }
}
