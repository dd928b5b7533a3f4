package com.tencent.qqlive.mediaplayer.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

/**
 * What the player needs to know about the device: cores, CPU architecture, network class and the
 * definition levels its software decoder manages.
 */
public class VcSystemInfo {

    public static int getNumCores() {
        return Runtime.getRuntime().availableProcessors();
    }

    /**
     * The CPU family of the device's first ABI: 1 x86, 2 MIPS, 6 ARMv7, 7 ARM64, 3 older ARM.
     */
    public static int getCpuArchitecture() {
        String abi = Build.SUPPORTED_ABIS != null && Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : "";
        if (abi.startsWith("x86")) return 1;
        if (abi.startsWith("mips")) return 2;
        if (abi.startsWith("arm64")) return 7;
        if (abi.startsWith("armeabi-v7a")) return 6;
        return 3;
    }

    /**
     * The device id used by the hardware-decoder blacklist; the app reads no phone identity, so
     * this is empty.
     */
    public static String getDeviceIMEI(Context context) {
        return "";
    }

    /**
     * 1 on Wi-Fi, 2 on a mobile network, 0 without a network.
     */
    public static int getNetworkClass(Context context) {
        if (context == null) {
            return 0;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return 0;
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 2;
    }

    public static boolean isNetworkAvailable(Context context) {
        return getNetworkClass(context) != 0;
    }

    /**
     * Definition level of a name: msd 11, sd 16, hd 21, shd 26, fhd 28, as the config's
     * *_least_level values count them.
     */
    public static int getDefnLevel(String defn) {
        if ("fhd".equalsIgnoreCase(defn)) return 28;
        if ("shd".equalsIgnoreCase(defn)) return 26;
        if ("hd".equalsIgnoreCase(defn) || "mp4".equalsIgnoreCase(defn)) return 21;
        if ("sd".equalsIgnoreCase(defn)) return 16;
        return 11;
    }

    public static int getDefnLevelByWidthHeight(int width, int height) {
        int pixels = width * height;
        if (pixels >= 1920 * 1080) return 28;
        if (pixels >= 1280 * 720) return 26;
        if (pixels >= 848 * 480) return 21;
        if (pixels >= 640 * 360) return 16;
        return 11;
    }

    /**
     * Highest level the software decoder plays for H.264, from the number of cores.
     */
    public static int getPlayerLevel() {
        int cores = getNumCores();
        return cores >= 4 ? 28 : cores >= 2 ? 26 : 21;
    }

    /**
     * Highest level the software decoder plays for H.265.
     */
    public static int getPlayerHevcLevel() {
        int cores = getNumCores();
        return cores >= 4 ? 26 : cores >= 2 ? 21 : 11;
    }

    /**
     * The device id sent with player reports: the Android id.
     */
    public static String getDeviceID(Context context) {
        return context == null ? null : com.tencent.stat.core.common.DeviceUtil.getAndroidId(context);
    }

    public static String getAppVersionName(Context context) {
        return context == null ? "" : com.tencent.qqlive.utils.AppUtils.getAppVersionName(context);
    }

    public static int getAppVersionCode(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
        } catch (Throwable e) {
            return 0;
        }
    }

    /**
     * The Wi-Fi MAC address sent with the proxy's config; the app reads no hardware identity, so
     * this is empty.
     */
    public static String getDeviceMacAddr(Context context) {
        return "";
    }

    /**
     * The app market the build came from: none is set, so 0.
     */
    public static int getMarketId(Context context) {
        return 0;
    }

    /**
     * ConnectivityManager's type of the active network (1 Wi-Fi, 0 mobile), -1 without one.
     */
    public static int getNetWorkType(Context context) {
        ConnectivityManager cm = context == null ? null
                : (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info == null || !info.isConnected() ? -1 : info.getType();
    }

    /**
     * The SIM's subscriber id sent with the module update request; the app reads no phone
     * identity, so this is empty.
     */
    public static String getDeviceIMSI(Context context) {
        return "";
    }

    /**
     * The first core's current frequency in kHz (the kernel's cpufreq), 0 when it can't be read.
     */
    public static long getCurrentCpuFreq() {
        try (java.io.BufferedReader reader = new java.io.BufferedReader(
                new java.io.FileReader("/sys/devices/system/cpu/cpu0/cpufreq/scaling_cur_freq"))) {
            return Long.parseLong(reader.readLine().trim());
        } catch (Throwable e) {
            return 0;
        }
    }

    /** Whether the active network is a mobile (cellular) one. */
    public static boolean isNetworkTypeMobile(Context context) {
        return getNetWorkType(context) == ConnectivityManager.TYPE_MOBILE;
    }
}
