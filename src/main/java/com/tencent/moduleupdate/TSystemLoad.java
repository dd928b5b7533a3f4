package com.tencent.moduleupdate;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.util.List;

/**
 * Loads the SDK's native libraries: a module's updated file when the updater (CheckFile) records
 * one whose update is over, else the one installed with the app. The update check, the recorded
 * versions and the config reload go to CheckFile.
 */
public class TSystemLoad {

    private static final String FILENAME = "TSystemLoad.java";

    private boolean mCheckUpdate = true;
    private boolean mSoLoad = true;
    private String mStoragePath = null;
    private final CheckFile mCheckFile = new CheckFile();

    public CheckFile getCheckFile() {
        return mCheckFile;
    }

    public void SetUpdateable(boolean checkUpdate, boolean soLoad) {
        mCheckUpdate = checkUpdate;
        mSoLoad = soLoad;
    }

    /**
     * Keeps the storage folder and starts the updater there (its config file, the update host,
     * port and path). False without a folder or when the updater's config can't be loaded.
     */
    public boolean InitTSystemLoad(String storagePath, String host, int port, String backupHost,
                                   String path, Context context) {
        mStoragePath = storagePath;
        if (TextUtils.isEmpty(storagePath)) {
            return false;
        }
        int ret = mCheckFile.InitUpdateModule(storagePath + File.separator, host, port, backupHost, path, context);
        return ret == 0 || ret == 280;
    }

    public boolean isExistUpdatedSo(String module, String fileName) {
        return !TextUtils.isEmpty(GetLocalFilePath(module, fileName));
    }

    /**
     * The updated file's path, or "" when the module has none.
     */
    public String GetLocalFilePath(String module, String fileName) {
        return mStoragePath == null ? "" : mCheckFile.GetLocalFilePath(module, fileName);
    }

    /**
     * The module's folder when every file of the list is there, else "".
     */
    public String GetLocalModulePath(Context context, String module, List<String> fileList) {
        return mStoragePath == null ? "" : mCheckFile.GetLocalModulePath(module, fileList);
    }

    public String GetLocalModuleVersion(String module) {
        return mCheckFile.GetLocalModuleVersion(module);
    }

    /**
     * Asks the update server about the module (CheckFile) while update checks are on.
     */
    public void CheckModuleIsUpdate(String module, String version, String[] fileNames,
                                    IModuleUpdateListener listener) {
        if (!mCheckUpdate) {
            ModuleUpdateLog.printTag(FILENAME, 0, Log.INFO, "ModuleUpdate",
                    "[CheckModuleIsUpdate] update check off, module = " + module);
            return;
        }
        mCheckFile.CheckModuleIsUpdate(module, version, fileNames, listener);
    }

    public void reLoadConfig() {
        mCheckFile.reLocalConfig();
    }

    /**
     * Loads the module's updated file if it has one, else the installed library of that name.
     */
    public boolean LoadLibrary(String module, String fileName) {
        if (mSoLoad && isExistUpdatedSo(module, fileName)) {
            try {
                System.load(GetLocalFilePath(module, fileName));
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
}
