package tv.fenvavex.xdtv.data.exception;

/**
 * The server answered code 1001 with a message to show.
 */
public class ServerMessageException extends RuntimeException {

    private final String msg;

    public ServerMessageException(String msg) {
        super(msg);
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }
}
