package tv.fenvavex.xdtv.data.exception;

/**
 * The server answered code 1 with a message to show.
 */
public class ServerCodeException extends RuntimeException {

    private final int code;

    private final String msg;

    public ServerCodeException(int code, String msg) {
        super(msg);
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
