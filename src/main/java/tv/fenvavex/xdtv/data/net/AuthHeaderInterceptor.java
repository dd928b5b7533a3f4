/*
 * Adds session and device details to every OkHttp request before it is sent. intercept first sets
 * the XDT header from UserSession, then adds the common device fields, and passes the rebuilt
 * request on. GET requests get the fields as query parameters; for any other method, the body is
 * replaced by a form-urlencoded string made from the old body text plus the fields.
 */
package tv.fenvavex.xdtv.data.net;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;

import android.text.TextUtils;

import java.io.IOException;

import tv.fenvavex.xdtv.library.util.DeviceIdUtil;
import tv.fenvavex.xdtv.library.util.DeviceInfo;
import tv.fenvavex.xdtv.presentation.UserSession;

/**
 * 请求拦截器：添加 token 请求头和公共参数
 */

public class AuthHeaderInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        return chain.proceed(addCommonParams(addTokenHeader(chain.request())));
    }

    /**
     * The header is always present: with no token stored it is sent as an empty string, and
     * header() replaces any XDT value already on the request.
     */
    private Request addTokenHeader(Request originalRequest) {
        Request.Builder builder = originalRequest.newBuilder();
        String token;
        if (TextUtils.isEmpty(UserSession.getToken())) {
            token = "";
        } else {
            token = UserSession.getToken();
        }
        builder.header("XDT", token);
        return builder.build();
    }

    private Request addCommonParams(Request originalRequest) {
        Request request;

        // Compares the method name exactly, so only GET takes the query route; HEAD, DELETE and
        // every other method are treated as form requests.
        if (TextUtils.equals(originalRequest.method(), "GET")) {
            HttpUrl.Builder httpUrlBuilder = originalRequest.url()
                    .newBuilder();
            // addQueryParameter appends, so a request that already carries platform or version
            // ends up with that field twice.
            httpUrlBuilder.addQueryParameter("platform", "1");
            httpUrlBuilder.addQueryParameter("version", DeviceInfo.getVersionCode() + "");
            httpUrlBuilder.addQueryParameter("os_version", DeviceInfo.getSystemVersion());
            httpUrlBuilder.addQueryParameter("dist", DeviceInfo.getChannel());

            httpUrlBuilder.addQueryParameter("model", DeviceInfo.getModel());
            httpUrlBuilder.addQueryParameter("screen", DeviceInfo.getScreenSize());
            httpUrlBuilder.addQueryParameter("imei", DeviceIdUtil.getImei());
            httpUrlBuilder.addQueryParameter("imsi", DeviceIdUtil.getImsi());
            request = originalRequest.newBuilder()
                    .url(httpUrlBuilder.build())
                    .build();
        } else {
            FormBody.Builder formBodyBuilder = new FormBody.Builder();
            formBodyBuilder.add("platform", "1");
            formBodyBuilder.add("version", DeviceInfo.getVersionCode() + "");
            formBodyBuilder.add("os_version", DeviceInfo.getSystemVersion());
            formBodyBuilder.add("dist", DeviceInfo.getChannel());

            formBodyBuilder.add("model", DeviceInfo.getModel());
            formBodyBuilder.add("screen", DeviceInfo.getScreenSize());
            formBodyBuilder.add("imei", DeviceIdUtil.getImei());
            formBodyBuilder.add("imsi", DeviceIdUtil.getImsi());
            FormBody commonFormBody = formBodyBuilder.build();
            // Joins the two bodies as text. For example, an original body a=1 becomes
            // a=1&platform=1&version=..., while an empty or absent body gives just the common
            // fields with no leading ampersand.
            String originalStr = bodyToString(originalRequest.body());
            String fullStr = originalStr + (originalStr.length() > 0 ? "&" : "") + bodyToString(commonFormBody);
            RequestBody newBody = RequestBody.create(MediaType.parse(
                    "application/x-www-form-urlencoded;charset=UTF-8"), fullStr);
            request = originalRequest.newBuilder().method(originalRequest.method(), newBody).build();
        }
        return request;
    }

    /**
     * Writes a body into an Okio buffer and reads it back as UTF-8 text; a null body yields the
     * empty string.
     */
    private String bodyToString(RequestBody body) {
        String result = "did not work";
        try {
            Buffer buffer = new Buffer();
            if (body != null)
                body.writeTo(buffer);
            else
                return "";
            result = buffer.readUtf8();
        } catch (final IOException e) {
        }
        return result;
    }
}
