/*
 * Builds the Retrofit client for uploads from three parts. An OkHttp client uses TokenInterceptor
 * to add the token header and progress tracking. The RxJava2 call adapter makes calls return
 * Observables, and Gson converts responses. The base URL is chosen once, in the constructor, so a
 * changed develop setting only affects clients created afterwards. getApiService hands out the
 * resulting UploadService.
 */
package tv.fenvavex.xdtv.data.net.upload;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import android.text.TextUtils;

import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

import retrofit2.Retrofit;

import java.util.concurrent.TimeUnit;

import tv.fenvavex.xdtv.library.converter.GsonConverterFactory;
import tv.fenvavex.xdtv.presentation.UserSession;
import tv.fenvavex.xdtv.presentation.module.settings.develop.DevelopPrefs;

public class UploadApiClient {

    OkHttpClient httpClient;
    private UploadService apiService;


    public UploadApiClient(UploadProgressListener listener) {
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.NONE);

        // A write timeout of 0 means no limit, so long uploads are not cut off; a connect attempt
        // waits 10 seconds and each read 60. TokenInterceptor is added first and therefore runs
        // before logging.
        httpClient = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(0, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .addInterceptor(new TokenInterceptor(listener))
                .addInterceptor(loggingInterceptor)
                .build();

        apiService = new Retrofit.Builder()
                .baseUrl(resolveBaseUrl())
                .client(httpClient)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.createDefault())
                .build()
                .create(UploadService.class);
    }

    public UploadService getApiService() {
        return apiService;
    }

    /**
     * The develop server setting matters only when UserSession.isDebugMode() is true. Then 0
     * picks the api host and any other value picks the apitest host. Otherwise the api host is
     * always used.
     */
    private String resolveBaseUrl() {
        // A non-empty develop server URL is used in every mode, including when debug mode is off.
        if (!TextUtils.isEmpty(DevelopPrefs.getServerUrl())) {
            return DevelopPrefs.getServerUrl();
        }
        return UserSession.isDebugMode() ?
                (DevelopPrefs.getServerType() == 0 ? "https://api.service.example/" : "https://apitest.service.example/") : "https://api.service.example/";
    }
}
