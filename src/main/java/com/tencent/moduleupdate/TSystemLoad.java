package com.tencent.moduleupdate;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.util.List;

/**
 * Loads the SDK's native libraries: a module's updated file from the update storage folder
 * (&lt;storage&gt;/&lt;module&gt;/&lt;file&gt;) when it is there, else the one installed with the app.
 * The update check itself (CheckModuleIsUpdate, the recorded versions, reLoadConfig) belongs to
 * CheckFile's chain, which is not in this build: until it is joined here, no check is made and no
 * module has an updated version.
 */
public class TSystemLoad {

    private static final String FILENAME = "TSystemLoad.java";

    private boolean mCheckUpdate = true;
    private boolean mSoLoad = true;
    private String mStoragePath = null;

    public void SetUpdateable(boolean checkUpdate, boolean soLoad) {
        mCheckUpdate = checkUpdate;
        mSoLoad = soLoad;
    }

    /**
     * Keeps the storage folder; the update host, port and path are for the update check. False
     * without a folder.
     */
    public boolean InitTSystemLoad(String storagePath, String host, int port, String backupHost,
                                   String path, Context context) {
        mStoragePath = storagePath;
        return !TextUtils.isEmpty(storagePath);
    }

    public boolean isExistUpdatedSo(String module, String fileName) {
        File file = getUpdatedFile(module, fileName);
        return file != null && file.isFile();
    }

    /**
     * The updated file's path, or "" when the module has none.
     */
    public String GetLocalFilePath(String module, String fileName) {
        return isExistUpdatedSo(module, fileName) ? getUpdatedFile(module, fileName).getAbsolutePath() : "";
    }

    /**
     * The module's folder when every file of the list is there, else "".
     */
    public String GetLocalModulePath(Context context, String module, List<String> fileList) {
        if (mStoragePath == null || fileList == null || fileList.isEmpty()) {
            return "";
        }
        for (String fileName : fileList) {
            if (!isExistUpdatedSo(module, fileName)) {
                return "";
            }
        }
        return new File(mStoragePath, module).getAbsolutePath();
    }

    public String GetLocalModuleVersion(String module) {
        return "";
    }

    public void CheckModuleIsUpdate(String module, String version, String[] fileNames,
                                    IModuleUpdateListener listener) {
        ModuleUpdateLog.printTag(FILENAME, 0, Log.INFO, "ModuleUpdate",
                "[CheckModuleIsUpdate] no update check in this build, module = " + module
                        + ", checkUpdate = " + mCheckUpdate);
    }

    public void reLoadConfig() {
    }

    /**
     * Loads the module's updated file if it has one, else the installed library of that name.
     */
    public boolean LoadLibrary(String module, String fileName) {
        if (mSoLoad && isExistUpdatedSo(module, fileName)) {
            try {
                System.load(getUpdatedFile(module, fileName).getAbsolutePath());
                return true;
            } catch (Throwable e) {
                ModuleUpdateLog.printTag(FILENAME, 0, Log.ERROR, "ModuleUpdate",
                        "[LoadLibrary] load failed: " + fileName + ", " + e);
            }
        }
        return NativeLoadLibrary(fileName);
    }

    /**
     * System.loadLibrary of a file name such as libp2p.so (as "p2p"); false when it can't load.
     */
    public boolean NativeLoadLibrary(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return false;
        }
        String name = fileName;
        if (name.startsWith("lib")) {
            name = name.substring(3);
        }
        if (name.endsWith(".so")) {
            name = name.substring(0, name.length() - 3);
        }
        try {
            System.loadLibrary(name);
            return true;
        } catch (Throwable e) {
            ModuleUpdateLog.printTag(FILENAME, 0, Log.ERROR, "ModuleUpdate",
                    "[NativeLoadLibrary] load failed: " + fileName + ", " + e);
            return false;
        }
    }

    private File getUpdatedFile(String module, String fileName) {
        if (mStoragePath == null || TextUtils.isEmpty(module) || TextUtils.isEmpty(fileName)) {
            return null;
        }
        return new File(new File(mStoragePath, module), fileName);
    }
}
