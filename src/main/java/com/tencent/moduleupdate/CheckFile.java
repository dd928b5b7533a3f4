/*
 * Keeps a per-process file of module records on disk and answers questions about it, while handing
 * modules that need updating to an UpdateAssembly. InitUpdateModule stores the request and path
 * settings in the shared LoadConfig and then loads that file. An unreadable or invalid file is
 * emptied and deleted. CheckModuleIsUpdate runs under a lock: it compares the caller's module
 * against the loaded records, may rename a version folder and rewrite the file, then records the
 * module and queues it. The lookup methods return a version or a path only for records marked
 * update-over whose files exist. CloseUpdateModule writes the records back to the same file.
 */
package com.tencent.moduleupdate;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.qqlive.mediaplayer.logic.PlayerStrategy;
import com.tencent.qqlive.mediaplayer.utils.Utils;
import com.tencent.qqlive.mediaplayer.utils.VcSystemInfo;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class CheckFile {
	private static final String FILENAME = "CheckFile.java";
	/**
	 * Shared from the constructor on with UpdateRev, the report info and UpdateAssembly, so
	 * changes made here are seen by all of them.
	 */
	private LoadConfig mLoadConfig;
	private UpdateRev mUpdateRev;
	/**
	 * Only CheckModuleIsUpdate takes this lock; the lookup methods and DeleteModuleInfo read the
	 * config without it.
	 */
	private Lock lock = new ReentrantLock();
	/**
	 * Set only after an accepted load, so a failed InitUpdateModule can be called again.
	 */
	private boolean isInit = false;
	/**
	 * True only when the file was read and CheckConfigFile returned 0; while false,
	 * CheckModuleIsUpdate skips the local check and always queues the module.
	 */
	private boolean ismLoadConfig = false;
	private boolean isAddCGI = false;

	private Context mContext;
	private UpdateAssembly mUpdateAssembly;

	/*
	 * 构造函数，做初始化工作
	 */
	public CheckFile() {
		// LoadConfig must exist first because UpdateRev, the report info and UpdateAssembly are
		// all given it; UpdateAssembly also receives this instance.
		mLoadConfig = new LoadConfig();
		mUpdateRev = new UpdateRev(mLoadConfig);
		ReportInfoFactory.getReportInfo().setLoadConfig(mLoadConfig);
		mUpdateAssembly = new UpdateAssembly(mUpdateRev, mLoadConfig, this);
	}

	/*
	 * 启动升级模块，初始化基本信息并启动升级模块
	 */
	public int InitUpdateModule(String FileStoragePath, String RequestURL,
			int RequestPort, String RequestHost, String srvPath, Context context) {
		int ret = 0;

		// A repeated call returns 0 and changes nothing, so settings passed the second time are
		// ignored.
		if (isInit) {
			ModuleUpdateLog.printTag(FILENAME, 0, Log.INFO, "ModuleUpdate",
					"模块升级已经初始化，不能多次初始化");
			return ret;
		}
		// The context must be stored before SetLocalInfo and LocalConfigFile, which both read
		// mContext.
		mContext = context;
		mLoadConfig.SetContext(mContext);
		// 加载模块信息
		mLoadConfig.getLocalInfo().setFileStoragePathString(FileStoragePath);
		mLoadConfig.getLocalInfo().setSrvPathString(srvPath);
		mLoadConfig.getLocalInfo().setRequestURLString(RequestURL);
		mLoadConfig.getLocalInfo().setRequestHostString(RequestHost);
		mLoadConfig.getLocalInfo().setRequestPortsString(
				Integer.toString(RequestPort));
		SetLocalInfo();

		ret = LocalConfigFile(mLoadConfig.getLocalInfo()
				.getFileStoragePathString());

		// 280 means the file does not exist yet; init still succeeds, and ismLoadConfig stays
		// false, so every module is queued for update.
		if (ret != 0 && ret != 280) {
			ModuleUpdateLog.printTag(FILENAME, 0, Log.INFO, "ModuleUpdate",
					"load local config file failed. filepath:"
							+ mLoadConfig.getLocalInfo()
									.getFileStoragePathString() + " erro:"
							+ ret);
			return ret;
		}

		isInit = true;

		return ret;
	}

	/*
	 * 重新加载配置文件
	 */
	public int reLocalConfig() {
		int ret;
		// When the file is missing (280), ismLoadConfig keeps whatever value it had before this
		// reload.
		ret = LocalConfigFile(mLoadConfig.getLocalInfo()
				.getFileStoragePathString());
		if (ret != 0 && ret != 280) {
			ModuleUpdateLog.printTag(FILENAME, 0, Log.INFO, "ModuleUpdate",
					"load local config file failed. filepath:"
							+ mLoadConfig.getLocalInfo()
									.getFileStoragePathString() + " erro:"
							+ ret);
			return ret;
		}

		// Any accepted result, including 280, is reported to the caller as 0.
		ret = 0;

		return ret;
	}

	/*
	 * 加载本地配置到内存
	 */
	private int LocalConfigFile(String configPath) {
		int ret;

		String filename = null;

		// 设置文件路径，按进程名区分配置文件
		String processName = GlobalInfo.getCurProcessName(mContext);
		if (TextUtils.isEmpty(processName)) {
			filename = "fileDesc.dat";
		} else {
			filename = processName + "_fileDesc.dat";
		}
		ModuleUpdateLog.printTag(FILENAME, 0, Log.INFO, "ModuleUpdate",
				"LocalConfigFile configFileName：" + filename);
		File file = new File(configPath + filename);

		if (!file.isFile() || !file.exists()) {
			ModuleUpdateLog.printTag(FILENAME, 0, Log.INFO, "ModuleUpdate",
					"config file not exist, path:" + configPath);
			return 280;
		} else {
			ret = mLoadConfig.ReadConfigFile(configPath + filename);
			if (ret != 0) {
				// A failed read is retried once before the file is treated as bad.
				ret = mLoadConfig.ReadConfigFile(configPath + filename);
			}

			if (ret == 0) {
				// On a nonzero check the file is emptied and deleted, so the next load finds no
				// file and gets 280.
				ret = mLoadConfig.CheckConfigFile();
				if (ret != 0) {
					try {
						// 清空并删除配置文件
						LocalConfigClear(file);
						if (!file.delete()) {
							ModuleUpdateLog.printTag(FILENAME, 0,
									Log.INFO, "ModuleUpdate", "配置文件删除失败");
						}
					} catch (Exception e) {
						// Returns before ismLoadConfig is updated, so a previous true value
						// survives this failure.
						return 271;
					}
					ModuleUpdateLog.printTag(FILENAME, 0, Log.INFO,
							"ModuleUpdate",
							"配置文件信息不配置,ret: " + ret + " path:"
									+ configPath);
					ismLoadConfig = false;
				} else {
					ismLoadConfig = true;
				}
			} else {
				try {
					// 清空并删除配置文件
					LocalConfigClear(file);
					if (!file.delete()) {
						ModuleUpdateLog.printTag(FILENAME, 0, Log.INFO,
								"ModuleUpdate", "配置文件删除失败");
					}
				} catch (Exception e) {
					return 271;
				}
				ismLoadConfig = false;
			}

			// Returns the read or check code; ismLoadConfig has been set to match it.
			return ret;
		}
	}

	/*
	 * 获取模块升级信息，并处理相应升级信息
	 */
	public int CheckModuleIsUpdate(String ModuleName, String ModuleVersion,
			String[] FileName, IModuleUpdateListener updateListener) {
		int ret = 0;

		// Held across the check, the record insert and the hand-off to UpdateAssembly, so two
		// calls for the same module cannot interleave.
		lock.lock();
		try {

		if (ismLoadConfig) {
			ret = CheckModule(ModuleName, ModuleVersion, FileName);
			if (281 == ret) {// 本地记录与传入的模块信息不符，从配置中移除该记录
				mLoadConfig.getLocalConfigDesc().getModuleDescMap()
						.remove(ModuleName);
			}

			// 3、模块不存在的时候需要处理后续升级任务，因此下面判断是否需要做后续处理
			if (ret != 0 && ret != 283 && 281 != ret) { // 1、错误太严重，不处理后续升级任务
				return ret;
			}
		}

		// 2、请求升级文件并且将升级消息加入到升级队列中
		AddFileDescInfo(ModuleName, ModuleVersion, FileName);
		AddUpdateInfo(ModuleName, ModuleVersion, updateListener);
		} finally {
			lock.unlock();
		}
		return ret;
	}

	/*
	 * 添加升级模块描述信息到本地描述文件
	 */
	private int AddFileDescInfo(String ModuleName, String ModuleVersion,
			String[] FileName) {
		int ret = 0;
		// A new record starts with size 0 and is not update-over; FileType is set to 1, so the
		// file-map branch always runs.
		LocalInfoRecord mInfoRecord = new LocalInfoRecord();
		mInfoRecord.setModuleNameString(ModuleName);
		mInfoRecord.setModuleVersionString(ModuleVersion);
		mInfoRecord.setModuleSize(0);
		mInfoRecord.setIsUpdateOver(false);
		mInfoRecord.setFileType(1);
		mInfoRecord.setFileNumber(FileName.length);
		if (mInfoRecord.getFileType() == 1) {
			Map<String, LocalFileInfo> fileInfos = new HashMap<String, LocalFileInfo>();
			LocalFileInfo fileInfo;
			// Duplicate names share one map key, so {"a.so","a.so"} gives FileNumber 2 but a map
			// of size 1.
			for (int i = 0; i < FileName.length; i++) {
				fileInfo = new LocalFileInfo();
				fileInfo.setFileNamesString(FileName[i]);
				fileInfo.setFileVersionString(ModuleVersion);
				fileInfos.put(FileName[i], fileInfo);
			}
			mInfoRecord.setFileInfosMap(fileInfos);
		}
		// Replaces any earlier record for the same module name in this map.
		mLoadConfig.getLocalInfoRecordMap().put(ModuleName, mInfoRecord);

		return ret;
	}

	/*
	 * 添加将要升级的模块及相关的信息到内存
	 */
	private void AddUpdateInfo(String ModuleName, String ModuleVersion,
			IModuleUpdateListener updateListener) {
		// The listener travels inside ModuleInfo, and startGetUpdateInfo takes over from here.
		ModuleInfo module = new ModuleInfo();
		module.setModuleNameString(ModuleName);
		module.setModuleVersionString(ModuleVersion);
		module.setModuleUpdateListener(updateListener);
		mUpdateAssembly.startGetUpdateInfo(module);
	}

	/*
	 * 检查升级模块及升级模块中的文件在配置文件是否存在
	 */
	private int CheckModule(String moudleName, String OriMoudleVersion,
			String[] fileName) {
		// 281 is the default for a record that does not match, which leads the caller to remove
		// it.
		int Ret = 281;

		Map<String, LocalInfoRecord> ModuleMap = null;

		if (mLoadConfig.getLocalConfigDesc() == null) {
			return 287;
		}
		ModuleMap = mLoadConfig.getLocalConfigDesc().getModuleDescMap();

		// 如果map map中没有东西，那么说明该模块确实不存在
		if (ModuleMap.size() <= 0)
			return 267;

		// 判断该模块
		LocalInfoRecord MInfo = ModuleMap.get(moudleName);

		if (MInfo == null)
			return 283;

		Map<String, LocalFileInfo> fileInfoList = MInfo.getFileInfosMap();

		// A null or empty file list counts as a mismatch (281), not a match.
		if (fileName == null || fileName.length <= 0) {
			return Ret;
		}

		// 模块文件名查询check
		for (int i = 0; i < fileName.length; i++) {
			// Every requested name must appear in the record; the first missing one gives 281.
			LocalFileInfo fileInfo = fileInfoList.get(fileName[i]);
			if (fileInfo == null) {
				return Ret;
			}
		}

		// Example: recorded version "1.0" with relative path "modA/1.0/", and a request for "1.1":
		// the folder is renamed to "modA/1.1/" and the record is moved to "1.1".
		if (!OriMoudleVersion.equals(MInfo.getModuleVersionString())) {
			String OriRelativePath = MInfo.getRelativePathString();
			String oMInfoModuleVersionString = MInfo.getModuleVersionString();
			// String.replace changes every occurrence of the old version in the path, not only the
			// last folder name.
			String RelativePath = MInfo.getRelativePathString().replace(
					MInfo.getModuleVersionString(), OriMoudleVersion);
			String origFolderPath = mLoadConfig.getLocalInfo()
					.getFileStoragePathString() + OriRelativePath;
			String folderPath = mLoadConfig.getLocalInfo()
					.getFileStoragePathString() + RelativePath;
			File orgFile = new File(origFolderPath);
			File destFile = new File(folderPath);
			// If the old folder is not a directory or cannot be renamed, the record is left as it
			// is and 281 is returned, so the caller drops it and queues a fresh update.
			if (orgFile.isDirectory() && orgFile.renameTo(destFile)) {
				MInfo.setRelativePathString(RelativePath);
				MInfo.setModuleVersionString(OriMoudleVersion);
				// Only the requested files are moved to the new version; other entries in the
				// record keep the old one.
				for (int i = 0; i < fileName.length; i++) {
					LocalFileInfo fileInfo = fileInfoList.get(fileName[i]);
					if (null == fileInfo) {
						continue;
					}
					fileInfo.setFileVersionString(OriMoudleVersion);
				}
				String aModulInString = "模块名：" + MInfo.getModuleNameString()
						+ "； 错误版本号：" + oMInfoModuleVersionString + "； 新版本号："
						+ MInfo.getModuleVersionString();
				ModuleUpdateLog.printTag(FILENAME, 0, Log.INFO, "ModuleUpdate",
						aModulInString);

				// 将配置文件更新后再返回
				String filename = null;

				// 设置文件路径，按进程名区分配置文件
				String processName = GlobalInfo.getCurProcessName(mContext);
				if (TextUtils.isEmpty(processName)) {
					filename = "fileDesc.dat";
				} else {
					filename = processName
							+ "_fileDesc.dat";
				}
				ModuleUpdateLog.printTag(FILENAME, 0, Log.INFO, "ModuleUpdate",
						"CheckModule configFileName：" + filename);
				// The write is retried once, and its result becomes the return value; 0 lets the
				// caller go on to queue.
				int writeret = mLoadConfig.WriteConfigFile(mLoadConfig
						.getLocalInfo().getFileStoragePathString()
						+ filename);
				if (writeret != 0) {
					writeret = mLoadConfig.WriteConfigFile(mLoadConfig
							.getLocalInfo().getFileStoragePathString()
							+ filename);
				}
				Ret = writeret;

				// Reports the version change with the old and new version and the module name.
				ReportInfoFactory.getReportInfo().Report(285,
						2, 1, 0, oMInfoModuleVersionString, MInfo.getModuleVersionString(),
						MInfo.getModuleNameString(), 0);
			}

			return Ret;
		}

		// 0 means every requested file is listed and the versions already match.
		return 0;
	}

	/*
	 * 获取本地模块版本信息
	 */
	public String GetLocalModuleVersion(String ModuleName) {
		String ModuleVersion = "";

		LocalInfoRecord mInfo;
		if (TextUtils.isEmpty(ModuleName)) {
			return ModuleVersion;
		}

		// Each lookup validates the config again, so it returns "" while the config is invalid.
		if (mLoadConfig.CheckConfigFile() != 0) {
			return ModuleVersion;
		}

		Map<String, LocalInfoRecord> mModuleDescMap = mLoadConfig
				.getLocalConfigDesc().getModuleDescMap();

		if (mModuleDescMap != null && mModuleDescMap.size() > 0) {
			mInfo = mModuleDescMap.get(ModuleName);
		} else {
			return ModuleVersion;
		}

		// Only a record marked update-over gives its version; a record still downloading gives "".
		if (mInfo != null && mInfo.getIsUpdateOver()) {
			ModuleVersion = mInfo.getModuleVersionString();
		}

		return ModuleVersion;
	}

	/*
	 * 获取本地模块路径信息
	 */
	public String GetLocalModulePath(String ModuleName, List<String> FileName) {
		String filePath = "";
		LocalInfoRecord mInfo;
		File file;

		if (TextUtils.isEmpty(ModuleName) || FileName == null
				|| FileName.size() <= 0) {
			return filePath;
		}

		if (mLoadConfig.CheckConfigFile() != 0) {
			return filePath;
		}

		Map<String, LocalInfoRecord> mModuleDescMap = mLoadConfig
				.getLocalConfigDesc().getModuleDescMap();
		if (mModuleDescMap != null && mModuleDescMap.size() > 0) {
			mInfo = mModuleDescMap.get(ModuleName);
		} else {
			return filePath;
		}

		if (mInfo == null || !mInfo.getIsUpdateOver()) {
			return filePath;
		}

		// The path is the storage path joined with the record's relative path, with no separator
		// added between them.
		filePath = mLoadConfig.getLocalInfo().getFileStoragePathString()
				+ mInfo.getRelativePathString();
		file = new File(filePath);

		if (!file.isDirectory() || !file.exists()) {
			filePath = "";
			return filePath;
		}

		// Every listed name must be a regular file in the directory; the first failure clears the
		// result. The directory path is returned as built, and the separator is added only for the
		// check.
		for (int i = 0; i < FileName.size(); i++) {
			File aFile;
			if (!filePath.endsWith(File.separator)) {
				aFile = new File(filePath + File.separator + FileName.get(i));
			} else {
				aFile = new File(filePath + FileName.get(i));
			}
			if (!aFile.exists()) {
				filePath = "";
				break;
			} else if (!aFile.isFile()) {
				filePath = "";
				break;
			}
		}

		return filePath;
	}

	/*
	 * 提供本地模块文件全绝对路径信息
	 */
	public String GetLocalFilePath(String ModuleName, String StrFileName) {
		String filePath = "";
		LocalInfoRecord mInfo;
		File file;

		if (TextUtils.isEmpty(ModuleName) || TextUtils.isEmpty(StrFileName)) {
			return filePath;
		}

		if (mLoadConfig.CheckConfigFile() != 0) {
			return filePath;
		}

		Map<String, LocalInfoRecord> mModuleDescMap = mLoadConfig
				.getLocalConfigDesc().getModuleDescMap();

		mInfo = mModuleDescMap.get(ModuleName);

		if (mInfo == null) {
			return filePath;
		}

		if (!mInfo.getIsUpdateOver()) {
			return filePath;
		}

		filePath = mLoadConfig.getLocalInfo().getFileStoragePathString()
				+ mInfo.getRelativePathString();
		file = new File(filePath);
		if (!file.isDirectory() || !file.exists()) {
			filePath = "";
			return filePath;
		}

		File aFile;
		// A separator is added only when the directory path lacks one, so the file is looked up
		// directly inside the module directory.
		if (!filePath.endsWith(File.separator)) {
			aFile = new File(filePath + File.separator + StrFileName);
		} else {
			aFile = new File(filePath + StrFileName);
		}
		// A missing file or a directory with that name both give ""; otherwise the module
		// directory path built above is returned.
		if (!aFile.exists()) {
			filePath = "";
		} else if (!aFile.isFile()) {
			filePath = "";
		}

		return filePath;
	}

	/*
	 * 删除某个模块的配置信息
	 */
	public void DeleteModuleInfo(String moduleName) {
		// Delegates to LoadConfig; nothing is written to disk until the config is saved.
		mLoadConfig.DeleteModuleInfo(moduleName);
	}

	public boolean SetUseNetWork(int NetState) {
		boolean ret = true;

		return ret;
	}

	/*
	 * 关闭升级模块
	 */
	public int CloseUpdateModule() {
		int Ret = 0;
		// 按进程名区分配置文件
		String filename = null;
		// Uses the same per-process file name as LocalConfigFile, so the records written here are
		// the ones read at the next init.
		String processName = GlobalInfo.getCurProcessName(mContext);
		if (TextUtils.isEmpty(processName)) {
			filename = "fileDesc.dat";
		} else {
			filename = processName + "_fileDesc.dat";
		}
		ModuleUpdateLog.printTag(FILENAME, 0, Log.INFO, "ModuleUpdate",
				"CloseUpdateModule configFileName：" + filename);

		mLoadConfig.WriteConfigFile(mLoadConfig.getLocalInfo()
				.getFileStoragePathString()
				+ filename);

		// Ret is never changed, so this returns 0 whatever the write did.
		return Ret;
	}

	/**
	 * 是否添加了CGI地址
	 * 
	 * @return the isAddCGI
	 */
	public boolean isAddCgi() {
		return isAddCGI;
	}

	/**
	 * 设定添加CGI的状态
	 * 
	 * @param isAddCGI
	 *            the isAddCGI to set
	 */
	public void setAddCGI(boolean isAddCGI) {
		this.isAddCGI = isAddCGI;
	}

	/**
	 * @return the mLoadConfig
	 */
	public LoadConfig getLoadConfig() {
		return mLoadConfig;
	}

	/**
	 * @return the mUpdateRev
	 */
	public UpdateRev getmUpdateRev() {
		return mUpdateRev;
	}

	/**
	 * @return the mUpdateAssembly
	 */
	public UpdateAssembly getmUpdateAssembly() {
		return mUpdateAssembly;
	}

	/**
	 * 初始化本地信息
	 */
	private void SetLocalInfo() {
		// Reaches LocalInfo through the SystemLoadFactory instance rather than through mLoadConfig
		// directly.
		LocalInfo localInfo = SystemLoadFactory.getSystemLoad().getCheckFile()
				.getLoadConfig().getLocalInfo();
		if (localInfo != null) {
			try {
				if (mContext != null) {
					String appVersionName = VcSystemInfo
							.getAppVersionName(mContext);
					localInfo.setAppVersionNameString(Utils
							.getAppVersion(appVersionName));
					// Code and build both come from Utils.getBuildNumber on the same version name,
					// so they hold the same value.
					localInfo.setAppVersionCodeString(String
							.valueOf(Utils.getBuildNumber(appVersionName)));
					localInfo.setAppVersionBuildString(String
							.valueOf(Utils.getBuildNumber(appVersionName)));
					localInfo.setSdkVersionString(PlayerStrategy
							.getPlayerVersion());
				}
			} catch (Throwable e) {
				// Any Throwable is logged and swallowed, so init goes on with these fields left
				// unset.
				ModuleUpdateLog.printTag(FILENAME, 0, Log.INFO, "ModuleUpdate",
						"初始化本地信息失败：" + e.toString());
			}

		}
	}

	/**
	 * 清空ConfigData文件内容
	 * 
	 * @param localConfig
	 *            配置文件
	 */
	private boolean LocalConfigClear(File localConfig) {
		// The in-memory config is cleared before the file, so memory is emptied even if truncating
		// the file fails.
		mLoadConfig.LocalConfigClear();
		FileWriter writer = null;
		boolean successcode = true;
		try {
			// Opening a FileWriter without append truncates the file; writing "" leaves it empty,
			// and false is returned if any step throws.
			writer = new FileWriter(localConfig);
			writer.write("");
			writer.close();
		} catch (Throwable e) {
			e.printStackTrace();
			successcode = false;
		} finally {
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return successcode;
	}

}
