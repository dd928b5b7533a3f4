package tv.fenvavex.xdtv.data.exception;

/**
 * The server answered code 2: the login is no longer valid.
 */
public class AuthException extends RuntimeException {
}
