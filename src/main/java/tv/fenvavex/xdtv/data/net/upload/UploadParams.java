/*
 * Builds the pieces of an upload request for UploadService.upload: text parts for the part map,
 * the file and image parts, and the device query parameters. Every part uses the
 * multipart/form-data media type.
 */
package tv.fenvavex.xdtv.data.net.upload;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import tv.fenvavex.xdtv.library.util.DeviceIdUtil;
import tv.fenvavex.xdtv.library.util.DeviceInfo;

public class UploadParams {

    public static Map<String, RequestBody> buildTextParts(String title, String exp) {
        Map textParts = new HashMap();
        // The keys title_name and exp become part names when the map is passed to a @PartMap
        // parameter.
        textParts.put("title_name", RequestBody.create(MediaType.parse("multipart/form-data"), title));
        textParts.put("exp", RequestBody.create(MediaType.parse("multipart/form-data"), exp));
        return textParts;
    }

    public static MultipartBody.Part buildFilePart(File file) {
        MultipartBody.Part filePart = null;
        // A null or missing file gives a null part rather than an exception, so callers must
        // handle null.
        if (file != null && file.exists()) {
            RequestBody fileBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
            filePart = MultipartBody.Part.createFormData("file", file.getName(), fileBody);
        }
        return filePart;
    }

    public static MultipartBody.Part buildImagePart(byte[] imageBytes) {
        MultipartBody.Part imagePart = null;
        // A null or empty array gives null; otherwise the bytes are sent under the fixed file name
        // "image".
        if (imageBytes != null && imageBytes.length > 0) {
            imagePart = MultipartBody.Part.createFormData("image_data", "image", RequestBody.create(MediaType.parse("multipart/form-data"), imageBytes));
        }
        return imagePart;
    }

    public static Map<String, String> buildCommonParams() {
        Map params = new HashMap();
        params.put("platform", "1");
        // Concatenating with "" turns a null version name into the text "null".
        params.put("version", "" + DeviceInfo.getVersionName());
        params.put("os_version", DeviceInfo.getSystemVersion());
        params.put("dist", DeviceInfo.getChannel());
        params.put("model", DeviceInfo.getDeviceModel());
        params.put("screen", DeviceInfo.getScreenSize());
        params.put("imei", DeviceIdUtil.getImei());
        params.put("imsi", DeviceIdUtil.loadImsi());
        return params;
    }
}
