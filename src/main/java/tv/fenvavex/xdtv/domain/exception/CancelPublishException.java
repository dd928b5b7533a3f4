/*
 * Unchecked exception that always carries the fixed message "cancel publish".
 */
package tv.fenvavex.xdtv.domain.exception;

/**
 * 用户取消发布
 */
public class CancelPublishException extends IllegalStateException{

    public CancelPublishException() {
        super("cancel publish");
    }
}
