/*
 * Static helpers for Android app code: null-safe checks and defaults, number and time formatting,
 * small collection tools built on the nested Visitor, Function and Filter interfaces, bitmap
 * downsampling, and audio, package and thread queries. Most context-dependent helpers reach the
 * app through UtilsConfig.getAppContext(), and resource lookups go through getResources(), which
 * on a background thread waits until resources are available. Shared state is limited to three
 * static members: the CHINESE_UNICODE_BLOCKS set filled once by the static initializer, the
 * domainIpMap lookup cache guarded by its own lock, and the unsynchronized playedVoiceSet.
 */
package com.tencent.qqlive.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.util.ArrayMap;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;

import java.lang.ref.WeakReference;
import java.net.InetAddress;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.Formatter;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class Utils {
    private static final String TAG = "Utils";

    /** 全角半角之间的转换 */
    private static final int SBC_CASE_CHAR_START = 0xFF00;
    /**
     * Both bounds are exclusive in toDBC, so only 0xFF01 through 0xFF5E are shifted; 0xFF00 and
     * 0xFF5F stay unchanged.
     */
    private static final int SBC_CASE_CHAR_END = 0xFF5F;
    private static final int SBC_CASE_SPACE = 0x3000;
    private static final int DBC_CASE_SPACE = 0x0020;
    /**
     * Works out to 0xFEE0, the fixed distance between each full-width form and its ASCII
     * counterpart.
     */
    private static final int SBC_TO_DBC_DIFFERENCE = SBC_CASE_CHAR_START - DBC_CASE_SPACE;  // 相差值

    /** 判断是否为unicode中文的集合 */
    private static final ArrayMap<Character.UnicodeBlock, Object> CHINESE_UNICODE_BLOCKS = new ArrayMap<Character.UnicodeBlock, Object>(10);

    static {
        // The map is used only as a set: values are null and only containsKey is queried. It
        // covers punctuation and full-width blocks as well as ideographs.
        CHINESE_UNICODE_BLOCKS.put(Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS, null);
        CHINESE_UNICODE_BLOCKS.put(Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS, null);
        CHINESE_UNICODE_BLOCKS.put(Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A, null);
        CHINESE_UNICODE_BLOCKS.put(Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_B, null);
        CHINESE_UNICODE_BLOCKS.put(Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION, null);
        CHINESE_UNICODE_BLOCKS.put(Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS, null);
        CHINESE_UNICODE_BLOCKS.put(Character.UnicodeBlock.GENERAL_PUNCTUATION, null);
    }

    public static boolean isEmpty(String s) {
        return BaseUtils.isEmpty(s);
    }

    public static boolean isEmpty(Collection<? extends Object> c) {
        return BaseUtils.isEmpty(c);
    }

    @SuppressWarnings("rawtypes")
    public static boolean isEmpty(Map<? extends Object, ? extends Object> c) {
        return BaseUtils.isEmpty(c);
    }

    public static boolean isEmpty(byte[] buf) {
        // A null array and a zero-length array both count as empty.
        return buf == null || buf.length <= 0;
    }

    public static boolean isEmpty(String[] s) {
        return BaseUtils.isEmpty(s);
    }

    public static boolean isEmpty(SparseArray c) {
        return c == null || c.size() <= 0;
    }

    public static boolean isEmpty(ListenerMgr<?> mgr) {
        return mgr == null || mgr.size() == 0;
    }

    @SuppressWarnings("rawtypes")
    public static int size(Collection<? extends Object> c) {
        // Treats null as size 0, which lets get() and the isEmpty checks accept null collections.
        return c == null ? 0 : c.size();
    }

    public static <E> E get(List<E> list, int index) {
        // Returns null for a null list, a negative index or an index at or past the end. It also
        // returns null when the stored element is itself null, so callers cannot tell these cases
        // apart.
        return index < 0 || size(list) <= index ? null : list.get(index);
    }

    /**
     * view是否被挂载到window上
     *
     */
    public static boolean isAttachedToWindow(View view) {
        // A null view always counts as detached.
        if (view != null) {
            if (AndroidUtils.hasKitKat()) {
                return view.isAttachedToWindow();
            } else {
                // Before KitKat there is no public API, so the private mAttachInfo field is read
                // through ReflectUtil; a non-null value is taken to mean the view is attached.
                Object obj = ReflectUtil.getField(View.class, "mAttachInfo", view);
                return obj == null ? false : true;
            }
        } else {
            return false;
        }
    }

    /**
     * 不会崩溃的notifyDataSetChanged
     */
    public static boolean notifyDataSetChanged(View listView, BaseAdapter adapter) {
        // The adapter is notified only when both arguments are present and the list view is
        // attached; the return value tells the caller whether the notification happened.
        if (listView != null && adapter != null && isAttachedToWindow(listView)) {
            adapter.notifyDataSetChanged();
            return true;
        } else {
            return false;
        }
    }

    /**
     * 如果数值对象有效，返回数值对象中的值，否则，返回默认值
     *
     * @param i  数值对象
     * @param def  默认值
     * @return 默认值或整数值
     */
    public static int nullAs(Integer i, int def) {
        return BaseUtils.nullAs(i, def);
    }

    /**
     * 如果数值对象有效，返回数值对象中的值，否则，返回默认值
     *
     * @param i  数值对象
     * @param def  默认值
     * @return 默认值或整数值
     */
    public static long nullAs(Long i, long def) {
        return BaseUtils.nullAs(i, def);
    }

    /**
     * 如果BOOL对象有效，返回数值对象中的值，否则，返回默认值
     *
     * @param b  BOOL对象
     * @param def  默认值
     * @return 默认值或Boolean值
     */
    public static boolean nullAs(Boolean b, boolean def) {
        return BaseUtils.nullAs(b, def);
    }

    /**
     * 如果字符串对象有效，返回字符串对象中的值，否则，返回默认字符串
     *
     * @param str  字符串对象
     * @param def  默认值
     * @return 默认值或字符串值
     */
    public static String nullAs(String str, String def) {
        return BaseUtils.nullAs(str, def);
    }

    /**
     * 如果字符串为空，返回默认字符串
     *
     * @param str  字符串对象
     * @param def  默认值
     * @return 默认值或字符串值
     */
    public static String emptyAs(String str, String def) {
        return BaseUtils.emptyAs(str, def);
    }

    /**
     * 如果数值对象无效，返回数值零
     *
     * @param i  数值对象
     * @return 零或整数值
     */
    public static int nullAsNil(Integer i) {
        // Unboxes the value when present, so a stored 0 and a null input both yield 0.
        return i == null ? 0 : i;
    }

    /**
     * 如果数值对象无效，返回数值零
     *
     * @param i  数值对象
     * @return 零或整数值
     */
    public static long nullAsNil(Long i) {
        return i == null ? 0 : i;
    }

    /**
     * 如果字符串对象无效，返回空串
     *
     * @param i  字符串对象
     * @return 空串或字符串值
     */
    public static String nullAsNil(String i) {
        return i == null ? "" : i;
    }

    /**
     * 安全的将字符串转换成整型数
     *
     * @param value 被转换的字符串
     * @return 整型数值，如果字符串不能转换为整型，则返回0
     */
    public static int optInt(String value) {
        // Shorthand for optInt(value, 0), so a failed parse and a real "0" give the same result.
        return optInt(value, 0);
    }

    /**
     * 安全的将字符串转换成整型数
     *
     * @param value 被转换的字符串
     * @param defaultValue 如果转换失败时，返回的默认值
     * @return 整型数值，如果字符串不能转换为整型，则返回默认值
     */
    public static int optInt(String value, int defaultValue) {
        return BaseUtils.optInt(value, defaultValue);
    }

    /**
     * 安全的将字符串转换成long整型数
     *
     * @param value 被转换的字符串
     * @param defaultValue 如果转换失败时，返回的默认值
     * @return 长整型数值，如果字符串不能转换为整型，则返回默认值
     */
    public static long optLong(String value, long defaultValue) {
        return BaseUtils.optLong(value, defaultValue);
    }

    /**
     * 将一个整型的描述时间的数值（秒数）转换成描述时间的字符串
     */
    public static String time2String(long time) {
        // Zero seconds gives an empty string rather than "00:00".
        if (time == 0) {
            return "";
        } else {
            StringBuffer sb = new StringBuffer();
            // The input is in seconds; 3725 splits into 1 hour, 2 minutes and 5 seconds and prints
            // as "1:02:05", while 125 has no hour part and prints as "02:05".
            long seconds = time % 60;
            long minutes = (time / 60) % 60;
            long hours = (time / 3600);
            if (hours > 0) {
                // A new StringBuffer is created on each call, so the returned text holds only this
                // one formatted value.
                Formatter formatter = extracted(sb);
                return formatter.format("%d:%02d:%02d", hours, minutes, seconds).toString();
            } else {
                Formatter formatter = extracted(sb);
                return formatter.format("%02d:%02d", minutes, seconds).toString();
            }
        }
    }

    /**
     * 创建一个格式化生成器
     *
     */
    public static Formatter extracted(StringBuffer sb) {
        // The Formatter appends into the caller's buffer using the default locale, so its
        // toString() returns everything the buffer holds.
        return new Formatter(sb, Locale.getDefault());
    }

    /**
     * 将数字转换成每千个加逗号的字符串，例如：1,234,423,212
     *
     */
    public static String intToSpecialString(int number) {
        String numberString = number + "";
        final int length = numberString.length();
        if (length > 0) {
            // Number of commas is (digit count - 1) / 3; a minus sign is not counted as a digit.
            // For 1234567, the length is 7, so 2 commas are
            // inserted, first at index 4 and then at index 1, giving "1,234,567". Working from the
            // right means each insertion lands left of the previous one, so the earlier indices
            // stay valid.
            int count = (length - (number < 0 ? 2 : 1)) / 3;
            // Indices come from the original length and the loop works from the right, so earlier
            // insertions never shift later positions.
            for (int i = 0; i < count; ++i) {
                // Negative example: -1234 has length 5, so count is (5 - 2) / 3 = 1 and the comma
                // goes at index 2, giving "-1,234".
                int index = length - 3 * (i + 1);
                numberString = numberString.substring(0, index) + "," + numberString.substring(index, numberString.length());
            }
        }
        return numberString;
    }

    /**
     * 获取域名
     *
     */
    public static String getDomainName(String url) {
        String domainName = null;
        // Returns null for an empty input, when nothing matches or when the regex throws.
        if (!TextUtils.isEmpty(url)) {
            try {
                // The lazy prefix cannot cross a '/', so the match is the host text up to and
                // including the first listed suffix. The lookahead rejects a suffix followed by a
                // letter, digit, underscore or hyphen, and matching ignores case.
                String regex = "[^//]*?\\.(com|cn|net|org|biz|info|cc|tv)(?![\\w-])";
                Pattern p = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
                Matcher matcher = p.matcher(url);
                if (matcher.find()) {
                    domainName = matcher.group();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return domainName;
    }

    /**
     * Maps each exact input string to its resolved address; getIp locks on this map for every read
     * and write.
     */
    public static final HashMap<String, String> domainIpMap = new HashMap<String, String>();

    /**
     * 获取ip
     *
     * @param url
     * @return
     */
    public static String getIp(String url) {
        String ip = null;
        if (!TextUtils.isEmpty(url)) {
            // The cache is keyed by the exact string passed in. A failed lookup is not cached, so
            // it is retried on the next call; the placeholder text is returned for it.
            synchronized (domainIpMap) {
                ip = domainIpMap.get(url);
            }
            if (TextUtils.isEmpty(ip)) {
                // The lookup runs outside the lock, so two threads may resolve the same key at
                // once; the last put wins. The call can block while the name is resolved.
                try {
                    ip = InetAddress.getByName(url).getHostAddress();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (TextUtils.isEmpty(ip)) {
                    ip = "ip address not found!";
                } else {
                    synchronized (domainIpMap) {
                        domainIpMap.put(url, ip);
                    }
                }
            }
        }
        return ip;
    }

    public static String subZeroAndDot(String s) {
        // Only strings with a '.' after the first character are trimmed, so "100" keeps its zeros
        // and a string that starts with '.' is returned as is.
        if (s.indexOf(".") > 0) {
            // Anchored at the end, the match still takes every trailing zero: "1.500" becomes
            // "1.5", and "10.0" becomes "10." and then "10" after the next step.
            s = s.replaceAll("0+?$", "");// 去掉多余的0
            s = s.replaceAll("[.]$", "");// 如最后一位是.则去掉
        }
        return s;
    }

    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // The options must already hold outWidth and outHeight from a bounds-only decode; the
        // result is always 1 or a power of two.
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        if (reqHeight > 0 && reqWidth > 0 && (height > reqHeight || width > reqWidth)) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;
            // The doubling stops before either half-dimension would drop to the requested size or
            // below. For a 4000x3000 image and a 1000x750 request, the halves are 2000 and 1500:
            // the factor goes to 2, then 2000/2 = 1000 is no longer above 1000, so 2 is returned
            // and the decoded size is 2000x1500.
            while ((halfHeight / inSampleSize) > reqHeight && (halfWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    /**
     * 加载合适大小的bitmap
     *
     * @param res
     * @param resId
     * @param reqWidth
     * @param reqHeight
     * @return
     */
    public static Bitmap decodeSampledBitmap(Resources res, int resId, int reqWidth, int reqHeight) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // First pass reads only the dimensions into options and allocates no pixels, so the sample
        // size can be computed before the real decode.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        // The flag must be cleared, or the second decode would again return no bitmap.
        options.inJustDecodeBounds = false;
        Bitmap bitmap = null;
        try {
            // An OutOfMemoryError during the full decode is swallowed, so callers get null instead
            // of a crash.
            bitmap = BitmapFactory.decodeResource(res, resId, options);
        } catch (OutOfMemoryError e) {
        }
        return bitmap;
    }

    public static Bitmap decodeSampledBitmap(String pathName, int reqWidth, int reqHeight) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // Same two-pass scheme as the resource version, but the bounds pass is also guarded
        // against OutOfMemoryError.
        try {
            BitmapFactory.decodeFile(pathName, options);
        } catch (OutOfMemoryError e) {
        }
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeFile(pathName, options);
        } catch (OutOfMemoryError e) {
        }
        return bitmap;
    }

    public static int getInt(JSONObject jsonObject, String name) {
        return getInt(jsonObject, name, 0);
    }

    public static int getInt(JSONObject jsonObject, String name, int defaultValue) {
        // Any exception, such as a missing key, a value that is not a number or a null object,
        // leaves the default in place.
        int ret = defaultValue;
        try {
            ret = jsonObject.getInt(name);
        } catch (Exception e) {
        }
        return ret;
    }

    public static String getObjectIdentity(Object o) {
        // Uses the identity hash, so the text stays the same even if the class overrides hashCode;
        // compare toString(Object) below, which uses hashCode().
        return o == null ? null : o.getClass().getSimpleName() + "@" + System.identityHashCode(o);
    }

    /**
     * 调整音量
     *
     * @param streamType 手机共用同一个音量控制的流
     * @param direction 方向，比如调高还是调低
     * @param flags 一些flag,比如说是否显示提示窗
     */
    public static void adjustStreamVolume(int streamType, int direction, int flags) {
        // The AudioManager is looked up on every call, and unlike the query helpers below, the
        // setters do not catch exceptions.
        AudioManager audio = (AudioManager)UtilsConfig.getAppContext().getSystemService(Context.AUDIO_SERVICE);
        audio.adjustStreamVolume(streamType, direction, flags);
    }

    public static void setStreamVolume(int streamType, int volume, int flags) {
        AudioManager audio = (AudioManager)UtilsConfig.getAppContext().getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(streamType, volume, flags);
    }

    public static int getStreamVolume(int streamType) {
        AudioManager audio = (AudioManager)UtilsConfig.getAppContext().getSystemService(Context.AUDIO_SERVICE);
        return audio.getStreamVolume(streamType);
    }

    public static int getMaxStreamVolume(int streamType) {
        // 10 is the fallback when the manager cannot be obtained or the query throws.
        int max = 10;
        try {
            AudioManager audio = (AudioManager)UtilsConfig.getAppContext().getSystemService(Context.AUDIO_SERVICE);
            max = audio.getStreamMaxVolume(streamType);
        } catch (Throwable e) {
        }
        return max;
    }

    /**
     * 扬声器是否打开
     *
     */
    public static boolean isSpearkOn() {
        // On any failure this reports the speaker as on.
        try {
            AudioManager audioManager = (AudioManager)UtilsConfig.getAppContext().getSystemService(Context.AUDIO_SERVICE);
            return audioManager.isSpeakerphoneOn();
        } catch (Throwable e) {
        }
        return true;
    }

    /**
     * 蓝牙或者耳机是否是连接状态
     *
     */
    public static boolean isHeadSetOn() {
        // True when either a wired headset or Bluetooth A2DP output is active; false on any
        // failure.
        try {
            AudioManager audioManager = (AudioManager)UtilsConfig.getAppContext().getSystemService(Context.AUDIO_SERVICE);
            if (audioManager.isWiredHeadsetOn() || audioManager.isBluetoothA2dpOn()) {
                return true;
            } else {
                return false;
            }
        } catch (Throwable e) {
        }
        return false;
    }

    public static boolean isBluetoothA2dpOn() {
        try {
            AudioManager audioManager = (AudioManager)UtilsConfig.getAppContext().getSystemService(Context.AUDIO_SERVICE);
            return audioManager.isBluetoothA2dpOn();
        } catch (Throwable e) {
        }
        return false;
    }

    public static int getScreenHeight() {
        // Goes through getResources(), so on a background thread it may wait until resources
        // exist.
        return getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * 判断是否安装
     *
     * @param packageName    包名
     * @return boolean       true，已安装，反之没安装
     */
    public static boolean isInstalled(String packageName) {
        // An empty name returns false without querying, and a package that is not found is logged
        // and reported as not installed.
        if (!TextUtils.isEmpty(packageName)) {
            try {
                PackageInfo packageInfo = UtilsConfig.getAppContext().getPackageManager()
                        .getPackageInfo(packageName, 0);
                if (null != packageInfo) {
                    return true;
                }
            } catch (PackageManager.NameNotFoundException e) {
                Log.i(TAG, "mobile qq is not installed");
            }
        }
        return false;
    }

    /**
     * 根据url打开uri
     *
     * @param uri    url
     * @param context  上下文
     */
    public static void openApp(String uri, Context context) {
        // Nothing happens for a null context or an empty uri; otherwise a VIEW intent for the
        // parsed uri is started from the given context.
        if (context == null) {
            return;
        }
        if (!TextUtils.isEmpty(uri)) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
            context.startActivity(intent);
        }
    }

    public static String getVersion() {
        // Returns the versionName of the app's own package, or null if the lookup throws.
        String result = null;
        try {
            PackageManager manager = UtilsConfig.getAppContext().getPackageManager();
            PackageInfo info = manager.getPackageInfo(UtilsConfig.getAppContext().getPackageName(), 0);
            result = info.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 是否在UI线程
     *
     */
    public static boolean isUIThread() {
        // Compares threads, while isInMainThread compares loopers; both answer the same question
        // by different means.
        return Thread.currentThread().equals(Looper.getMainLooper().getThread());
    }

    /**
     * 获取颜色
     *
     * @param colorId
     * @return
     */
    public static int getColor(int colorId) {
        return getResources().getColor(colorId);
    }

    /**
     * 比较两个 List
     *
     */
    public static boolean equals(List srcs, List dsc) {
        // Two nulls are equal and a single null is not; otherwise elements are compared by
        // position, each using the first list's element equals().
        if (srcs == null && dsc == null) {
            return true;
        }
        if (srcs == null || dsc == null) {
            return false;
        }
        if (srcs.size() != dsc.size()) {
            return false;
        }
        int size = srcs.size();
        for (int i = 0; i < size; ++i) {
            if (!srcs.get(i).equals(dsc.get(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * 仅比较两个 Object
     *
     */
    public static boolean equals(Object left, Object right) {
        // Null-safe equality: two nulls are equal, exactly one null is not, otherwise
        // left.equals(right) decides.
        if (left == null && right == null) {
            return true;
        }
        if (left != null && right != null) {
            return left.equals(right);
        }
        return false;
    }

    /**
     * 检查图片是否有效
     * @param bmp 图片
     */
    public static boolean isValidBitmap(final Bitmap bmp) {
        return bmp != null && !bmp.isRecycled();
    }

    public static boolean isTrue(int value) {
        // Only exactly 1 counts as true, so isFalse(2) and isFalse(-1) both return true.
        return value == 1;
    }

    public static boolean isFalse(int value) {
        return !isTrue(value);
    }

    public static Resources getResources() {
        // On the main thread a null result is returned as is; on other threads the method polls
        // instead.
        Resources result = UtilsConfig.getAppContext().getResources();
        boolean isSubThread = isSubThread();
        // Sleeps 5 ms between attempts until resources appear; an interrupt only ends the current
        // sleep early, not the loop.
        for (; result == null && isSubThread;) {
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
            }
            result = UtilsConfig.getAppContext().getResources();
        }
        return result;
    }

    public static boolean isSubThread() {
        boolean isSubThread = Thread.currentThread() != Looper.getMainLooper().getThread();
        return isSubThread;
    }

    public static String getString(int id) {
        // Any lookup failure yields an empty string; the formatting overload below does not catch
        // and lets exceptions through.
        String result = "";
        try {
            result = getResources().getString(id);
        } catch (Exception e) {
        }
        return result;
    }

    public static String getString(int id, Object... formatArgs) {
        return getResources().getString(id, formatArgs);
    }

    public static LayoutInflater getInflater() {
        return LayoutInflater.from(UtilsConfig.getAppContext());
    }

    public static SpannableString getHighlightText(CharSequence value, int startHighlightIndex, int highlightLength, int colorId) {
        // colorId is a resource id resolved to a color here, not a color value.
        int color = getResources().getColor(colorId);
        SpannableString spanStr = new SpannableString(value);
        ForegroundColorSpan colorSpan0 = new ForegroundColorSpan(color);
        // The span covers [start, start + length); both indices must lie within value. The
        // exclusive flags keep text typed at either edge uncolored.
        spanStr.setSpan(colorSpan0, startHighlightIndex, startHighlightIndex + highlightLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanStr;
    }

    public static String toDBC(String input) {
        // Example: U+3000 becomes a plain space, and U+FF21 minus 0xFEE0 gives 0x41, 'A'.
        char[] c = input.toCharArray();
        for (int i = 0; i < c.length; i++) {
            if (c[i] == SBC_CASE_SPACE) {
                c[i] = (char) DBC_CASE_SPACE;
                continue;
            }

            // Characters outside the shifted range, such as CJK ideographs, are copied through
            // unchanged.
            if (c[i] > SBC_CASE_CHAR_START && c[i] < SBC_CASE_CHAR_END) {
                c[i] = (char) (c[i] - SBC_TO_DBC_DIFFERENCE);
            }
        }
        return new String(c);
    }

    /**
     * 根据时间戳格式化成字符串
     *
     * @param pattern 模式字符串
     * @param time 时间戳(毫秒为单位)
     * @return 字符串
     */
    public static String formatDate(String pattern, long time) {
        // Zero and negative timestamps give an empty string.
        if (time <= 0) {
            return "";
        } else {
            // A new SimpleDateFormat is built on each call with the default locale and time zone,
            // so no instance is shared between threads.
            return new SimpleDateFormat(pattern).format(new Date(time));
        }

    }

    /**
     * 在集合范围内
     *
     * @param collection
     * @param index
     * @return
     */
    public static boolean inRange(Collection<? extends Object> collection, int index) {
        // False for a null collection or any index outside 0 to size - 1.
        return collection != null && index >= 0 && index < collection.size();
    }

    /**
     * 是否是中文
     */
    public static boolean isChineseCharacter(char c) {
        // Checks the character's Unicode block against the set above, so full-width letters and
        // general punctuation such as a dash also return true.
        return CHINESE_UNICODE_BLOCKS.containsKey(Character.UnicodeBlock.of(c));
    }

    /**
     * 返回弱引用所指向的对象
     *
     * @param weakReference 弱引用
     * @return 当前的真实值
     */
    public static <T> T getReferredObject(WeakReference<T> weakReference) {
        return weakReference != null ? weakReference.get() : null;
    }

    /**
     * Returns the package's Linux uid, or 0 when the package is not found.
     */
    public static int getUid(String packageName) {
        PackageManager pm = UtilsConfig.getAppContext().getPackageManager();
        ApplicationInfo ai = null;
        try {
            ai = pm.getApplicationInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        return ai != null ? ai.uid : 0;
    }

    /**
     * 遍历返回值的访问器接口
     *
     */
    public interface Visitor<T> {
        /**
         * Called once per element by forEach.
         */
        void visit(T t);
    }

    /**
     * 函数接口
     *
     * 函数有参数和返回值
     *
     */
    public interface Function<T, R> {
        /**
         * Used by any() as a predicate; its Boolean result is unboxed there.
         */
        R call(T t);
    }

    /**
     * Decides whether filter() keeps an element.
     */
    public interface Filter<T> {
        boolean accept(T t);
    }

    /**
     * 访问集合中的每一个元素
     */
    public static <T> void forEach(Collection<T> list, Visitor<T> visitor) {
        forEach(list, visitor, false);
    }

    /**
     * 访问集合中的非空元素
     */
    public static <T> void forEachNotNull(Collection<T> list, Visitor<T> visitor) {
        forEach(list, visitor, true);
    }

    /**
     * 遍历访问集合的元素
     *
     * @param skipNullElement 是否忽略空元素
     */
    public static <T> void forEach(Collection<T> list, Visitor<T> visitor, boolean skipNullElement) {
        // A null collection or visitor is a no-op; elements are visited in iteration order.
        if (list == null || visitor == null) {
            return;
        }
        for (T e : list) {
            if (skipNullElement && e == null) {
                continue;
            }
            visitor.visit(e);
        }
    }

    /**
     * 复制一个 列表
     */
    public static <T> ArrayList<T> copy(List<T> list) {
        // Shallow copy: the new list holds the same element references; null input gives null.
        if (list == null) {
            return null;
        }

        ArrayList<T> copy = new ArrayList<T>(list.size());
        copy.addAll(list);
        return copy;
    }

    public static boolean contains(String[] list, String what) {
        // A null or empty array returns false; otherwise each entry is compared with what in both
        // directions.
        if(isEmpty(list)){
            return false;
        }
        boolean isNull = (what == null);
        for(String s : list) {
            if(s.equals(what) || (!isNull && what.equals(s))){
                return true;
            }
        }
        return false;
    }

    /**
     * 列表中是否有任意一个元素，使函数调用返回 true
     */
    public static <T> boolean any(Collection<T> list, Function<T, Boolean> reducer) {
        // Stops at the first element for which the call returns true; a null collection gives
        // false.
        if (list == null) {
            return false;
        }

        for (T e : list) {
            if (reducer.call(e)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 筛选符合条件的元素
     */
    public static <T> ArrayList<T> filter(Collection<T> collection, Filter<T> filter) {
        // Always returns a new list, which is empty for a null collection.
        ArrayList<T> ret = new ArrayList<T>();

        if (collection != null) {
            for (T t : collection) {
                if (filter.accept(t)) {
                    ret.add(t);
                }
            }
        }

        return ret;
    }

    /**
     * 过滤空元素
     */
    public static <T> ArrayList<T> filterNull(Collection<T> collection) {
        // Keeps the input order and drops only null elements.
        return filter(collection, new NullFilter<T>());
    }

    /**
     * 空元素过滤器
     */
    private static class NullFilter<T> implements Filter<T> {
        @Override
        public boolean accept(T t) {
            return t != null;
        }
    }

    /**
     * 快速创建一个列表
     */
    public static <T> ArrayList<T> arrayOf(T... args) {
        // Copies into an ArrayList, so unlike Arrays.asList the result can grow and shrink.
        ArrayList<T> list = new ArrayList<T>(args.length);
        list.addAll(Arrays.asList(args));
        return list;
    }

    /**
     * 在集合不包含该元素时，添加一个元素
     */
    public static <T> void addIfAbsent(Collection<T> collection, T element) {
        // Uses contains(), so duplicates are judged by equals(), and for a list each call scans
        // the whole list.
        if (collection != null && !collection.contains(element)) {
            collection.add(element);
        }
    }

    /**
     * start is inclusive and end exclusive; the subList view is copied, so the result does not
     * depend on the source list.
     */
    public static <T> ArrayList<T> subArray(ArrayList<T> array, int start, int end) {
        List<T> part = array.subList(start, end);
        return new ArrayList<T>(part);
    }

    /**
     * 取最后一个元素
     */
    public static <T> T lastElement(List<T> list) {
        // A LinkedList is read with getLast(), which avoids a positional get that walks the list;
        // null or empty lists give null.
        if (isEmpty(list)) {
            return null;
        } else if (list instanceof LinkedList) {
            return ((LinkedList<T>) list).getLast();
        } else {
            return list.get(list.size() - 1);
        }
    }

    public static <T> boolean equals(Collection<T> src, Collection<T> dsc, Comparator<T> comparator) {
        // The same reference, including two nulls, is equal; then sizes must match and elements
        // are paired in iteration order.
        if (src == dsc) {
            return true;
        }
        if (src == null || dsc == null) {
            return false;
        }
        if (src.size() != dsc.size()) {
            return false;
        }
        Iterator<T> i1 = src.iterator();
        Iterator<T> i2 = dsc.iterator();
        // Equality is decided only by the comparator returning 0, not by equals().
        while (i1.hasNext() && i2.hasNext()) {
            T v1 = i1.next();
            T v2 = i2.next();
            if (comparator.compare(v1, v2) != 0) {
                return false;
            }
        }

        return true;
    }

    /**
     * 在主线程中执行，不在主线程时投递到主线程
     */
    public static void excuteInUiThread(Runnable runnable) {
        // On the main looper the runnable runs at once, synchronously; from any other thread it is
        // handed to HandlerUtils.post.
        if (isInMainThread()) {
            runnable.run();
        } else {
            HandlerUtils.post(runnable);
        }
    }

    public static boolean isOdd(int value) {
        // The bit test also works for negatives: -3 & 1 is 1, so -3 is odd.
        return (value & 0x01) != 0;
    }

    /**
     * Records each path marked as played; nothing here removes entries, so marks last as long as
     * the class is loaded.
     */
    private static HashSet<String> playedVoiceSet = new HashSet<String>();
    public static boolean hasVoicePlayed(String voicePath) {
        return playedVoiceSet.contains(voicePath);
    }
    public static void setVoicePlayed(String voicePath) {
        // The set ignores duplicates, so each path is stored once.
        if (!playedVoiceSet.contains(voicePath)) {
            playedVoiceSet.add(voicePath);
        }
    }
    /** 显示对象的 ClassName 和 hash code */
    public static String toString(Object obj) {
        // Null prints as "null"; otherwise the simple class name and hashCode() go in brackets.
        if(obj == null){
            return "null";
        }
        return "[" + obj.getClass().getSimpleName() + ", " + obj.hashCode() + "]";
    }

    /**
     * 判断当前是否在主线程中
     *
     * @return 如果是主线程返回true,否则返回false.
     */
    public static boolean isInMainThread() {
        // A thread without a Looper has a null myLooper(), so it reports false.
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * 格式化消息数字字符串
     *
     * @param msgCount 消息数字(消息个数，头像右上角显示的那个数字)
     * @return 消息数字字符串
     */
    public static String getMsgCountString(int msgCount) {
        String text = "";
        // 0 or less gives "", 1 to 99 print as is, and anything larger, e.g. 150, shows as "99+".
        if (msgCount <= 0) {
            // 不显示
        } else if (msgCount <= 99) {
            text = String.valueOf(msgCount);
        } else {
            text = "99+";
        }
        return text;
    }
    public static String getMsgCountWithParenthese(int msgCount) {
        // Example: 5 gives "(5)", while 0 or a negative count gives "" with no parentheses.
        String text = getMsgCountString(msgCount);
        if(isEmpty(text)){
            return "";
        }else{
            text = "(" + text + ")";
        }
        return text;
    }

    /**
     * 获取AndroidManifest.xml指定的MetaData
     *
     * @param mContext
     * @param metaKey
     * @return
     */
    public static String getMetaInfo(Context mContext, String metaKey) {
        // Reads the application's manifest meta-data bundle; a failed lookup is printed and leads
        // to a null result.
        ApplicationInfo appInfo = null;
        try {
            appInfo = mContext.getPackageManager()
                    .getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Bundle.getString returns null when the key is missing or its value is not a string, so
        // numeric meta-data does not come back here.
        return (null != appInfo && null != appInfo.metaData) ? appInfo.metaData.getString(metaKey) : null;
    }
}
