/*
 * Turns a null or unsuccessful ApiResponse into an unchecked exception; UseCase calls it in
 * doOnNext, so the exception reaches the observer's onError. It returns normally only when the
 * response is non-null and isSuccess is true.
 */
package tv.fenvavex.xdtv.domain.usecase;

import tv.fenvavex.xdtv.data.exception.NullResponseException;
import tv.fenvavex.xdtv.data.exception.AuthException;
import tv.fenvavex.xdtv.data.exception.ServerCodeException;
import tv.fenvavex.xdtv.data.exception.ServerMessageException;
import tv.fenvavex.xdtv.data.net.ApiResponse;

/**
 * 验证结果是否出错
 */
public class ResultChecker {

    public static void check(ApiResponse result) {
        if (result == null) {
            throw new NullResponseException();

        } else if (!result.isSuccess()) {
            int code = result.getCode();

            // Code 1 carries both code and message, 2 maps to AuthException, and 1001 carries only
            // the message. Any other failure code, such as 500, becomes NullResponseException, the
            // same as a null response.
            if (code == 1) {
                throw new ServerCodeException(result.getCode(), result.getMsg());

            } else if (code == 2) {
                throw new AuthException();

            }else if (code == 1001) {
                throw new ServerMessageException(result.getMsg());

            } else {
                throw new NullResponseException();

            }
        }
    }
}
