/*
 * Builds the app's single Retrofit ApiService once, on the first getInstance call, using an OkHttp
 * client with 5-second timeouts that adds auth and device fields and logs in debug mode. Debug
 * mode and the server preferences are read only at that point, so later changes do not reach this
 * instance.
 */
package tv.fenvavex.xdtv.data.net;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import android.text.TextUtils;

import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

import retrofit2.Retrofit;

import java.util.concurrent.TimeUnit;

import tv.fenvavex.xdtv.data.net.api.ApiService;
import tv.fenvavex.xdtv.library.converter.GsonConverterFactory;
import tv.fenvavex.xdtv.presentation.UserSession;
import tv.fenvavex.xdtv.presentation.module.settings.develop.DevelopPrefs;

public final class RetrofitClient {

    private ApiService retrofitApi;

    public static RetrofitClient getInstance() {
        return InstanceHolder.instance;
    }

    private static class InstanceHolder {
        private static final RetrofitClient instance = new RetrofitClient();
    }

    private RetrofitClient() {
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        // Bodies are logged only when UserSession.isDebugMode() returns true.
        loggingInterceptor.setLevel(UserSession.isDebugMode() ?
                HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.NONE);
        // Interceptors run in the order they are added, so the logger sees the request after
        // AuthHeaderInterceptor has set the header and the common fields.
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(5, TimeUnit.SECONDS)
                .writeTimeout(5, TimeUnit.SECONDS)
                .readTimeout(5, TimeUnit.SECONDS)
                .addInterceptor(new AuthHeaderInterceptor())
                .addInterceptor(loggingInterceptor)
                .build();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(getBaseUrl())
                .client(okHttpClient)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.createDefault())
                .build();
        retrofitApi = retrofit.create(ApiService.class);
    }

    public ApiService getApi() {
        return retrofitApi;
    }

    private String getBaseUrl() {
        String baseUrl;
        // Priority: a non-empty develop server URL comes first. Otherwise, in debug mode, server
        // type 0 picks the main host and any other type picks the test host; outside debug mode
        // the main host is used. Retrofit requires the chosen URL to end with a slash, so a
        // develop URL without one makes baseUrl throw.
        if (!TextUtils.isEmpty(DevelopPrefs.getServerUrl())) {
            // A server address set in the develop preferences (the local server stand-in) wins.
            baseUrl = DevelopPrefs.getServerUrl();
        } else if (UserSession.isDebugMode()) {
            switch (DevelopPrefs.getServerType()) {
                case 0:
                    baseUrl = "https://api.video-app.example/";
                    break;
                default:
                    baseUrl = "https://apitest.video-app.example/";
                    break;
            }
        } else {
            baseUrl = "https://api.video-app.example/";
        }
        return baseUrl;
    }
}
