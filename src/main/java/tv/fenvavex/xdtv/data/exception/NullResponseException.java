package tv.fenvavex.xdtv.data.exception;

/**
 * No response, or a code that has no meaning for the app.
 */
public class NullResponseException extends RuntimeException {
}
