/*
 * Declares the multipart POST to the upload path, resolved against the client's base URL. Text
 * parts come from the map, video and cover are file parts, and the common parameters go into the
 * query string. Calls return Observables wrapping ApiResponse.
 */
package tv.fenvavex.xdtv.data.net.upload;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.QueryMap;
import tv.fenvavex.xdtv.data.net.ApiResponse;
import tv.fenvavex.xdtv.data.net.model.UploadVideoResponseModel;

public interface UploadService {

    /**
     * 上传视频
     */
    @Multipart
    @POST("upload")
    Observable<ApiResponse<UploadVideoResponseModel>> upload(@PartMap Map<String, RequestBody> params,
            @Part MultipartBody.Part video,
            @Part MultipartBody.Part cover,
            @QueryMap Map<String, String> commonParams);
}
