/*
 * Collects static Android helpers used across the app: screen metrics and dp/pixel conversion,
 * device, network and package queries, clipboard, window and input-method control, time and
 * duration formatting, and parsing of small XML replies into IpRet. Many methods reach the system
 * through the application context from UtilsConfig and resources from Utils, so those must be set
 * up before the helpers run. Shared mutable state is limited to the per-class click-time map, the
 * reusable FORMAT_BUILDER/FORMATTER pair and the cached reflective SystemProperties method. Many
 * methods catch exceptions and return a fallback such as 0, -1, an empty string or null instead of
 * throwing.
 */
package com.tencent.qqlive.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.content.res.TypedArray;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;


import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.NetworkInterface;
import java.net.URI;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Formatter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class AppUtils {
    /**
     * Maps the Class passed to isFastDoubleClick to the time in milliseconds of its last accepted
     * click, so different callers are throttled independently of each other; entries are only
     * added or overwritten, never removed.
     */
    private static HashMap<Class, Long> sLastClickTimeMap = new HashMap();
    public static final String DIVICE_NAME_XIAOMI = "Xiaomi";
    /**
     * Result codes of getNetWorkType: TYPE_NONE when there is no network info, TYPE_WIFI for
     * Wi-Fi, TYPE_CMNET and TYPE_CMWAP for the two mobile cases, and TYPE_OTHER for any other
     * transport.
     */
    public static final int TYPE_NONE = 0;
    public static final int TYPE_CMNET = 2;
    public static final int TYPE_CMWAP = 3;
    public static final int TYPE_WIFI = 1;
    public static final int TYPE_OTHER = 4;
    /**
     * Hour/minute/second description patterns; %2d pads a one-digit value with a space rather than
     * a zero, so 5 prints as " 5".
     */
    private static final String TIME_FORMAT_WITHOUT_HOUR = "%2d分钟%2d秒";
    private static final String TIME_FORMAT_WITHOUT_HOUR_SECEND = "%2d分钟";
    private static final String TIME_FORMAT_WITHOUT_MIN = "%2d秒";
    private static final String TIME_FORMAT_WITH_HOUR = "%d小时%2d分钟%2d秒";
    public static final int EXIT_REQUEST = 0;
    public static final int EXIT_CODE = 1;
    public static final String TAG = "AppUtils";
    /**
     * Buffer and formatter shared by getTimeToDescExactly; the formatter appends into
     * FORMAT_BUILDER, so that method must empty the buffer before each use. The locale is fixed
     * from Locale.getDefault when the class loads.
     */
    private static final StringBuilder FORMAT_BUILDER = new StringBuilder();;
    private static final Formatter FORMATTER = new Formatter(FORMAT_BUILDER, Locale.getDefault());;
    /**
     * Reflective handle to SystemProperties.get(String, String), looked up once in getWlanName and
     * reused on later calls.
     */
    private static Method getWlanMethod;

    public AppUtils() {
    }

    /**
     * 设置硬件加速
     * @param activity Activity
     */
    public static void setHardwareAccelerated(Activity activity) {
        // The flag is only added above API 10 and to an activity that is not finishing; in every
        // other case the call does nothing.
        if (activity != null && !activity.isFinishing() && Build.VERSION.SDK_INT > 10) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        }

    }

    /**
     * 修复InputMethodManager持有View导致的内存泄露问题
     * @param activity Activity
     */
    public static void fixInputMethodManagerLeak(Activity activity) {
        if (activity != null) {
            // The manager comes from the application context; the activity is only used below to
            // check which window the manager's root view belongs to.
            InputMethodManager imm = (InputMethodManager)UtilsConfig.getAppContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                // Hidden InputMethodManager fields that can hold a View; each is found by
                // reflection and set to null so the manager no longer references that View. A
                // field that does not exist on this platform version throws, and the empty catch
                // just moves on to the next name.
                String[] fieldNames = new String[]{"mCurRootView", "mServedView", "mNextServedView", "mLastSrvView"};
                int count = fieldNames.length;

                for(int i = 0; i < count; ++i) {
                    String viewName = fieldNames[i];

                    try {
                        Field f = imm.getClass().getDeclaredField(viewName);
                        if (!f.isAccessible()) {
                            f.setAccessible(true);
                        }

                        // Only the first field, mCurRootView, is checked: if it holds a View that
                        // is not this activity's decor view, the loop breaks before any field is
                        // cleared, so views of another window are left untouched. A null or
                        // non-View value passes the check and that field is cleared too.
                        if (i == 0) {
                            Object obj_get = f.get(imm);
                            if (obj_get != null && obj_get instanceof View) {
                                View v_get = (View)obj_get;
                                Window window = activity.getWindow();
                                if (window == null || v_get != window.getDecorView()) {
                                    Log.i("AppUtils", "fixInputMethodManagerLeak break, context is not suitable");
                                    break;
                                }
                            }
                        }

                        f.set(imm, null);
                    } catch (Throwable e) {
                    }
                }

            }
        }
    }

    /**
     * 获取当前时间，精确到毫秒
     * @return 当前时间
     */
    public static String getCurrentDateMills() {
        // A new SimpleDateFormat is built per call instead of being shared, because
        // SimpleDateFormat instances keep mutable state while formatting.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS");
        return df.format(new Date());
    }

    /**
     * 判断是否连续快速点击
     * @param clazz 为了区分不同的需要统计的不同的点击
     * @return 返回是否连续快速点击
     */
    public static boolean isFastDoubleClick(Class clazz) {
        long time = System.currentTimeMillis();
        long timeD = time - getLastClickTime(clazz);
        // A click counts as fast only when it comes 1 to 499 ms after the last accepted click for
        // the same class. A fast click does not update the stored time, so rapid taps are measured
        // from the first accepted one: accepted at t, a tap at t+300 returns true, a tap at t+600
        // returns false and becomes the new reference. A difference of 0 or less is treated as not
        // fast.
        if (0L < timeD && timeD < 500L) {
            return true;
        } else {
            setLastClickTime(clazz, time);
            return false;
        }
    }

    /**
     * Returns 0 when the class has no recorded click, which makes the first difference equal to
     * the whole epoch time, so the first click is accepted.
     */
    private static long getLastClickTime(Class clazz) {
        Long lastClickTime = sLastClickTimeMap.get(clazz);
        return lastClickTime == null ? 0L : lastClickTime.longValue();
    }

    private static void setLastClickTime(Class clazz, long lastClickTime) {
        sLastClickTimeMap.put(clazz, Long.valueOf(lastClickTime));
    }

    public static float getDensity() {
        return Utils.getResources().getDisplayMetrics().density;
    }

    public static int getScreenWidth() {
        return Utils.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return Utils.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Adding 0.5 before the int cast rounds positive results to the nearest integer: density 2.75
     * and 10dp give 27.5+0.5=28. Negative values truncate toward zero instead, so -3dp at 2.75
     * gives -8.25+0.5=-7.75, cast to -7.
     */
    public static int dip2px(float dpValue) {
        return (int)(Utils.getResources().getDisplayMetrics().density * dpValue + 0.5F);
    }

    /**
     * Same rounding with a caller-supplied density, without the Resources lookup through Utils.
     */
    public static int dip2px(float density, float dpValue) {
        return (int)(dpValue * density + 0.5F);
    }

    /**
     * Divides by density and rounds the same way: 28px at density 2.75 gives about 10.18+0.5, cast
     * to 10.
     */
    public static int px2dip(float pxValue) {
        return (int)(pxValue / Utils.getResources().getDisplayMetrics().density + 0.5F);
    }

    public static int px2dip(float density, float pxValue) {
        return (int)(pxValue / density + 0.5F);
    }

    /**
     * 创建使用默认Locale、输出到指定缓冲区的Formatter
     */
    private static Formatter extracted(StringBuffer buffer) {
        // A fresh Formatter per call, unlike the shared FORMATTER, so string2Time keeps no state
        // between calls.
        return new Formatter(buffer, Locale.getDefault());
    }

    public static String string2Time(long time) {
        StringBuffer timeBuffer = new StringBuffer();
        // time is a count of seconds: 3725 gives 5 seconds, then 62 minutes, which splits into 2
        // minutes and 1 hour, printed as 1:02:05. Under an hour only minutes and seconds print, so
        // 125 gives 02:05. Hours are neither zero-padded nor wrapped at 24.
        long seconds = time % 60L;
        time /= 60L;
        long minutes = time % 60L;
        long hours = time / 60L;
        return hours > 0L ? extracted(timeBuffer).format("%d:%02d:%02d", hours, minutes, seconds).toString() : extracted(timeBuffer).format("%02d:%02d", minutes, seconds).toString();
    }

    /**
     * 获取设备ID，返回String类型的DeviceId,如果失败，则返回空字符串
     * @return DeviceId, 若异常，返回空字符串
     */
    public static String getDeviceId() {
        String deviceId = "";

        try {
            // If the lookup throws, the empty string stays; a null returned by the settings
            // provider is passed on unchanged.
            deviceId = Settings.System.getString(UtilsConfig.getAppContext().getContentResolver(), Settings.System.ANDROID_ID);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return deviceId;
    }

    /**
     * 获取设备机型
     * @return 设备机型
     */
    public static String getDeviceModel() {
        return Build.MODEL;
    }

    /**
     * 获取应用版本名称，返回版本号，如果失败则返回"0"
     * @param context 上下文
     * @return 应用程序版本名称, 若异常，返回"0"
     */
    public static String getAppVersionName(Context context) {
        String version = "0";
        try {
            // Looks up the application context's own package; if the lookup throws, "0" is
            // returned, and a package without a versionName returns null.
            Context appContext = UtilsConfig.getAppContext();
            version = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0).versionName;
        } catch (Exception e) {
        }
        return version;
    }

    /**
     * 获取M以下版本设备的mac地址
     * @return 当前WiFi连接信息中的mac地址，若失败返回空字符串
     */
    public static String getLowerMarshmallowDeviceMacAddr() {
        String tryMacAddr = "";
        try {
            // Before Android 6 the MAC comes from the current Wi-Fi connection info; any failure,
            // including a null WifiManager, is logged and leaves the empty string.
            WifiManager wifi = (WifiManager)UtilsConfig.getAppContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi.getConnectionInfo();
            if (info != null) {
                tryMacAddr = info.getMacAddress();
            }
        } catch (Throwable e) {
            Log.e("AppUtils", e.getMessage());
        }
        return tryMacAddr;
    }


    /**
     * 获取设备的mac地址，M及以上版本通过网络接口读取
     * @return 设备Mac地址
     */
    public static String getDeviceMacAddr() {
        String mac = "";
        // On Android 6 and later the hardware address of the Wi-Fi interface named by getWlanName
        // is read and formatted; if no such interface exists the result stays empty. Earlier
        // versions use the WifiInfo route instead.
        if (AndroidUtils.hasMarshmallow()) {
            String wlan = getWlanName();
            try {
                NetworkInterface is = NetworkInterface.getByName(wlan);
                if (is != null) {
                    // A null hardware address throws on bytes.length, ends in the catch and leaves
                    // the empty string.
                    byte[] bytes = is.getHardwareAddress();
                    StringBuffer buf = new StringBuffer();
                    int j = 0;

                    for(int length = bytes.length; j < length; ++j) {
                        // & 255 turns the signed byte into 0–255 so a negative byte does not print
                        // as ffffffxx; a one-digit result gets a leading zero. Bytes 0x0A and 0xFF
                        // therefore become "0A:FF" after the upper-casing below.
                        String tmp = Integer.toHexString(bytes[j] & 255);
                        if (tmp.length() == 1) {
                            tmp = "0" + tmp;
                        }

                        buf.append(tmp);
                        if (j != length - 1) {
                            buf.append(":");
                        }
                    }

                    mac = buf.toString().toUpperCase();
                }
            } catch (Throwable e) {
                Log.e("AppUtils", "Marshmallow Wlan error: " + e.toString());
            }
        } else {
            mac = getLowerMarshmallowDeviceMacAddr();
        }

        return mac;
    }

    /**
     * Asks the hidden SystemProperties.get for the wifi.interface property with wlan0 as default,
     * and returns wlan0 on any reflection failure. synchronized covers the one-time caching of
     * getWlanMethod so concurrent callers see one lookup.
     */
    private static synchronized String getWlanName() {
        String wlan = "wlan0";

        try {
            if (getWlanMethod == null) {
                getWlanMethod = Class.forName("android.os.SystemProperties").getMethod("get", String.class, String.class);
            }

            wlan = (String)getWlanMethod.invoke(null, "wifi.interface", "wlan0");
        } catch (Throwable e) {
            Log.e("AppUtils", "Platform error: " + e.toString());
        }

        return wlan;
    }

    public static long getTime() {
        return (new Date()).getTime();
    }

    /**
     * 获取APP版本
     * @param packageName 应用包名
     * @return app版本
     */
    public static int getAppVersionCode(String packageName) {
        int version = 0;

        try {
            Context context = UtilsConfig.getAppContext();
            // Works for any installed package; 0 is returned when the package is not installed or
            // the lookup fails, which cannot be told apart from a real versionCode of 0.
            version = context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
        } catch (Exception e) {
        }

        return version;
    }

    /**
     * 获取网络类型
     *
     * @return 网络类型
     */
    public static int getNetWorkType() {
        // Stays TYPE_NONE (0) when AppNetworkUtils reports no network info.
        int type = 0;
        NetworkInfo info = AppNetworkUtils.getNetworkInfo();
        if (info != null) {
            switch (info.getType()) {
                case ConnectivityManager.TYPE_MOBILE:
                    // Mobile networks start as TYPE_CMNET and become TYPE_CMWAP only when extra
                    // info is present and, lower-cased, differs from cmnet; a null extra info
                    // keeps TYPE_CMNET.
                    type = TYPE_CMNET;
                    if (info.getExtraInfo() != null && !"cmnet".equals(info.getExtraInfo().toLowerCase())) {
                        type = TYPE_CMWAP;
                    }
                    break;
                case ConnectivityManager.TYPE_WIFI:
                    type = TYPE_WIFI;
                    break;
                default:
                    type = TYPE_OTHER;
                    break;
            }
        }

        return type;
    }

    /**
     *
     * @param str 要查找的字符串
     * @param tag 标签
     * @return -1表示未找到，其它匹配的起始的角标
     */
    public static int getStartIndex(String str, String tag) {
        // Returns the index of the first occurrence or -1; an empty tag is contained in any string
        // and gives 0. A null str or tag throws.
        if (str.contains(tag)) {
            return str.indexOf(tag);
        }
        return -1;
    }


    /**
     *
     * @param startIndex 开始匹配的角标，需要大于等于0
     * @param tag  匹配的字符串
     * @return -1表示match未找到或者开始匹配起始角标不正确，等于或者大于0则是标示匹配的字符串的结尾角标
     */
    public static int getEndIndex(int startIndex, String tag) {
        // Only adds the tag length to the start and never looks at the searched string: start 3
        // and tag "ab" give 5, the index just past the match. A -1 from getStartIndex passes
        // through here as -1.
        if (startIndex < 0 || TextUtils.isEmpty(tag)) {
            return -1;
        }
        return startIndex + tag.length();
    }


    /**
     * 将指定的日期按照指定的格式转成字符串
     *
     * @param dateConver
     *            要转换成字符串的日期
     * @param format
     *            转换的格式，例如“yyyy-MM-dd HH:mm:ss”
     */
    public static String dataFormat(Date dateConver, String format) {
        // A null date gives an empty string; the pattern is not checked here, so an invalid
        // pattern makes the SimpleDateFormat constructor throw IllegalArgumentException.
        if (dateConver == null) {
            return "";
        }
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        return sdf.format(dateConver);
    }

    /**
     * 将指定的日期转成字符串
     *
     * @param dateConver
     *            要转换成字符串的日期
     * @return 日期字符串，格式为："yyyy-MM-dd HH:mm:ss"
     */
    public static String dataFormat(Date dateConver) {
        return dataFormat(dateConver, "yyyy-MM-dd HH:mm:ss");
    }

    public static String getLongTimeStr() {
        // Current time as month-day plus time with milliseconds, without the year.
        return dataFormat(new Date(), "MM-dd HH:mm:ss.SSS");
    }

    /**
     * 判断str是否为网络uri
     * @param str 字符串
     * @return 是否为网络uri
     */
    public static boolean isHttpUrl(String str) {
        boolean isHttpUrl = false;
        try {
            if (startWithHttp(str)) {
                URI.create(str);
                isHttpUrl = true;
            }
        } catch (Exception e) {
            isHttpUrl = false;
        }
        return isHttpUrl;
    }

    /**
     * 判断str是否应用间uri跳转
     */
    public static boolean isUri(String str) {
        boolean isUri = false;
        try {
            // Uri.parse does not validate, so this is true whenever a scheme can be read, as in
            // "mailto:x"; a string without a scheme part gives false.
            Uri uri = Uri.parse(str);
            if (!TextUtils.isEmpty(uri.getScheme())) {
                isUri = true;
            }
        } catch (Exception e) {
            isUri = false;
        }

        return isUri;
    }

    /**
     * 判断字符串是否以http://或https://开头
     */
    public static boolean startWithHttp (String str){
        return str != null && (str.startsWith("http://") || str.startsWith("https://"));
    }

    /**
     * 判断app是否已经安装
     * @param packageName 应用包名
     * @return -1: 无效包名或异常，0: app未安装， 其它: app versionCode
     */
    public static int isAppInstall(String packageName) {
        // -1 for an empty name or an unexpected error, 0 when the package manager reports the name
        // as unknown, otherwise the package's versionCode; a package whose versionCode is 0 also
        // yields 0.
        int result = -1;
        if (!TextUtils.isEmpty(packageName)) {
            try {
                PackageInfo info = UtilsConfig.getAppContext().getPackageManager().getPackageInfo(packageName, PackageManager.GET_META_DATA);
                if (info != null) {
                    result = info.versionCode;
                }
            } catch (PackageManager.NameNotFoundException e) {
                result = 0;
            } catch (Exception e) {
            }
        }
        return result;
    }
    public static String isAppInstallForName(String packageName){
        // Same lookup returning versionName; unknown packages and errors both leave the empty
        // string, while a package without a versionName returns null.
        String result = "";
        if (!TextUtils.isEmpty(packageName)) {
            try {
                PackageInfo info = UtilsConfig.getAppContext().getPackageManager().getPackageInfo(packageName, PackageManager.GET_META_DATA);
                if (info != null) {
                    result = info.versionName;
                }
            } catch (PackageManager.NameNotFoundException e) {

            } catch (Exception e) {
            }
        }
        return result;
    }
    /**
     * 获取安装器版本
     * @return 安装器版本
     */
    public static String getPackageInstallerVer(){
        String result = null;
        String brand=Build.BRAND;
        // Brand-specific installer packages are checked first using the lower-cased Build.BRAND;
        // if a brand contains both substrings, the second lookup overwrites the first.
        if (!Utils.isEmpty(brand)) {
            String str = brand.toLowerCase();
            if (str.contains("samsung")) {
                result = isAppInstallForName("com.samsung.android.packageinstaller");
            }
            if (str.contains("xiaomi")) {
                result = isAppInstallForName("com.miui.packageinstaller");
            }
        }
        // Falls back to the stock installer package when no brand matched or the matched package
        // gave an empty or null name; if that is missing too, the empty string from
        // isAppInstallForName is returned.
        if (Utils.isEmpty(result)) {
            result = isAppInstallForName("com.android.packageinstaller");
        }
        return result;
    }

    /**
     * 启动app
     * @param context 应用程序上下文
     * @param packageName 应用包名
     * @return 0时启动成功，否则启动失败
     */
    public static int launchAPP(Context context, String packageName) {
        int result = -1;

        try {
            PackageManager packageManager = context.getPackageManager();
            // When the package has no launch activity this intent is null, addFlags throws, and
            // the catch leaves -1. FLAG_ACTIVITY_NEW_TASK lets a non-activity context start the
            // activity.
            Intent intent = packageManager.getLaunchIntentForPackage(packageName);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            result = 0;
        } catch (Exception e) {
        }

        return result;
    }

    /**
     * 获取app版本号
     *
     * @return 版本号，格式为x.y.z
     */
    public static String getAppVersion() {
        String version = getAppVersionName();
        if (!TextUtils.isEmpty(version)) {
            // Trims a four-part version name to its first three parts, e.g. 5.2.1.1234 becomes
            // 5.2.1; names with any other number of parts pass unchanged, and a null or empty name
            // becomes 4.0.0.
            String[] array = version.split("\\.");
            if (array.length == 4) {
                version = version.substring(0, version.lastIndexOf('.'));
            }
        } else {
            version = "4.0.0";
        }

        return version;
    }

    /**
     * 获取app版本号
     *
     * @return 版本号
     */
    public static int getAppVersionCode() {
        return UtilsConfig.getVersionCode();
    }

    public static synchronized String getAppVersionName() {
        return UtilsConfig.getVersionName();
    }

    /**
     * 安装指定路径的应用
     * @param path 应用的路径
     */
    public static void installApk(String path) {
        if (!TextUtils.isEmpty(path)) {
            File apkfile = new File(path);
            // Does nothing for an empty path, a missing file or an unset app context; any failure
            // after these checks is swallowed.
            if (apkfile.exists() && UtilsConfig.getAppContext() != null) {
                try {
                    // Opens read and execute permission on the file and each of its parent
                    // directories, so another process can reach the file through a file URI.
                    openFilePermission(apkfile);
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    Uri uri = Uri.fromFile(apkfile);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        // From Android 7 a file URI handed to another app throws.
                        uri = FileProvider.getUriForFile(UtilsConfig.getAppContext(), UtilsConfig.getAppContext().getPackageName() + ".fileprovider", apkfile);
                        // Grants the receiving installer temporary read access to the content URI;
                        // getUriForFile throws when no FileProvider with the authority
                        // <package>.fileprovider is configured, and the catch then skips the
                        // install without any signal.
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    }
                    intent.setDataAndType(uri, "application/vnd.android.package-archive");
                    UtilsConfig.getAppContext().startActivity(intent);
                } catch (Throwable e) {
                }

            }
        }
    }

    /**
     * Walks from the file up to the root: readable and executable for all users, writable only by
     * the owner (ownerOnly true). The boolean results are ignored, so files and directories this
     * process cannot change stay as they are.
     */
    public static void openFilePermission(File file) {
        if (file != null) {
            file.setReadable(true, false);
            file.setExecutable(true, false);
            file.setWritable(true, true);
            while(file.getParentFile() != null) {
                file = file.getParentFile();
                file.setReadable(true, false);
                file.setExecutable(true, false);
                file.setWritable(true, true);
            }

        }
    }

    /**
     * 获取时间的描述, 格式为小时、分钟、秒
     * @param times 时间
     * @return 时间的描述
     */
    public static String getTimeToDescExactly(long times) {
        // times is a count of seconds. With an hour part all three units print; without one,
        // minutes and seconds print when both are nonzero, minutes alone when seconds are 0, and
        // seconds alone otherwise. Examples: 3725 gives 1 hour, " 2" minutes, " 5" seconds; 3600
        // gives 1 hour " 0" minutes " 0" seconds; 120 gives " 2" minutes; 0 gives " 0" seconds.
        long second = times % 60L;
        times /= 60L;
        long minute = times % 60L;
        long hour = times / 60L;
        // Clears the shared buffer first; otherwise the formatter would append to the previous
        // result and toString would return both.
        FORMAT_BUILDER.setLength(0);
        return hour > 0L ? FORMATTER.format("%d小时%2d分钟%2d秒", hour, minute, second).toString() : (minute > 0L && second > 0L ? FORMATTER.format("%2d分钟%2d秒", minute, second).toString() : (minute > 0L ? FORMATTER.format("%2d分钟", minute).toString() : FORMATTER.format("%2d秒", second).toString()));
    }
    public static String changeTimeToDescExactly(long second) {
        // Reduces to a single unit rounded down: under 60 seconds, under 3600 whole minutes,
        // otherwise whole hours; 3599 gives 59 minutes and 7199 gives 1 hour.
        if (second < 60L) {
            return second + "秒";
        } else {
            return second < 3600L ? second / 60L + "分钟" : second / 3600L + "小时";
        }
    }
    public static String changeTimeToDesc(long timeStamp) {
        // timeStamp is in seconds; the current time is cut to whole seconds so costTime compares
        // like with like.
        long curTime = System.currentTimeMillis() / 1000L;
        Calendar curCalendar = Calendar.getInstance();
        curCalendar.setTimeInMillis(curTime * 1000L);
        Calendar timeCalendar = Calendar.getInstance();
        Date date = new Date(timeStamp * 1000L);
        timeCalendar.setTimeInMillis(timeStamp * 1000L);
        int curDay = curCalendar.get(Calendar.DAY_OF_YEAR);
        int timeDay = timeCalendar.get(Calendar.DAY_OF_YEAR);
        int diffYear = curCalendar.get(Calendar.YEAR) - timeCalendar.get(Calendar.YEAR);
        int Nday = curDay - timeDay;
        long costTime = curTime - timeStamp;
        // Checks run in order: an earlier calendar year prints the full date; under 60 s just now;
        // under an hour N minutes ago; a day or more uses the calendar-day difference (1
        // yesterday, 2 the day before, 3–7 N days ago, else month and day); 12–24 hours says
        // yesterday if the date changed, otherwise N hours ago. So 18 hours across midnight reads
        // as yesterday, while 5 hours across midnight reads as 5 hours ago. A future stamp gives a
        // negative cost and reads as just now.
        return diffYear > 0 ? (new SimpleDateFormat("yyyy年M月d日")).format(date) : (costTime < 60L ? "刚刚" : (costTime < 3600L ? costTime / 60L + "分钟前" : (costTime >= 86400L ? (Nday == 1 ? "昨天" : (Nday == 2 ? "前天" : (Nday >= 3 && Nday < 8 ? Nday + "天前" : (new SimpleDateFormat("M月d日")).format(date)))) : (costTime >= 43200L && Nday > 0 ? "昨天" : costTime / 3600L + "小时前"))));
    }

    /**
     * 将首次时间戳转化为需要显示的模糊时间描述
     * @param time 时间戳
     * @return 模糊时间的描述
     */
    public static String changeTimeToDescRoughly(long time) {
        Calendar nowCalendar = Calendar.getInstance();
        Date now = new Date();
        nowCalendar.setTime(now);
        Calendar timeCalendar = Calendar.getInstance();
        Date date = new Date(time * 1000L);
        timeCalendar.setTime(date);
        // Compares calendar fields only, not elapsed time: a different year prints the full date,
        // otherwise the day-of-year difference picks today, yesterday, the day before, or month
        // and day.
        if (nowCalendar.get(Calendar.YEAR) != timeCalendar.get(Calendar.YEAR)) {
            return (new SimpleDateFormat("yyyy年M月d日")).format(date);
        } else {
            int count = nowCalendar.get(Calendar.DAY_OF_YEAR) - timeCalendar.get(Calendar.DAY_OF_YEAR);
            // A later date in the same year gives a negative count and also falls to month and
            // day; the yesterday and day-before strings end with a space, the today string does
            // not.
            return count == 0 ? "今天" : (count == 1 ? "昨天 " : (count == 2 ? "前天 " : (new SimpleDateFormat("M月d日")).format(date)));
        }

    }

    /**
     * 获取当前dimension资源的值
     * @param array 索引
     * @param defaultValue 默认值
     * @return 获取到的值
     */
    public static int getCurrentDimensionPixelSize(int[] array, int defaultValue) {
        // Reads the attribute at index 0 of the array.
        return getCurrentDimensionPixelSize(array, 0, defaultValue);
    }

    /**
     * 获取当前dimension资源的值
     * @param array 索引
     * @param index 索引的下标
     * @param defaultValue 默认值
     * @return 获取到的值
     */
    public static int getCurrentDimensionPixelSize(int[] array, int index, int defaultValue) {
        // Resolves the attribute at index within array against ThemeInflater's current theme;
        // defaultValue is kept when the array or theme is null or the attribute is not set, and
        // the TypedArray is recycled after the single read.
        if (array != null && ThemeInflater.getCurrentTheme() != null) {
            TypedArray typedArray = ThemeInflater.getCurrentTheme().obtainStyledAttributes(array);
            if (typedArray != null) {
                defaultValue = typedArray.getDimensionPixelSize(index, defaultValue);
                typedArray.recycle();
            }
        }

        return defaultValue;
    }

    /**
     * 获取状态栏高度
     * @param context context
     * @return 状态栏高度，获取失败返回38
     */
    public static int getStatusBarHeight(Context context) {
        // 38 is only the fallback returned when the reflective lookup below fails.
        int defaultResult = 38;
        try {
            // Reads the resource id of status_bar_height from the platform's internal R$dimen
            // class by reflection, then turns it into pixels through the app's resources.
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = Integer.parseInt(field.get(obj).toString());
            defaultResult = Utils.getResources().getDimensionPixelSize(x);
        } catch (Exception e) {
        }

        return defaultResult;
    }

    public static int getPakageSignatureHash() {
        Context context = UtilsConfig.getAppContext();
        int sign = 0;
        try {
            // Sums the hashCode of every signature of the app's own package; int overflow wraps
            // around silently, and the result stays 0 when there are no signatures or the lookup
            // throws.
            android.content.pm.PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            Signature[] signs = packageInfo.signatures;
            if (signs != null && signs.length > 0) {
                for (Signature q : signs) {
                    sign += q.hashCode();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sign;
    }

    /**
     * 切换全屏/非全屏显示
     *
     * @param target 目标Activity
     * @param switchToFullMode 是否切换到全屏
     */
    public static void switchScreenStyle(Activity target, boolean switchToFullMode) {
        if (target == null) {
            return;
        }

        // Multi-window mode forces the non-fullscreen branch even when switchToFullMode is true.
        if (MultiWindowObserver.isInMultiWindowMode(target) || !switchToFullMode) {
            //半屏或小窗显示
            WindowManager.LayoutParams params = target.getWindow().getAttributes();
            // XOR with 0xFFFFFFFF gives the bitwise complement of FLAG_FULLSCREEN, so the AND
            // clears only that bit and keeps every other window flag.
            params.flags &= (WindowManager.LayoutParams.FLAG_FULLSCREEN ^ 0xFFFFFFFF);
            target.getWindow().setAttributes(params);
            target.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

            //oppo机型分屏时设置导航栏颜色
            if (Build.MODEL.toUpperCase().contains("OPPO") && AndroidUtils.hasNougat()) {
                // The outer Nougat check covers isInMultiWindowMode, an API 24 method;
                // setNavigationBarColor needs API 21.
                if (target.isInMultiWindowMode() && AndroidUtils.hasLollipop()) {
                    target.getWindow().setNavigationBarColor(ColorUtils.parseColor("#fafafa"));
                }
            }

            // System bar visibility is only changed through AppUIUtils on API 19 and above, in
            // both branches.
            if (Build.VERSION.SDK_INT >= 19){
                AppUIUtils.showSystemBars(target);
            }
        } else {
            //全屏显示
            target.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            if (Build.VERSION.SDK_INT >= 19){
                AppUIUtils.hideSystemBars(target);
            }
        }



    }


    public static boolean isVerticalRatio(float wh) {
        // True for a nonzero value below 1, such as 0.5625; 0 is reported as not vertical, while
        // negative values count as vertical.
        return wh != 0 && wh < 1;
    }

    public static int getVerticalRatioFlag(float wh) {
        return isVerticalRatio(wh) ? 1 : 0;
    }


    /**
     * 设置剪切板信息
     * @param text 内容
     */
    public static void setClipTxt(CharSequence text){
        setClipText(null,text);
    }
    /**
     * 设置剪切板信息
     * @param label 标签，仅api11以上调用
     * @param text 内容
     */
    public static void setClipText(String label, CharSequence text) {
        // Below API 11 only the older text clipboard exists, which takes no label; from API 11 a
        // ClipData with one text/plain item is set, and the label may be null.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            android.text.ClipboardManager clip = (android.text.ClipboardManager) UtilsConfig.getAppContext().getSystemService(Context.CLIPBOARD_SERVICE);
            clip.setText(text); // 复制
        } else {
            android.content.ClipboardManager clip =
                    (android.content.ClipboardManager) UtilsConfig.getAppContext().getSystemService(Context.CLIPBOARD_SERVICE);

            ClipData clipData = new ClipData(label, new String[]{"text/plain"}, new ClipData.Item(text));
            clip.setPrimaryClip(clipData);
        }
    }

    public static String getStackTraceString() {
        // Depth -1 means no limit, so every frame is included.
        return getStackTraceString(-1);
    }

    /**
     * 判断指定进程是否在运行
     * @param serviceName 进程名称
     * @return 是否在运行
     */
    public static boolean isProcessRunning(String serviceName) {
        boolean retVal = false;
        // A null name, or a null or empty process list, gives false; otherwise the name must equal
        // a running process name exactly.
        if (serviceName == null) {
            retVal = false;
        } else {
            ActivityManager activityManager = (ActivityManager) UtilsConfig.getAppContext().getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> list = activityManager.getRunningAppProcesses();
            if (!Utils.isEmpty(list)) {
                Iterator<ActivityManager.RunningAppProcessInfo> it = list.iterator();
                ActivityManager.RunningAppProcessInfo next = null;

                while(it.hasNext()) {
                    next = it.next();
                    if (serviceName.equals(next.processName)) {
                        retVal = true;
                        break;
                    }
                }
            }
        }

        return retVal;
    }

    public static boolean isAppForeground() {
        ActivityManager manager = (ActivityManager) UtilsConfig.getAppContext().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> apps = manager.getRunningAppProcesses();
        if (!Utils.isEmpty(apps)) {
            Iterator<ActivityManager.RunningAppProcessInfo> iterator = apps.iterator();
            ActivityManager.RunningAppProcessInfo info = null;

            // Loops until a process is found whose name equals this app's package name and whose
            // importance is IMPORTANCE_FOREGROUND; running out of entries returns false. Only the
            // process named exactly after the package counts, so a process such as package:remote
            // is ignored.
            do {
                if (!iterator.hasNext()) {
                    Log.i(TAG, "on user present， app is background");
                    return false;
                }

                info = iterator.next();
            } while(TextUtils.isEmpty(info.processName) || !info.processName.equals(UtilsConfig.getAppContext().getPackageName()) || info.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND);

            Log.i(TAG, "on user present， app is foreground");
            return true;
        } else {
            Log.i(TAG, "on user present， app is background");
            return false;
        }
    }

    /**
     * 读取栈顶的应用
     * @param context 上下文
     * @return 栈顶Activity的类名，失败返回空字符串
     */
    public static String getTopActivity(Context context) {
        try {
            if (context != null){
                ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                String currentPackageName = context.getPackageName();
                if (activityManager != null) {
                    List<ActivityManager.RunningTaskInfo> runningTaskInfoList = activityManager.getRunningTasks(10);
                    // Only the first task is examined; its top activity's class name is returned
                    // when that activity's package starts with this app's package name, otherwise
                    // the empty string. A null topActivity throws and is caught, giving the empty
                    // string too.
                    if (null != runningTaskInfoList && runningTaskInfoList.size() > 0
                            && runningTaskInfoList.get(0).topActivity.getPackageName().startsWith(currentPackageName)) {
                        final String className= runningTaskInfoList.get(0).topActivity.getClassName();
                        return className;
                    }
                }
            }
        } catch (Exception e){
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 是否为小米设备
     */
    public static boolean isXiaoMiDevice() {
        String manufacturer = Build.MANUFACTURER;

        // Exact, case-sensitive comparison of Build.MANUFACTURER with the constant.
        return DIVICE_NAME_XIAOMI.equals(manufacturer);
    }
    /**
     * 调试分发触屏事件的方法
     * @param event 分发的触屏事件
     * @param group 分发事件的ViewGroup
     */
    public static void printTouchEvent(MotionEvent event, ViewGroup group) {
        try {
            // Walks the ViewGroup's hidden linked list of touch targets by reflection and logs
            // each child; when a child is itself a ViewGroup, it follows only that group's first
            // touch target down one chain per level. Only the three reflection exceptions are
            // caught, so runtime exceptions such as a ClassCastException propagate to the caller.
            Class clazz = Class.forName("android.view.ViewGroup");
            Field field = clazz.getDeclaredField("mFirstTouchTarget");
            field.setAccessible(true);
            Object firstTouchTarget = field.get(group);
            Log.e("xxx", "dispatchTouchEvent" + event);
            if (firstTouchTarget != null) {
                clazz = firstTouchTarget.getClass();
                Field childField = clazz.getDeclaredField("child");
                childField.setAccessible(true);
                Field nextField = clazz.getDeclaredField("next");
                childField.setAccessible(true);

                while (firstTouchTarget != null) {
                    View childTarget = (View) childField.get(firstTouchTarget);
                    ViewGroup viewGroup = (ViewGroup) childTarget.getParent();
                    if (childTarget instanceof ViewGroup) {
                        Log.e("xxx", "dispatchTouchEvent to viewGroup:" + childTarget.getId() + ",class:" + childTarget.getClass() + ",parentid:" + viewGroup.getId() + ",parentlclass:" + viewGroup.getClass());
                        Object classObject = field.get(childTarget);

                        while (classObject != null) {
                            View child = (View) childField.get(classObject);
                            ViewGroup childParent = (ViewGroup) child.getParent();
                            Log.e("xxx", "dispatchTouchEvent to children:" + child.toString() + ",class:" + child.getClass() + ",parentid:" + childParent.getId() + ",parentlclass:" + childParent.toString());
                            if (child instanceof ViewGroup) {
                                classObject = field.get(child);
                            } else {
                                classObject = null;
                            }
                        }
                    } else {
                        Log.e("xxx", "dispatchTouchEvent to child:" + childTarget.getId() + ",class:" + childTarget.getClass() + ",parentid:" + viewGroup.getId() + ",parentlclass:" + viewGroup.getClass());
                    }

                    // Moves to the next sibling target; the list ends at null.
                    firstTouchTarget = nextField.get(firstTouchTarget);
                }
            }
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }
    private static List<String> getLauncherList(Context context) {
        // Package names of every activity that answers the home intent; a package with several
        // home activities appears once for each of them.
        List<String> names = new ArrayList();
        PackageManager pm = context.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        List<ResolveInfo> resolveInfoList = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        Iterator it = resolveInfoList.iterator();

        while(it.hasNext()) {
            ResolveInfo r = (ResolveInfo)it.next();
            names.add(r.activityInfo.packageName);
        }

        return names;
    }

    /**
     * 判断是否在桌面
     * @param context 上下文
     * @return 桌面在栈顶、屏幕点亮且未锁屏时返回true
     */
    public static boolean isInLaunch(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runningTaskInfoList = manager.getRunningTasks(1);
        boolean isLauncherTop = false;
        List names = getLauncherList(context);
        // The home screen counts as on top when the package of the first running task's top
        // activity is one of the home packages.
        if (names != null && names.size() > 0 && runningTaskInfoList != null && runningTaskInfoList.size() > 0 && names.contains(runningTaskInfoList.get(0).topActivity.getPackageName())) {
            isLauncherTop = true;
        }

        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // Each condition only holds if the previous one did: the screen must be on, and then the
        // keyguard must not be restricting input.
        boolean isOnScreen = isLauncherTop && pm.isScreenOn();
        KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        boolean isUnScreenLock = isOnScreen && !km.inKeyguardRestrictedInputMode();
        return isUnScreenLock;
    }

    /**
     * 适配平板分屏 toast偏移
     * @return 偏移后的toast位置
     */
    public static Point getToastOffsetInMultiWindow(int x,int y,Activity mActivity){
        if (MultiWindowObserver.isInMultiWindowMode(mActivity) && mActivity != null
                && mActivity.getWindow() != null && mActivity.getWindow().getDecorView() !=null) {
            int offsetX = x;
            int offsetY = y;
            // Right and bottom edges of the decor view, used below as the window's width and
            // height.
            int rw = mActivity.getWindow().getDecorView().getRight();
            int rh = mActivity.getWindow().getDecorView().getBottom();
            int realW = AppUIUtils.getScreenWidth();
            int realH = AppUIUtils.getScreenHeight();
            int[] location = new int[2];
            mActivity.getWindow().getDecorView().getLocationOnScreen(location);
            // With the window at the screen origin and full screen height, x moves left by half
            // the width gap; if it is shorter instead, y grows by the height gap. A full-height
            // window elsewhere moves x right by half the width gap. Example: screen 2000 wide and
            // window 1000 wide gives a gap of 1000, so x moves by 500.
            if (location[0] == 0 && location[1] == 0) {
                if (rh == realH) {
                    offsetX = offsetX - (realW - rw) / 2;
                } else {
                    offsetY = offsetY + realH - rh;
                }
            } else {
                if (rh == realH) {
                    offsetX = offsetX + (realW - rw) / 2;
                }
            }
            return new Point(offsetX,offsetY);
        } else {
            return new Point(x,y);
        }
    }


    /**
     * 将毫秒时长格式化为小时、分钟、秒、毫秒的描述
     * @param duration 时长，单位毫秒
     * @return 时长的描述
     */
    public static String getDurationTime(Long duration) {
        long duration_hour = 0;
        long duration_min = 0;
        long duration_sec = 0;
        // Splits milliseconds into hours, minutes, seconds and milliseconds without padding:
        // 3723004 gives 1 hour 2 minutes 3 seconds 4 ms. A null argument throws on longValue.
        long duration_ms = duration.longValue() % 1000;
        duration_sec = duration.longValue() / 1000;
        if (duration_sec >= 60) {
            duration_min = duration_sec / 60;
            duration_sec = duration_sec % 60;
        }
        if (duration_min >= 60) {
            duration_hour = duration_min / 60;
            duration_min = duration_min % 60;
        }
        return (duration_hour+"") + "小时" + (duration_min+"") + "分钟" + (duration_sec+"") + "秒" + (duration_ms+"") + "毫秒";
    }

    public static IpRet parseIpRet(String result) {
        if (result != null) {
            InputStream inputStream = null;
            IpRet ret = null;
            try {
                // Parses result as UTF-8 XML and takes the text of the first exem element as code
                // and of the first exinfo as location. A parse error or missing exem yields null;
                // if exem is read but exinfo is missing, the exception is caught and the IpRet
                // comes back with code set and location still empty.
                inputStream = new ByteArrayInputStream(result.getBytes("UTF-8"));
                DocumentBuilder domBuilder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
                Document doc = domBuilder.parse(inputStream);
                Element root = doc.getDocumentElement();
                String code = root.getElementsByTagName("exem").item(0).getFirstChild().getNodeValue();
                ret = new IpRet();
                ret.setCode(code);
                ret.setLocation(root.getElementsByTagName("exinfo").item(0).getFirstChild().getNodeValue());
            } catch (Exception e) {
                Log.e("AppUtils", e.toString());
            } finally {
                // The stream is closed in finally whatever the outcome, and a close failure is
                // ignored.
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (Exception e) {}
                }
            }
            return ret;
        }
        return null;
    }

    /**
     * Html转换
     * @param source Html文本
     * @return 转换结果，为空或异常时返回空字符串
     */
    public static CharSequence fromHtml(String source) {
        try {
            // Null or empty source gives an empty string; only StringIndexOutOfBoundsException is
            // caught, so other runtime errors from Html.fromHtml propagate.
            if (!TextUtils.isEmpty(source)) {
                return Html.fromHtml(source);
            }
        } catch (StringIndexOutOfBoundsException e) {

        }

        return "";
    }

    public static IpRet parse61Error(String result) {
        if (result != null) {
            InputStream inputStream = null;
            try {
                // Same XML parse as parseIpRet but keeps only the exem code; any failure returns
                // null rather than a partial result.
                inputStream = new ByteArrayInputStream(result.getBytes("UTF-8"));
                DocumentBuilder domBuilder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
                Document doc = domBuilder.parse(inputStream);
                Element root = doc.getDocumentElement();
                String code = root.getElementsByTagName("exem").item(0).getFirstChild().getNodeValue();
                IpRet ret = new IpRet();
                ret.setCode(code);
                return ret;
            } catch (Exception e) {
                Log.e("AppUtils", e.toString());
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (Exception e) {}
                }
            }
        }
        return null;
    }

    /**
     * 检查是否支持旋转屏幕
     */
    public static boolean canAccelerometerRotation() {

        int canDetectOrientation = 1;
        // Reads the system auto-rotate setting and treats a missing value as 1; only exactly 1
        // returns true.
        canDetectOrientation = Settings.System.getInt(UtilsConfig.getAppContext().getContentResolver(),
                Settings.System.ACCELEROMETER_ROTATION, 1);
        Log.d(TAG, "canAccelerometerRotation:" + canDetectOrientation);
        if (canDetectOrientation == 1) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 获取自定义到指定深度的函数调用堆栈
     * @param depth 栈的深度
     * @return 栈中的信息，每行使用“\n”分割
     */
    public static String getStackTraceString(int depth) {
        // The trace starts at the innermost frames, including getStackTrace itself and this
        // method, so a small depth shows those before any caller.
        StackTraceElement[] stackElements = Thread.currentThread().getStackTrace();
        StringBuilder sb = new StringBuilder();
        // Zero or a negative depth means no limit.
        if (depth <= 0) {
            depth = Integer.MAX_VALUE;
        }

        for (StackTraceElement ste : stackElements) {
            sb.append(ste.toString()).append("\n");
            --depth;
            if (depth <= 0) {
                break;
            }
        }

        return sb.toString();
    }

    /**
     * 调用系统桌面，进入主页
     */
    public static void goDeviceHome() {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        // FLAG_ACTIVITY_NEW_TASK is needed to start an activity from the application context;
        // setFlags replaces any other flags on the intent.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            UtilsConfig.getAppContext().startActivity(intent);
        } catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * 隐藏或显示输入法面板
     */
    public static void hideInputMethod(Activity activity, boolean hide) {
        InputMethodManager inputMethodManager = (InputMethodManager)activity.getSystemService(Activity.INPUT_METHOD_SERVICE);

        // Works on the currently focused view; with no focused view nothing happens.
        // HIDE_NOT_ALWAYS leaves a keyboard shown with SHOW_FORCED open, and SHOW_IMPLICIT is a
        // request the input method may ignore.
        View v = activity.getCurrentFocus();
        if (v == null) {
            return;
        }
        if (hide) {
            inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        else {
            inputMethodManager.showSoftInput(v, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * IP结果
     */
    public static class IpRet {
        String code = "";
        String location = "";

        public IpRet() {
        }

        public String getCode() {
            return this.code;
        }

        public String getLocation() {
            return this.location;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public void setLocation(String location) {
            this.location = location;
        }
    }
}
