/*
 * Rewrites each request before it proceeds. Its body is wrapped in ProgressRequestBody so the
 * listener sees upload progress, and the current UserSession token is then set as the XDT header.
 */
package tv.fenvavex.xdtv.data.net.upload;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;

import tv.fenvavex.xdtv.presentation.UserSession;

public class TokenInterceptor implements Interceptor {

    private UploadProgressListener listener;

    public TokenInterceptor(UploadProgressListener listener) {
        this.listener = listener;
    }

    @Override public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // 设置进度监听器
        request = request.newBuilder().method(request.method(), new ProgressRequestBody(request.body(), listener)).build();
        // 添加Token Header
        request = addTokenHeader(request);
        Response response = chain.proceed(request);
        return response;
    }

    private Request addTokenHeader(Request request) {
        Request.Builder builder = request.newBuilder();
        // header() replaces any earlier XDT value, and a null token is sent as an empty string
        // rather than leaving the header out.
        builder.header("XDT", UserSession.getToken() == null ? "" :
                UserSession.getToken());
        return builder.build();
    }
}
