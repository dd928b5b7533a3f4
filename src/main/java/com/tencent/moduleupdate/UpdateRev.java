/*
 * Downloads an update module archive over HTTP, verifies it against an expected MD5, unpacks it
 * into a versioned directory and records the new version through LoadConfig, reporting the outcome
 * to a listener. startSendAndRecv hands the work to a shared executor, where sendAndRecv runs the
 * steps in a fixed order: URL check, removal of any old archive, DownloadFile, checkMD5, UnzipFile
 * with one retry, archive removal, config update, then cleanup of old files. Each step returns a
 * code or flag, and the first failure reports a code, removes what it wrote and calls onFailed
 * with a step-specific value. DownloadFile leaves the byte size and speed in fields that
 * sendAndRecv reads later, so calls on one instance rely on sendAndRecv being synchronized.
 */
package com.tencent.moduleupdate;

import android.text.TextUtils;
import android.util.Log;

import com.tencent.qqlive.mediaplayer.utils.ThreadUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class UpdateRev {
	private static final String FILENAME = "UpdateRev.java";
	public Thread thread;
	/**
	 * Supplies the storage directory, the map of locally recorded module versions and the config
	 * update used after a successful unzip.
	 */
	private LoadConfig mLoadConfig;
	/**
	 * Target of the current download; opened in DownloadFile and closed in that method's finally
	 * block.
	 */
	private RandomAccessFile oSavedFile;
	private boolean isClose = false;
	/**
	 * Last measured download rate in bytes per millisecond; only overwritten when a download takes
	 * a non-zero time, otherwise it keeps the value from an earlier call.
	 */
	private int downloadSpeed = 0;
	/**
	 * Size in bytes of the last downloaded archive, from Content-Length or the saved file's
	 * length; sendAndRecv passes it to UpdateConfigFileInfo, so it must be read after DownloadFile
	 * of the same call.
	 */
	private int g_moduleFileSize = 0;
	private ReportInfo mReportInfo = ReportInfoFactory.getReportInfo();
	
	public UpdateRev(LoadConfig LoadConfig) {
		this.mLoadConfig = LoadConfig;
		oSavedFile = null;
	}

	/**
	 * Returns at once; the update runs on the shared scheduled executor, and results arrive only
	 * through the listener, on that executor's thread.
	 */
	public void startSendAndRecv(final UpdateMode updateModule, final IModuleUpdateListener moduleUpdateListener) {
		ThreadUtil.getScheduledExecutorServiceInstance().execute(new Runnable() {
			
			@Override
			public void run() {
				synchronized(this){
					try {
						// sendAndRecv is synchronized on this UpdateRev, so several updates queued
						// on one instance run one after another and do not overwrite each other's
						// size and speed fields.
						sendAndRecv(updateModule, moduleUpdateListener);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		});
		
	}

	/**
	 * 下载、校验并解压更新模块，然后更新本地配置，结果通过监听器回调。
	 * 
	 * @param updateModule
	 *            更新内容
	 * @param IModuleUpdateListener
	 *            结果回调，可为null
	 * @throws InterruptedException
	 */

	private synchronized void sendAndRecv(UpdateMode updateModule,
			IModuleUpdateListener IModuleUpdateListener) throws InterruptedException {

		// Declared outside the try so the catch-all handler can still report whichever names and
		// versions were filled in before the failure.
		String moduleName = "";
		String oldModuleVersion = "";
		String newModuleVersion = "";
		
		String moduleUrl = "";
		String localModuleFilePath = "";
		try {
			// A null update gives onFailed(5) without a report, since there are no names or
			// versions to send.
			if (updateModule == null) {
				if (IModuleUpdateListener == null) {
					return;
				}
				// 告知更新管理器模块下载错误
				IModuleUpdateListener
						.onFailed(5);
				return;
			}

			// 从更新内容对象里提取moduleName和moduleVersion
			moduleUrl = updateModule.getUpdateUrl(); 
			moduleName = updateModule.getModuleNameString();
			// A module with no local record leaves the old version empty in every report.
			LocalInfoRecord moduleVersionRecord = mLoadConfig
					.getLocalInfoRecordMap().get(
							updateModule.getModuleNameString());
			if (moduleVersionRecord != null) {
				oldModuleVersion = moduleVersionRecord
						.getModuleVersionString(); // 获取旧的模块版本号用于上报用户数据
			}
			newModuleVersion = updateModule.getModuleVersionString();
			
			// 检查Url是否合法的
			String getHostName = GetHostName(moduleUrl);
			if (TextUtils.isEmpty(getHostName)) {
				mReportInfo.Report(270, 1, 5, 
						0, oldModuleVersion, newModuleVersion, moduleName, 0);
				ModuleUpdateLog.printTag(FILENAME, 0, Log.INFO, "ModuleUpdate", "sendAndRecv(): " + 
						"url request failed, erro:" + 270);
				if (IModuleUpdateListener != null) {
					IModuleUpdateListener.onFailed(6);
				}
				return;
			}
			
			// 模块压缩文件的本地存放路径
            localModuleFilePath = mLoadConfig.getLocalInfo()
                    .getFileStoragePathString()
                    + updateModule.getModuleNameString();

            // 若指定的目录下已经存在同名的模块压缩文件，先删除之
            int delRet = FileOperat.deleteFile(localModuleFilePath);
            // A non-zero result from deleteFile is treated as failure; the code itself is reported
            // and the listener gets onFailed(3).
            if (0 != delRet) {

                // 日志
                mReportInfo.Report(delRet, 2, 5, 
						0, oldModuleVersion, newModuleVersion, moduleName, 0);
                ModuleUpdateLog
                        .printTag(FILENAME,
                                0,
                                Log.INFO,
                                "ModuleUpdate",
                                "sendAndRecv(): delete old file failed, erro:"
                                        + delRet);

                if (IModuleUpdateListener != null) {
                	IModuleUpdateListener.onFailed(3);
                }

                return;
            }
            
            // 下载并保存模块文件到本地存放路径
            int downloadRet = DownloadFile(moduleUrl, localModuleFilePath);
            // Any non-zero DownloadFile code is reported; 277 (an exception during the transfer)
            // goes with the second report field 2, argument and HTTP status errors with 1, and the
            // listener gets onFailed(3) either way.
            if (0 != downloadRet) {
                // 下载失败，删除模块文件
                FileOperat.deleteFile(localModuleFilePath);

                // 日志
                if (277 == downloadRet) {
                	mReportInfo.Report(downloadRet, 2, 5, 
        					0, oldModuleVersion, newModuleVersion, moduleName, 0);
				} else {
					mReportInfo.Report(downloadRet, 1, 5, 
							0, oldModuleVersion, newModuleVersion, moduleName, 0);
				}
                ModuleUpdateLog
                        .printTag(FILENAME,
                                0,
                                Log.INFO,
                                "ModuleUpdate",
                                "sendAndRecv(): download file failed, erro:"
                                        + downloadRet);

                if (IModuleUpdateListener != null) {
                	IModuleUpdateListener.onFailed(3);
                }
                return;
            }

			// 校验MD5
            if(!checkMD5(localModuleFilePath, updateModule.getModuleMD5String())) {
            	
            	// 删除模块压缩文件
            	FileOperat.deleteFile(localModuleFilePath);
            	
            	// 日志
            	mReportInfo.Report(279, 2, 6, 
    					0, oldModuleVersion, newModuleVersion, moduleName, 0);
            	
            	ModuleUpdateLog.printTag(FILENAME, 0, Log.INFO, "ModuleUpdate", "sendAndRecv(): " + 
						"check md5 failed, erro:" + downloadRet);
            	
            	// 有错误回调
            	if (IModuleUpdateListener != null)
                    IModuleUpdateListener.onFailed(7);
            	
            	return;
            }
            
            // 解压因更新而从服务器下载下来的模块压缩文件，失败时重试一次。若仍失败，删除该模块压缩文件和未能解压完成的已传目录
            int unzipFileRet = UnzipFile(localModuleFilePath, updateModule.getModuleVersionString());

            // UnzipFile deletes and recreates its target directory on each call, so the retry
            // starts from an empty directory rather than a partial one.
            if(unzipFileRet != 0) {
            	
            	unzipFileRet = UnzipFile(localModuleFilePath, updateModule.getModuleVersionString());
            	if(unzipFileRet != 0) {
            		
            		// 删除模块压缩文件
                    FileOperat.deleteFile(localModuleFilePath);
                    
                    // 删除未能解压完成而存放在手机的模块（解压缩后）文件
                    String unzipTargetTempPath = localModuleFilePath + "_"
                            + updateModule.getModuleVersionString();
                    // The directory name is built the same way as in UnzipFile: archive path,
                    // underscore, new version.
                    FileOperat.deleteDirectory(unzipTargetTempPath);

                    // 日志
                    mReportInfo.Report(unzipFileRet, 2, 7, 
							0, oldModuleVersion, newModuleVersion, moduleName, 0);
                    ModuleUpdateLog.printTag(FILENAME, 0, Log.INFO,
                            "ModuleUpdate", "sendAndRecv(): unzip file failed, erro:" + unzipFileRet);
                    
                    if (IModuleUpdateListener != null)
                        IModuleUpdateListener.onFailed(8);
                    return;
            	}
            }
            
            // 删除模块Zip文件
            delRet = FileOperat.deleteFile(localModuleFilePath);
            // The extracted directory is kept on this path; only the archive could not be deleted,
            // which is reported as step 7 with onFailed(8).
            if (0 != delRet) {

                // 日志
                mReportInfo.Report(delRet, 2, 7, 
						0, oldModuleVersion, newModuleVersion, moduleName, 0);
                ModuleUpdateLog
                        .printTag(FILENAME,
                                0,
                                Log.INFO,
                                "ModuleUpdate",
                                "sendAndRecv(): delete new module file failed, erro:"
                                        + delRet);

                if (IModuleUpdateListener != null) {
                	IModuleUpdateListener.onFailed(8);
                }

                return;
            }
            
            // 更新配置文件中的模块信息
            int updateConfigFileRet = mLoadConfig.UpdateConfigFileInfo(updateModule.getModuleNameString(), 
            		g_moduleFileSize, updateModule.getModuleVersionString(), updateModule.getModuleMD5String());
            // g_moduleFileSize above is the size measured by DownloadFile earlier in this call. On
            // failure the extracted directory is removed too, so the unpacked module is not left
            // without a matching config entry.
            if (0 != updateConfigFileRet) {

                // 删除模块压缩文件
                FileOperat.deleteFile(localModuleFilePath);

                // 删除未能解压完成而存放在手机的模块（解压缩后）文件
                String unzipTargetTempPath = localModuleFilePath + "_"
                        + updateModule.getModuleVersionString();
                FileOperat.deleteDirectory(unzipTargetTempPath);

                // 日志
                mReportInfo.Report(updateConfigFileRet, 2, 8, 
						0, oldModuleVersion, newModuleVersion, moduleName, 0);
                ModuleUpdateLog.printTag(FILENAME, 0, Log.INFO,
                        "ModuleUpdate", "sendAndRecv(): update config file failed, erro:" + updateConfigFileRet);
                
                if (IModuleUpdateListener != null)
                    IModuleUpdateListener.onFailed(8);
                return;
            }
            
            // 成功，上报
            mReportInfo.Report(16386, 2, 5, 
    				0, oldModuleVersion, newModuleVersion, moduleName, downloadSpeed);
            
            /**
			 * 清除旧的模块文件，时间阈值为5天(5*24*60*60*1000)
			 */
			FileOperat.delFilesByPath(mLoadConfig.getLocalInfo()
					.getFileStoragePathString(), updateModule
					.getModuleNameString(), updateModule
					.getModuleVersionString(), (long) 5 * 24 * 60 * 60 * 1000);
            
			// 回调
			ModuleUpdateLog.printTag(FILENAME, 0, Log.INFO,
					"ModuleUpdate", "sendAndRecv(): " + "模块更新成功. moduleName:" + updateModule.getModuleNameString() 
					+ ", moduleVersion:" + updateModule.getModuleVersionString());
			// Reached only after every earlier step succeeded; the old-file sweep before it uses a
			// 5-day threshold of 432,000,000 ms and its result is not checked.
			if (IModuleUpdateListener != null) {
				IModuleUpdateListener.onSuccess();
			}
		} catch (Throwable error) {
			// 底层模块通用未知错误
			mReportInfo.Report(513, 2, 
					5, 0, oldModuleVersion, newModuleVersion, moduleName, 0);
			
            // Any unexpected throwable is reported as 513 and logged, but no listener callback is
            // made on this path.
            ModuleUpdateLog.printTag("UpdateRev.java", 0, Log.INFO, 
            		"ModuleUpdate", "sendAndRecv(): " + "下载流程未知错误, error:" +  error.toString());
		}
	}

	/**
	 * 下载指定文件到手机上，然后保存为指定名字的文件
	 * 
	 * @param urlString
	 * @param path
	 * @return 0：成功 其他：失败
	 */
	private int DownloadFile(String urlString, String path) {

        // 1.判断传入的参数的合法性
        if(TextUtils.isEmpty(urlString) || TextUtils.isEmpty(path)) {   // 传入参数不合法
            // An empty URL or path gives 2 before any connection is opened.
            return 2;
        }

        HttpURLConnection connHTTP = null;
        InputStream httpStream = null;
        // Reset so that a missing Content-Length header falls back to the written file's length
        // below rather than a previous call's size.
        g_moduleFileSize = 0;

	    try {
			// 2.向指定URL端口建立网络连接
		    URL url = new URL(urlString);
		    connHTTP = (HttpURLConnection) url.openConnection();

		    if(connHTTP == null) {
			    // 建立连接错误
			    return 4097;
		    }
		    // Timeouts must be set before getResponseCode, which performs the request: 5 s to
		    // connect and 15 s for each read.
		    connHTTP.setConnectTimeout(5 * 1000);
		    connHTTP.setReadTimeout(15 * 1000);

		    // 302 is matched first (4101), other 3xx codes give 4102, 404 gives 4103, other 4xx
		    // 4104, and 500 to 598 give 4105; any other code, 2xx included, goes on to the
		    // download. For example 307 falls in the 3xx range and returns 4102.
		    int responseCode = connHTTP.getResponseCode();
		    if(responseCode == HttpURLConnection.HTTP_MOVED_TEMP) {
			    return 4101;
            } else if(responseCode >= HttpURLConnection.HTTP_MULT_CHOICE && responseCode < HttpURLConnection.HTTP_BAD_REQUEST) {
			    return 4102;
		    } else if(responseCode == HttpURLConnection.HTTP_NOT_FOUND) {
			    return 4103;
		    } else if(responseCode >= HttpURLConnection.HTTP_BAD_REQUEST && responseCode < HttpURLConnection.HTTP_INTERNAL_ERROR) {
			    return 4104;
		    } else if(responseCode >= HttpURLConnection.HTTP_INTERNAL_ERROR && responseCode < 599) {
			    return 4105;
		    }

		    // Header keys are scanned from index 1 because index 0 holds the status line, whose
		    // key is null; the loop ends at the first null key. The match is case-sensitive, and a
		    // non-numeric value throws, which the Throwable handler turns into 277.
		    for (int i = 1; ; i++) {
			    String strHearderField = connHTTP.getHeaderFieldKey(i);
			    if (strHearderField == null)    // 未找到Content-Length标签
				    break;
			    if (strHearderField.equals("Content-Length")) {
				    String strTemp = connHTTP.getHeaderField(strHearderField);
				    g_moduleFileSize = Integer.parseInt(strTemp);
				    break;
			    }
		    }

            // 3.建立新文件
            oSavedFile = new RandomAccessFile(path, "rw");

            // 4.开始下载
            httpStream = connHTTP.getInputStream();
		    // Copies in chunks of up to 10240 bytes until read returns -1; the timing covers only
		    // this copy, not connecting or waiting for the response.
		    if (httpStream != null) {
			    int nMaxReadSize = 10240;
			    byte[] readBuf = new byte[nMaxReadSize];
			    int nRecvLen = 0;
			    long lStartTime = System.currentTimeMillis();

			    while (true) {
				    nRecvLen = httpStream.read(readBuf, 0, nMaxReadSize);
				    if (nRecvLen <= -1) {
						break;
					}
					oSavedFile.write(readBuf, 0, nRecvLen);
				}
				
				long lEndTime = System.currentTimeMillis();

				// Without a Content-Length header the size is taken from the saved file.
				if (g_moduleFileSize == 0) {
					File file = new File(path);
					if (file.isFile() && file.exists()) {
						g_moduleFileSize = (int) file.length();
					}
				}
				// The result is bytes per millisecond, which the log labels KB/S: 1,048,576 bytes
				// in 512 ms gives 2048. Integer division drops fractions, and a zero duration
				// skips the update.
				if (0 != (lEndTime - lStartTime)) {
					downloadSpeed = (int) ((long) g_moduleFileSize / (lEndTime - lStartTime));
				}
				ModuleUpdateLog.printTag(FILENAME, 0, Log.INFO, 
						"ModuleUpdate",
						"DownloadFile(): 耗费时间：" + (lEndTime - lStartTime) + "ms。" + "下载速度：" + downloadSpeed + "KB/S。url:" + urlString);
				connHTTP.disconnect();

				return 0;
			} else {
				return 4112;
			}
		} catch (IOException e) {
			e.printStackTrace();
			FileOperat.deleteFile(path);
			// Both handlers remove any partial file and return 277.
			return 277;
		} catch (Throwable e) {
			FileOperat.deleteFile(path);
			return 277;
		} finally {
			// Runs on every return, including the early status-code returns, closing the file, the
			// stream and the connection; after a success disconnect runs a second time here.
			if (oSavedFile != null) {
				try {
					oSavedFile.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (httpStream != null) {
				try {
					httpStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}

			}
			if (connHTTP != null) {
				connHTTP.disconnect();
			}
		}
	}

	private String GetHostName(String urlString) {
		String hostName = "";
		if (!TextUtils.isEmpty(urlString)) {
			String[] tmpArr = urlString.split("/");
			if (urlString.startsWith("http://")) {
				if (tmpArr.length >= 3) {
					hostName = tmpArr[2];
				}
			} else {
				if (tmpArr.length >= 1) {
					hostName = tmpArr[0];
				}
			}
		}
		return hostName;
	}

	/**
	 * Extracts every file entry of the archive into filePath_version, for example "/data/modA"
	 * with "1.2" into "/data/modA_1.2". Returns 0 on success, 273 when the directory cannot be
	 * created, 28677 for any error while extracting entries and 28672 when opening the archive
	 * fails.
	 */
	private int UnzipFile(String filePath, String module_new_version) {
		
		if(TextUtils.isEmpty(filePath) || TextUtils.isEmpty(module_new_version)) {
			return 0;
		}
		
		// 1.定义将压缩文件解压缩到指定路径
		ZipInputStream zippedStream = null;
		BufferedInputStream zippedBufferedStream = null;
		FileOutputStream unzippedStream = null;
		BufferedOutputStream unzippedBufferedStream = null;
		int nErrorCode = 0;
		
		String targetDir = "";

		try {
			zippedStream = new ZipInputStream(new BufferedInputStream(
					new FileInputStream(filePath)));
			// Entry data is read through this buffered wrapper; it returns -1 at the end of the
			// current entry, and getNextEntry then moves the underlying stream to the next one.
			zippedBufferedStream = new BufferedInputStream(zippedStream);

			// 2.准备解压目标目录
			targetDir = filePath + "_" + module_new_version;
			File targetFileDir = new File(targetDir);
			// An existing directory is removed first so files from an earlier attempt do not mix
			// with this extraction; mkdir then needs the parent directory to exist.
			if(targetFileDir.exists() && targetFileDir.isDirectory()) {
				FileOperat.deleteDirectory(targetDir);
			}
			File fileTargetDir = new File(targetDir);
			boolean isMakeDir = fileTargetDir.mkdir();
			if (!isMakeDir) {
				nErrorCode = 273;
				return nErrorCode;
			}

			try {
				// 日志
				long lStartTime = System.currentTimeMillis();
				
				for (ZipEntry zipEntry = zippedStream.getNextEntry(); zipEntry != null; zipEntry = zippedStream.getNextEntry()) {

					// 遇到目录条目则跳过
					if (zipEntry.isDirectory()) {
						continue;
					}

					// Entry names containing "../" abort the whole extraction; the canonical-path
					// check below also rejects any other name that resolves outside the target.
					if(!TextUtils.isEmpty(zipEntry.getName()) ) {
						if(zipEntry.getName().contains("../")) {
							throw new Exception("contain ../, throw err");
						}
					}
					
					// 3.准备填充压缩文件中当前选中的条目
					File oUnzippedFile = new File(targetDir, zipEntry.getName());
					// The trailing separator keeps a sibling such as "modA_1.2x" from passing the
					// prefix test for "modA_1.2".
					String canonicalTargetDir = fileTargetDir.getCanonicalPath() + File.separator;
					if (!oUnzippedFile.getCanonicalPath().startsWith(canonicalTargetDir)) {
						throw new Exception("entry outside target dir, throw err");
					}
					// Parent folders of nested entries are created here because directory entries
					// are skipped above.
					oUnzippedFile.getParentFile().mkdirs();
					unzippedStream = new FileOutputStream(oUnzippedFile);
					unzippedBufferedStream = new BufferedOutputStream(
							unzippedStream);

					// 4.开始填充压缩文件中当前选中的条目
					byte[] buff = new byte[100 * 1024];
					int iReadByteCount = 0;
					while ((iReadByteCount = zippedBufferedStream.read(buff, 0,
							buff.length)) != -1) {
						unzippedBufferedStream.write(buff, 0, iReadByteCount); // 写数据
					}
					unzippedBufferedStream.flush();
					// Closing per entry releases each output file; the same variables are closed
					// again in finally, which covers an exception partway through an entry.
					unzippedBufferedStream.close();
				}

				// 日志
				long lEndTime = System.currentTimeMillis();
				ModuleUpdateLog.printTag(FILENAME, 0, Log.INFO,
						"ModuleUpdate", "UnzipFile(): " + "耗费时间： " + (lEndTime - lStartTime) + " ms。"
						+ "解压成功！ moduleName:" + filePath);
				nErrorCode = 0;

			} catch (IOException e) {
				// Any failure after the directory exists returns 28677 and leaves partly written
				// files, which sendAndRecv removes after the second failed attempt.
				nErrorCode = 28677;
				e.printStackTrace();
			} catch (Throwable e) {
				nErrorCode = 28677;
				e.printStackTrace();
			}
		} catch (Throwable e) {
			// 打开压缩文件或创建目标目录失败
			nErrorCode = 28672;
			e.printStackTrace();
		} finally {
			if (zippedStream != null) {
				try {
					zippedStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (zippedBufferedStream != null) {
				try {
					zippedBufferedStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (unzippedStream != null) {
				try {
					unzippedStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (unzippedBufferedStream != null) {
				try {
					unzippedBufferedStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
		return nErrorCode;
	}
	
	/**
	 * Hashes the whole file with MD5, formats the digest as uppercase hex and compares it
	 * case-insensitively with the expected value. An empty path, an empty expected value, an empty
	 * file or any exception gives false.
	 */
	private boolean checkMD5(String localModuleFilePath, String moduleFileConfigMD5) {
		boolean ret = false;

		if (TextUtils.isEmpty(localModuleFilePath)
				|| TextUtils.isEmpty(moduleFileConfigMD5)) { // 缺少动态库本地文件路径path或动态库MD5值serverMD5
			return ret;
		}
		
		MessageDigest mdInst = null;
		BufferedInputStream bis = null;
        FileInputStream fis = null;
        ByteArrayOutputStream byos = null;
        String strMD5 = "";
        
        try {
			mdInst = MessageDigest.getInstance("MD5");
			
			File soFile = new File(localModuleFilePath);
			fis = new FileInputStream(soFile);
			bis = new BufferedInputStream(fis);
			byos = new ByteArrayOutputStream();
			
			// 将模块文件内容读入缓冲区
			if(bis.available() > 0) {
				// The buffer is sized from available(), which for a local file is its remaining
				// length, so the whole file is held in memory at once; the loop repeats reads
				// until the buffer is full or the stream ends.
				byte[] buffer = new byte[bis.available()];
				int bytesNumRead = 0;
				int offset = 0;
				while (offset < buffer.length && (bytesNumRead =  bis.read(buffer, offset, buffer.length - offset)) != -1) {
					offset += bytesNumRead;
				}
				
				// 计算读入后的内容的MD5值，以byte数组形式保存
				mdInst.update(buffer);
				byte[] bytes = mdInst.digest();
				for (byte b : bytes) {
					// Each of the 16 digest bytes becomes two hex digits, giving a 32-character
					// string; for example the byte 0x0a becomes "0A".
					strMD5 += String.format("%02X", b);
				}
				
				if(strMD5.equalsIgnoreCase(moduleFileConfigMD5)) {
					ret = true;
				}
			}
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (IOException e2) {
			// 读取失败，按校验不通过处理
		} catch (Throwable e3) {
			// 其他异常同样按校验不通过处理
		} finally {
			if (byos != null) {
				try {
					byos.close();
				} catch (IOException e3) {
					e3.printStackTrace();
				}
			}
			if (bis != null) {
				try {
					bis.close();
				} catch (IOException e2) {
					e2.printStackTrace();
				}
			}

			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
		}
        return ret;
	}
}
