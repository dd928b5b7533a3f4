/*
 * Builds system intents for taking a photo, picking from the gallery and cropping. Each is started
 * from a support Fragment or an Activity, tagged with the request codes that
 * FeedbackFragment.onActivityResult compares against. takePhoto returns the file path the camera
 * was told to write, because the camera result carries no path.
 */
package tv.fenvavex.xdtv.presentation.module.settings.feedback;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;

import java.io.File;

import tv.fenvavex.xdtv.library.file.StoragePaths;
import tv.fenvavex.xdtv.library.util.FileProviderUtils;
import tv.fenvavex.xdtv.presentation.UserSession;

public class ImagePickerHelper {
    // 相机拍摄
    public static final int REQUEST_CAMERA = 0x1;
    // 从图库获取照片
    public static final int REQUEST_ALBUM = 0x2;
    // 裁剪图片
    public static final int REQUEST_CROP = 0x3;

    /**
     * 创建图片本地保存路径
     */
    public static String createImageFile() {
        // Builds a new storage path named by the current time, e.g. 1700000000000.jpg.
        return StoragePaths.getStoragePath(1, System.currentTimeMillis() + ".jpg", true);
    }


    /**
     * 启动照相机
     * @return 拍照文件路径
     */
    public static String takePhoto(Object object) {
        // The path stays null if anything throws, and it is only set after the camera activity was
        // started.
        String path = null;
        File file = new File(createImageFile());

        try {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The file is shared with the camera app as a content URI from FileProviderUtils
            // instead of a raw file path.
            Uri outputUri = FileProviderUtils.getUriForFile(UserSession.getApplication().getApplicationContext(), file);

            // 指定照片保存路径
            intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
            startIntentForResult(object, intent, REQUEST_CAMERA);

            path = file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return path;
    }


    /**
     * 打开系统相册
     */
    public static void pickFromGallery(Object object) {
        try {
            Intent intent = new Intent(Intent.ACTION_PICK);
            // Picks from the external images collection. The result's data is a content URI, which
            // the caller resolves to a file path.
            intent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

            startIntentForResult(object, intent, REQUEST_ALBUM);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 图片裁剪
     *
     * @param Uri       原始图片路径
     * @param saveUri   裁剪图片保存路径
     * @param outputX   裁剪图片宽度
     * @param outputY   裁剪图片高度
     */
    public static void cropImage(Object object, Uri Uri, Uri saveUri, int outputX, int outputY) {
        try {
            // Asks for a square 1:1 crop at outputX × outputY. With return-data false, the result
            // is written to saveUri instead of being returned in the intent, and read permission
            // on the source URI is granted to the crop app.
            Intent intent = new Intent("com.android.camera.action.CROP");
            intent.setDataAndType(Uri, "image/*");
            intent.putExtra("crop", true);
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            intent.putExtra("outputX", outputX);
            intent.putExtra("outputY", outputY);
            intent.putExtra("return-data", false);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, saveUri);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            startIntentForResult(object, intent, REQUEST_CROP);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private static void startIntentForResult(Object object, Intent intent, int requestCode) {
        // Support Fragments are checked first. An object of any other type starts nothing and
        // gives no error.
        if (object instanceof Fragment) {
            ((Fragment) object).startActivityForResult(intent, requestCode);
        } else if (object instanceof Activity) {
            ((Activity) object).startActivityForResult(intent, requestCode);
        }
    }
}
