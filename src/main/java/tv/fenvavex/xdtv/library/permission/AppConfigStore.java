/*
 * Static store for device and app identifiers kept in two preference files. The IMEI, IMSI, IMSI
 * history and global UUID live in sp_config and are mostly written through commitEditor. The two
 * push ids live in sp_push, opened in multi-process mode, and are committed on an IO thread. Each
 * getter returns "" when nothing is stored.
 */
package tv.fenvavex.xdtv.library.permission;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import com.tencent.qqlive.utils.ThreadManager;

import tv.fenvavex.xdtv.library.util.LogWrapper;
import tv.fenvavex.xdtv.library.util.StringUtils;
import tv.fenvavex.xdtv.presentation.XDApplication;

/**
 * @Introduction global config store for app. for example, uuid & imei & imsi stores here.
 */
public class AppConfigStore {

    /**
     * Shared by the IMEI, IMSI, IMSI history and UUID keys.
     */
    private static final String CONFIG_FILE_NAME = "sp_config";
    private static final String CONFIG_IMEI = "config_imei";
    private static final String CONFIG_IMSI = "config_imsi";
    private static final String CONFIG_IMSI_HISTORY = "config_imsi_history";
    private static final String PREF_UUID = "sp_global_uuid";

    /**
     * Separate file for the push ids, read and written with MODE_MULTI_PROCESS.
     */
    private static final String PUSH_FILE_NAME = "sp_push";
    private static final String KEY_OMG_ID = "key_omgid";
    private static final String KEY_OMG_BIZ_ID = "key_omgbizid";

    public static String getImei() {
        return XDApplication.getInstance().getSharedPreferences(CONFIG_FILE_NAME, Context.MODE_PRIVATE)
                .getString(CONFIG_IMEI, "");
    }

    public static void setImsi(String imsi) {
        SharedPreferences.Editor editor = XDApplication.getInstance().getSharedPreferences(CONFIG_FILE_NAME, Context.MODE_PRIVATE).edit();
        editor.putString(CONFIG_IMSI, imsi);
        commitEditor(editor);
    }

    public static String getImsi() {
        return XDApplication.getInstance().getSharedPreferences(CONFIG_FILE_NAME, Context.MODE_PRIVATE)
                .getString(CONFIG_IMSI, "");
    }

    /**
     * Keeps a comma-separated list of at most ten IMSIs, compared only with the newest one, and
     * stores an empty IMSI as "0". Example: "a,b" plus "b" is left alone, and "a,b" plus "c"
     * becomes "a,b,c".
     */
    public static void saveImsiHistory(String imsi) {
        LogWrapper.debug("saveIMSIHistory imsi:", imsi);
        if (TextUtils.isEmpty(imsi)) {
            imsi = "0";
        }
        String imsiHistory = getImsiHistory();
        if (!TextUtils.isEmpty(imsiHistory)) {
            String[] imsiArray = imsiHistory.split(",");
            // A history made only of commas splits to an empty array, which resets the history to
            // the new value.
            if (imsiArray == null || imsiArray.length == 0) {
                imsiHistory = imsi;
            } else if (imsiArray[imsiArray.length - 1].equals(imsi)) {
                LogWrapper.debug("saveIMSIHistory imsi:", "no change");
                return;
            } else {
                if (imsiArray.length < 10) {
                    imsiHistory += "," + imsi;
                } else {
                    //Remove the head imsi
                    imsiHistory = imsiHistory.substring(imsiArray[0].length() + 1);
                    imsiHistory += "," + imsi;
                }
            }
        } else {
            imsiHistory = imsi;
        }
        LogWrapper.debug("saveIMSIHistory imsiHistory:", imsiHistory);
        SharedPreferences.Editor editor = XDApplication.getInstance().getSharedPreferences(CONFIG_FILE_NAME, Context.MODE_PRIVATE).edit();
        editor.putString(CONFIG_IMSI_HISTORY, imsiHistory);
        commitEditor(editor);
    }

    public static String getImsiHistory() {
        return XDApplication.getInstance().getSharedPreferences(CONFIG_FILE_NAME, Context.MODE_PRIVATE)
                .getString(CONFIG_IMSI_HISTORY, "");
    }

    public static void commitEditor(SharedPreferences.Editor editor) {
        // apply does not exist before GINGERBREAD, so the synchronous commit is used there. Newer
        // versions write asynchronously with apply.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
            editor.commit();
        } else {
            editor.apply();
        }
    }

    public static String getGlobalUuid() {
        return XDApplication.getInstance().getSharedPreferences(CONFIG_FILE_NAME, Context.MODE_PRIVATE)
                .getString(PREF_UUID, "");
    }

    public static void setGlobalUuid(String uuid) {
        final SharedPreferences sharedPreferences = XDApplication.getInstance().getSharedPreferences(CONFIG_FILE_NAME, Context.MODE_PRIVATE);
        // A null or empty uuid is ignored, so an id once stored cannot be blanked through this
        // method.
        if (uuid == null || uuid.length() == 0) {
            return;
        }
        final SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(PREF_UUID, uuid);
        commitEditor(editor);
    }

    public static void setOmgIds(String omgId, String omgBizId) {
        final SharedPreferences sharedPreferences = XDApplication.getInstance().getSharedPreferences(PUSH_FILE_NAME, Context.MODE_MULTI_PROCESS);
        // Returns early when both ids already match what is stored. A null argument never equals
        // the stored "", so it goes on to the next check.
        if (sharedPreferences.getString(KEY_OMG_ID, "").equals(omgId) &&
                sharedPreferences.getString(KEY_OMG_BIZ_ID, "").equals(omgBizId)) {
            return;
        }
        if (TextUtils.isEmpty(omgId) && TextUtils.isEmpty(omgBizId)) {
            return;
        }

        final SharedPreferences.Editor editor = sharedPreferences.edit();
        // Only non-empty ids are written, so passing one empty id keeps its stored value.
        if (!TextUtils.isEmpty(omgId)) {
            editor.putString(KEY_OMG_ID, StringUtils.getNonNullString(omgId));
        }
        if (!TextUtils.isEmpty(omgBizId)) {
            editor.putString(KEY_OMG_BIZ_ID, StringUtils.getNonNullString(omgBizId));
        }

        // commit runs on ThreadManager's IO executor, so this method returns before the write
        // finishes.
        ThreadManager.getInstance().execIo(new Runnable() {
            @Override
            public void run() {
                editor.commit();
            }
        });

    }

    public static String getOmgId() {
        return XDApplication.getInstance().getSharedPreferences(PUSH_FILE_NAME, Context.MODE_MULTI_PROCESS)
                .getString(KEY_OMG_ID, "");
    }
}
