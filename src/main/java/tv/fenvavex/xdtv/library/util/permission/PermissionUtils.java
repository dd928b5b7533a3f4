/*
 * Groups permission sets and checks them with the support library's ContextCompat and
 * ActivityCompat. requestPermissions writes each permission to AppPreferences before asking.
 * getDeniedPermissions later combines that record with the rationale flag to find which
 * permissions still need attention. Both array checks return null when nothing needs attention,
 * and otherwise an array parallel to the input.
 */
package tv.fenvavex.xdtv.library.util.permission;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import tv.fenvavex.xdtv.library.permission.AppPreferences;
import tv.fenvavex.xdtv.presentation.UserSession;
import tv.fenvavex.xdtv.presentation.XDApplication;
import tv.fenvavex.xdtv.presentation.module.base.view.BaseActivity;

/**
 * 管理用的权限存储类
 */
public class PermissionUtils {
    /** 存储权限 */
    public static String[] storagePermissions = new String[] {
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /** 业务场景下用到的三种权限 */
    public static String[] locationAndMediaPermissions = new String[] {
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
    };

    /** 相机权限 */
    public static String[] cameraPermissions = new String[] {
            Manifest.permission.CAMERA
    };

    /**
     * isCapturePermission tests membership in this array.
     */
    public static String[] capturePermissions = new String[] {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO
    };

    /**
     * Returns null when every permission is granted, which includes an empty list; otherwise one
     * flag per input, true where granted. For example, CAMERA granted and RECORD_AUDIO denied
     * gives [true, false].
     */
    public static boolean[] checkPermissions(String... permissions) {
       boolean[] result = new boolean[permissions.length];
        boolean allowed = true;

        for (int i = 0; i < permissions.length; i++) {
            result[i] = isPermissionGranted(permissions[i]);
            if (!result[i]) {
                allowed = false;
            }
        }
        return allowed ? null : result;
    }

    /**
     * Here true marks a permission that needs attention, the opposite sense to checkPermissions,
     * and null means none does.
     */
    public static boolean[] getDeniedPermissions(Activity activity, String... permissions) {
        boolean[] result = new boolean[permissions.length];
        boolean allowed = true;

        for (int i = 0; i < permissions.length; i++) {
            String permission = permissions[i];
            // 已记录过且不需要显示说明时为 false
            boolean granted = AppPreferences.getInstance().isPermissionGranted(permission);
            boolean Activity = shouldShowRationale(activity,permission);
            // Recorded with no rationale gives false, recorded with a rationale gives true, and a
            // permission never recorded gives true whatever the rationale.
            result[i] = !granted || Activity;
            if (result[i]) {
                allowed = false;
            }
        }
        return allowed ? null : result;
    }

    public static boolean isCapturePermission(String permission) {
        boolean is = false;
        for (int i = 0; i < capturePermissions.length; i++) {
            // TextUtils.equals handles null, so a null permission simply returns false.
            if (TextUtils.equals(capturePermissions[i], permission)) {
                is = true;
                break;
            }
        }
        return is;
    }

    public static boolean isPermissionGranted(String name) {
        // Same check as hasPermission, but against the application taken from UserSession.
        return android.support.v4.content.ContextCompat.checkSelfPermission(UserSession.getApplication(), name) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean shouldShowRationale(Activity activity, String permission) {
        return android.support.v4.app.ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
    }

    /**
     * Every permission is recorded in AppPreferences before the request is made, even when no
     * activity is found and nothing is requested. Only a BaseActivity, or a Fragment,
     * leads to a request; any other object is ignored.
     */
    public static void requestPermissions(int requestCode, Object objhect, BaseActivity.PermissionsCallback callback, String... permissions) {
        for (String permission : permissions) {
            // 保存权限的获得状态
            AppPreferences.getInstance().setPermissionGranted(permission);
        }

        BaseActivity activity = null;
        // A Fragment's host is cast to BaseActivity, so a host of any other type throws
        // ClassCastException; a detached fragment gives null, and then no request is made.
        if (objhect instanceof BaseActivity) {
            activity = (BaseActivity)objhect;
        } else if (objhect instanceof Fragment) {
            Fragment fragment = (Fragment)objhect;
            activity = (BaseActivity)fragment.getActivity();
        }

        if (activity != null) {
            // The callback is set on the activity before requesting, because the result is
            // delivered to that activity and not to the fragment.
            activity.setPermissionCallback(callback);
            android.support.v4.app.ActivityCompat.requestPermissions(activity, permissions, requestCode);
        }
    }

    /** 获取权限状态码 */
    public static String getPermissionCode(String permission) {
        // A granted permission yields "1" and any other state yields "2".
        return toPermissionCode(hasPermission(permission));
    }


    /** 权限状态码 */
    public static String toPermissionCode(boolean granted) {
        return granted ? "1" : "2";
    }

    /**
     * 是否有权限
     *
     * @param permission 权限
     */
    public static boolean hasPermission(String permission) {
        int has = android.support.v4.content.ContextCompat.checkSelfPermission(XDApplication.getInstance(), permission);
        return has == PackageManager.PERMISSION_GRANTED;
    }
}
