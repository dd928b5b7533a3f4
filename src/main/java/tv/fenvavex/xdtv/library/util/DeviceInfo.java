/*
 * Static helpers that read display sizes, system bar heights, package version data, the
 * distribution channel, location and storage figures, and convert dip and sp values to pixels.
 * Screen width and height are read once in the static initializer from the application's
 * resources, so the application from UserSession must be set before this class is first loaded.
 * Other values (real height, status bar height, channel, screen size string, density, display
 * metrics, system version) are cached in static fields on first successful read and reused
 * afterwards. Location is filled in two ways: updateLocation stores a last known fix directly, or
 * it registers the shared listener, which stores the first non-null fix and then unregisters
 * itself.
 */
package tv.fenvavex.xdtv.library.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.util.TypedValue;
import android.view.Display;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import java.io.File;
import java.lang.reflect.Method;
import java.util.List;

import tv.fenvavex.xdtv.library.file.FileUtil;
import tv.fenvavex.xdtv.presentation.UserSession;
import tv.fenvavex.xdtv.presentation.XDApplication;

public final class DeviceInfo {

    /**
     * Cached channel, filled by getChannel and kept once non-empty, including the "-1" fallback.
     */
    private static String channel = null;
    private final static int screenWidth;
    private final static int screenHeight;
    /**
     * Decimal strings of the last stored fix; both stay null until updateLocation or the listener
     * stores one.
     */
    private static String latitude = null, longitude = null;
    /**
     * Holds the manager while an update request may be pending; the listener sets it back to null
     * after unregistering.
     */
    private static LocationManager locationManager = null;
    /**
     * 0 means not yet resolved; getStatusBarHeight keeps retrying the lookup until it gets a
     * positive size.
     */
    private static  int statusBarHeight = 0;
    
    static {
        // Read once at class load, so these final values keep the metrics of that moment and do
        // not follow later rotation.
        DisplayMetrics dm = UserSession.getApplication ().getResources ().getDisplayMetrics ();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;

    }

    /**
     * One-shot listener: the first non-null location is stored, then the listener removes itself
     * and drops the manager so later fixes are not delivered. The other callbacks do nothing.
     */
    private static LocationListener locationListener = new LocationListener () {
        @Override public void onLocationChanged(Location location) {
            if (location != null) {
                latitude = String.valueOf (location.getLatitude ());
                longitude = String.valueOf (location.getLongitude ());
                if (locationManager != null) {
                    locationManager.removeUpdates (this);
                    locationManager = null;
                }
            }
        }

        @Override public void onStatusChanged(String s, int i, Bundle bundle) {

        }

        @Override public void onProviderEnabled(String s) {

        }

        @Override public void onProviderDisabled(String s) {

        }
    };

    public static int getScreenWidth() {
        return screenWidth;
    }

    /**
     * Set by getRealScreenHeight; 0 means not yet measured.
     */
    private static int realHeight = 0;

    /**
     * 获取最优的屏幕高度
     */
    public static int getBestScreenHeight() {
        // Uses the real height once any activity has measured it, else the height captured at
        // class load.
        if (realHeight > 0) {
            return realHeight;
        } else {
            return screenHeight;
        }
    }

    /**
     * 获取实际屏幕高度
     */
    public static int getRealScreenHeight(Activity activity) {

        // The first result is cached, so later calls return it whatever activity is passed.
        if (realHeight > 0) {
            return realHeight;
        }
        // Usable-area metrics, kept as the fallback height if the reflective call fails.
        DisplayMetrics dm = new DisplayMetrics ();
        Display display = activity.getWindowManager ().getDefaultDisplay ();
        display.getMetrics (dm);
        DisplayMetrics realDisplayMetrics = new DisplayMetrics();
        try {
            // getRealMetrics is reached through reflection; if the lookup or call throws, the
            // usable height is cached instead, so either path stores a value.
            Class<?> c = Class.forName ("android.view.Display");
            Method method = c.getMethod ("getRealMetrics", DisplayMetrics.class);
            method.invoke (display, realDisplayMetrics);
            realHeight = realDisplayMetrics.heightPixels;
            return realHeight;
        } catch (Exception e) {
            realHeight = dm.heightPixels;
            return realHeight;
        }

    }


    public static int getScreenHeight() {
        return screenHeight;
    }

    public static int getStatusBarHeight(){
        // The system dimension lookup repeats on each call until it yields a positive size; a
        // device without the resource keeps getting 0.
        if (statusBarHeight<=0){
            Resources resources= UserSession.getApplication().getResources();
            int resourceId=resources.getIdentifier("status_bar_height","dimen","android");
            if (resourceId>0){
                statusBarHeight=ResourceUtils.getDimensionPixelSize (resourceId);
            }
        }

        return statusBarHeight;
    }

    /**
     * 获取底部导航栏高度
     * @param activity 页面对象
     * @return 该页面的底部导航栏高度
     */

    public static int getNavigationBarHeight(Context activity){
        // Not cached; returns the platform's declared size, or 0 if undefined, and the code does
        // not check whether the bar is visible.
        Resources resources=activity.getResources ();
        int resourceId=resources.getIdentifier ("navigation_bar_height", "dimen", "android");
        int height=0;
        if (resourceId>0){
            //获取NavigationBar的高度
            height=resources.getDimensionPixelSize (resourceId);
        }
        return height;
    }


    public static boolean hasNavigationBar(Activity activity) {
        boolean hasMenuKey = false;
        boolean hasBackKey = false;

        // From API 17, hasMenuKey is true when real and usable heights match, so a bar is reported
        // when they differ (1920 real vs 1794 usable gives true). Earlier releases report a bar
        // only when there is neither a permanent menu key nor a back key.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
            Display display = activity.getWindowManager().getDefaultDisplay();
            Point size = new Point();
            Point realSize = new Point();
            display.getSize(size);
            display.getRealSize(realSize);
            hasMenuKey = realSize.y == size.y;
        } else {
            hasMenuKey = ViewConfiguration.get(activity).hasPermanentMenuKey();
            hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
        }

        return !(hasMenuKey || hasBackKey);

    }
    public static String getVersionName() {
        // Stays null if the package lookup fails.
        String versionName = null;
        try {
            PackageInfo info = UserSession.getApplication().getPackageManager()
                    .getPackageInfo(UserSession.getApplication().getPackageName(), 0);
            versionName = info.versionName;
        } catch (PackageManager.NameNotFoundException ex) {

        }

        return versionName;
    }

    public static int getVersionCode() {
        // Falls back to 1 if the package lookup fails.
        int versionCode = 1;

        try {
            PackageInfo info = UserSession.getApplication().getPackageManager()
                    .getPackageInfo(UserSession.getApplication().getPackageName(), 0);
            versionCode = info.versionCode;
        } catch (PackageManager.NameNotFoundException ex) {
            ex.printStackTrace();
        }

        return versionCode;
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * Synchronized so concurrent first callers do not interleave asset reads and writes of the
     * shared field.
     */
    public synchronized static String getChannel() {


        if (!TextUtils.isEmpty (channel)) {
            return channel;
        }

        // 先根据 channel.ini 来获取渠道信息, 最后为 channel
        String str = FileUtil.readAssetText ("channel.ini");
        // For channel.ini content "channel=abc", splitting on "=" gives ["channel", "abc"] and the
        // trimmed "abc" is kept; "a=b=c" keeps only "b"; content without "=" leaves channel unset.
        if (!TextUtils.isEmpty (str) && str.length () > 0) {
            String[] items = str.split ("=");
            if (items.length >= 2) {
                channel = items[1].trim ();
            }
        }

        // The plain channel asset is read only when channel.ini is empty, not when it merely
        // lacked "=".
        if (TextUtils.isEmpty (str)) {
            channel = FileUtil.readAssetText ("channel");
            channel = channel.trim ();
        }

        // "-1" marks an unknown channel; being non-empty, it is cached like any other result so
        // the assets are not read again.
        if (TextUtils.isEmpty (channel))
            channel = "-1";
        return channel;
    }

    public static String getScreenSize() {
        // Built from the class-load dimensions, for example "1080*1920".
        return getScreenWidth () + "*" + getScreenHeight ();
    }

    public static String getDeviceId() {
        return DeviceIdUtil.getImei ();
    }

    public static String getDeviceModel() {
        // Joined with a slash; an empty manufacturer gives "/" followed by the model.
        return getManufacturer () + "/" + getModel ();
    }

    public static String getModel() {
        if (!TextUtils.isEmpty (Build.MODEL)) {
            return Build.MODEL;
        }
        return "xxx";
    }

    public static String getManufacturer() {
        if (!TextUtils.isEmpty (Build.MANUFACTURER)) {
            return Build.MANUFACTURER;
        }
        return "";
    }


    /**
     * 隐藏或显示键盘
     *
     * @param view 当前获取焦点的 View
     * @param show 是否显示键盘
     */
    public static void setSoftInputShown(final View view, final boolean show) {
        // showSoftInput expects the receiving view to have focus, so the view is made focusable
        // and asked for focus first; the hide path goes through the same steps.
        view.setFocusable (true);
        view.setFocusableInTouchMode (true);
        view.requestFocus ();
        InputMethodManager inputMethodManager =
                (InputMethodManager) view.getContext ().getSystemService (Context.INPUT_METHOD_SERVICE);
        if (show) {
            inputMethodManager.showSoftInput (view, 0);
        } else {
            // This path hides the keyboard whether or not it is currently visible.
            inputMethodManager.hideSoftInputFromWindow (view.getWindowToken (), 0);
        }
    }

    /**
     * 强制隐藏输入法
     */
    public static void hideSoftInput(View v) {
        InputMethodManager imm =
                (InputMethodManager) v.getContext ().getSystemService (Context.INPUT_METHOD_SERVICE);
        // Only the view's window token is used, so any view attached to the target window works.
        imm.hideSoftInputFromWindow (v.getWindowToken (), 0);
    }


    /**
     * 设置窗口内全屏
     */
    public static void setFullScreen(Activity activity) {
        // Passing the same flag as value and mask sets FLAG_FULLSCREEN without touching other
        // window flags.
        activity.getWindow ()
                .setFlags (WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);

    }

    /**
     * Lets the page's content reach under a (translucent) bottom navigation bar; the page keeps a
     * spacer of getNavigationBarSize() at its bottom.
     */
    public static void prepareNavigationBar(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            activity.getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
        }
    }

    public static int getNavigationBarSize(Activity activity){
        // One DisplayMetrics object is reused for both reads, so each height is copied into a
        // local before the next call overwrites it. Example: usable 1794 and real 1920 gives 126;
        // if the real height is not larger the result is 0.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        final int realPhoneHeight = displayMetrics.heightPixels;
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(displayMetrics);
        final int realContentHeight = displayMetrics.heightPixels;
        final int navigationBarHeight = realContentHeight > realPhoneHeight ? (realContentHeight - realPhoneHeight) : 0;

        return navigationBarHeight;
    }

    public static int dipToPx(int dipValue) {
        // The cast truncates: 3 dip at density 1.5 gives 4.5, returned as 4.
        DisplayMetrics metrics = ResourceUtils.getResources ().getDisplayMetrics ();
        return (int) TypedValue.applyDimension (TypedValue.COMPLEX_UNIT_DIP,
                dipValue, metrics);
    }

    /**
     * sp转像素
     */
    public static int spToPx(int spValue){
        // Same truncation as dipToPx, but the SP unit also applies the user's font scale.
        DisplayMetrics metrics = ResourceUtils.getResources ().getDisplayMetrics ();
        return (int) TypedValue.applyDimension (TypedValue.COMPLEX_UNIT_SP,
                spValue, metrics);
    }

    public static void updateLocation() {
        // Once a fix is stored this method returns at once, so it never refreshes an existing
        // location.
        if (!TextUtils.isEmpty (latitude) && !TextUtils.isEmpty (longitude)) {
            return;
        }
        // The manager is stored in the shared field even when a later check returns early; only
        // the listener clears it.
        locationManager = (LocationManager) UserSession.getApplication ()
                .getSystemService (Context.LOCATION_SERVICE);
        List<String> list = locationManager.getProviders (true);
        String provider = null;
        // Provider preference is network, then GPS, then passive; with no list or none of these
        // enabled, nothing is requested.
        if (list != null) {
            if (list.contains (LocationManager.NETWORK_PROVIDER)) {
                provider = LocationManager.NETWORK_PROVIDER;
            }
            else if (list.contains (LocationManager.GPS_PROVIDER)) {
                provider = LocationManager.GPS_PROVIDER;
            }
            else if (list.contains (LocationManager.PASSIVE_PROVIDER)) {
                provider = LocationManager.PASSIVE_PROVIDER;
            }
            else {
                return;
            }
        }
        else {
            return;
        }

        // 需同时拥有精确和粗略定位权限
        if (ActivityCompat.checkSelfPermission (UserSession.getApplication (), Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission (
                UserSession.getApplication (), Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        // A cached fix is used directly; otherwise updates are requested with zero minimum time
        // and distance, and the listener keeps the first fix.
        Location location = locationManager.getLastKnownLocation (provider);
        if (location != null) {
            latitude = String.valueOf (location.getLatitude ());
            longitude = String.valueOf (location.getLongitude ());
        }
        else {
            locationManager.requestLocationUpdates (provider, 0, 0, locationListener);
        }

    }

    /**
     * 获取安装日期
     */
    public static long getLastUpdateTime() {
        // 0 is returned if any step throws.
        long time = 0;

        PackageManager packageManager = UserSession.getApplication ().getPackageManager ();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo (
                    UserSession.getApplication ().getPackageName (), 0);

            // API 9 and later read the package's lastUpdateTime; older releases use the
            // modification time of the installed APK file. Both are milliseconds since the epoch.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                time = packageInfo.lastUpdateTime;
            }
            else {
                String packageDir = UserSession.getApplication ().getPackageManager ()
                        .getApplicationInfo (UserSession.getApplication ().getPackageName (), 0)
                        .sourceDir;
                time = new File (packageDir).lastModified ();

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return time;
    }

    /**
     * 计算当前手机屏幕的对角线尺寸(英寸)
     */
    public static double getScreenInches(Context context) {
        // Any exception leaves the result at 0.
        double inches = 0;
        try {
            // The context argument is not used; metrics come from the application's default
            // display.
            DisplayMetrics dm = getDeviceDisplayMetrics (context);

            int x = dm.widthPixels;
            int y = dm.heightPixels;

            // Use the raw or real size of the screen where available:
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                // Between API 14 and 16 the raw size methods are called by reflection; from API 17
                // getRealSize is used instead, so at most one branch applies.
                x = (Integer) Display.class.getMethod ("getRawWidth").invoke (getDisplay ());
                y = (Integer) Display.class.getMethod ("getRawHeight").invoke (getDisplay ());
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                Point realSize = new Point ();
                Display.class.getMethod ("getRealSize", Point.class).invoke (getDisplay (),
                        realSize);
                x = realSize.x;
                y = realSize.y;
            }
            // Diagonal in inches from pixels over dpi per axis: 1080×1920 at 480 dpi gives
            // sqrt(2.25² + 4²) = sqrt(21.0625) ≈ 4.59, rounded to 4.6.
            double screenResolution =
                    Math.sqrt (Math.pow (x / dm.xdpi, 2) + Math.pow (y / dm.ydpi, 2));
            inches = roundDouble (screenResolution, 1);

        } catch (RuntimeException e) {
        } catch (Exception e) {
        }

        return inches;
    }

    /**
     * The context argument is not used.
     */
    public static DisplayMetrics getDeviceDisplayMetrics(Context context) {
        DisplayMetrics dm = new DisplayMetrics ();
        getDisplay ().getMetrics (dm);
        return dm;
    }

    /**
     * 返回Display对象
     */
    @SuppressWarnings("deprecation")
    private static Display getDisplay() {
        // The two literals are equal, so the application window manager's default display is
        // returned.
        if ("store".equals ("store")) {
            return ((WindowManager) UserSession.getApplication ()
                    .getSystemService (Context.WINDOW_SERVICE)).getDefaultDisplay ();
        }
        else {
            return null;
        }
    }

    /**
     * 在小数点后第N位进行四舍五入
     */
    private static double roundDouble(double value, int n) {
        // Negative n is rejected. Example with n = 1: 4.589 × 10 = 45.89, rounded to 46, divided
        // by 10 gives 4.6.
        if (n < 0) throw new IllegalArgumentException ();
        long factor = (long) Math.pow (10, n);
        value = value * factor;
        long tmp = Math.round (value);
        return (double) tmp / factor;
    }

    public static Pair<String, String> getLocation() {
        // Either value may be null until a fix has been stored.
        return new Pair<String, String> (latitude, longitude);
    }

    /**
     * Real height minus the usable height; 1920 real and 1794 usable gives 126, and any exception
     * gives 0.
     */
    public static int getSoftKeyBarHeight(Context context) {
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        try {
            Class<?> c = Class.forName("android.view.Display");
            Method method = c.getMethod("getRealMetrics", DisplayMetrics.class);
            method.invoke(display, dm);

            return dm.heightPixels - display.getHeight();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Null or empty means not yet computed.
     */
    private static String cachedScreenSize = null;

    private static final Object lock = new Object ();

    /**
     * Double-checked locking: the outer check skips the lock once a value exists, the inner one
     * stops two threads computing it. An empty query result counts as missing and is retried on
     * the next call.
     */
    public static String getCachedScreenSize() {
        if (TextUtils.isEmpty (cachedScreenSize)) {
            synchronized (lock) {
                if (TextUtils.isEmpty (cachedScreenSize)) {
                    cachedScreenSize = queryScreenSize ();
                }
            }
        }
        return cachedScreenSize;
    }

    /**
     * Uses the real display size including system bars, unlike getScreenSize, for example
     * "1080*1920"; returns "" when the window manager is missing or a dimension is 0.
     */
    private static String queryScreenSize() {
        Context applicationContext =
                XDApplication.getInstance().getApplicationContext ();

        String result = "";
        WindowManager wm;
        DisplayMetrics dm;
        wm = (WindowManager) applicationContext.getSystemService (Context.WINDOW_SERVICE);
        if (wm == null) return result;
        dm = new DisplayMetrics ();
        wm.getDefaultDisplay ()
                .getRealMetrics (dm);
        if (dm.widthPixels != 0 && dm.heightPixels != 0) {
            result = dm.widthPixels + "*" + dm.heightPixels;
        }
        return result;
    }
    // 获取内部总空间和可用空间
    public static long[] getStorageSizes() {
        File path;
        long blockSize = 0;
        long totalBlocks = 0;
        long availableBlocks = 0;

        // Measures the data partition.
        path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        // Byte counts use long arithmetic: 4096-byte blocks × 1,000,000 available blocks gives
        // 4,096,000,000 bytes.
        blockSize = stat.getBlockSizeLong();
        totalBlocks = stat.getBlockCountLong();
        availableBlocks = stat.getAvailableBlocksLong();
        // Returns available and total byte counts, computed as blocks times block size.
        return new long[]{availableBlocks * blockSize, totalBlocks * blockSize};
    }

    public static boolean hasEnoughStorage() {
        long[] result = getStorageSizes();
        // 500 × 1024 × 1024 = 524,288,000 bytes, which fits in an int; only strictly more free
        // space counts as enough.
        if (result != null && result.length == 2 && result[0] > (500 * 1024 * 1024)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 0 until first read.
     */
    private static float sDensity;

    public static float getDensity() {
        // Cached once positive and not refreshed afterwards, even though getDisplayMetrics2
        // re-reads on rotation.
        if (sDensity <= 0) {
            sDensity = getDisplayMetrics2().density;
        }
        return sDensity;
    }
    private static DisplayMetrics cachedDisplayMetrics = null;
    /**
     * Display rotation at the time the cached metrics were last read.
     */
    private static int orientation;
    public static DisplayMetrics getDisplayMetrics2() {
        int curOrientation = getDisplay().getOrientation();
        // Metrics are re-read when absent or when the rotation differs from the last read, so
        // width and height follow rotation.
        if (cachedDisplayMetrics == null || curOrientation != orientation) {
            orientation = curOrientation;
            cachedDisplayMetrics = new DisplayMetrics();
            getDisplay().getMetrics(cachedDisplayMetrics);
        }
        return cachedDisplayMetrics;
    }
    private static String cachedSystemVersion = null;

    public static String getCachedSystemVersion() {
        // Read once and reused.
        if (cachedSystemVersion == null) {
            cachedSystemVersion = Build.VERSION.RELEASE;
        }
        return cachedSystemVersion;
    }

}
