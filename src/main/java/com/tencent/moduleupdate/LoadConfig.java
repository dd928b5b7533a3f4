/*
 * Keeps the module update configuration in memory as a descriptor holding app, SDK and per-module
 * records, and moves it to and from disk with Java object serialization. SaveLocalInfo fills the
 * device and app details once. UpdateConfigFileInfo copies those details and a dat-file version
 * into the descriptor, updates one module's record and writes the file. CheckConfigFile compares a
 * loaded descriptor against the current details. Read and write are synchronized on the instance,
 * and failures come back as integer codes rather than exceptions, with 0 meaning success.
 */
package com.tencent.moduleupdate;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.tencent.qqlive.mediaplayer.config.TencentVideo;
import com.tencent.qqlive.mediaplayer.logic.PlayerStrategy;
import com.tencent.qqlive.mediaplayer.utils.VcSystemInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class LoadConfig {
	/**
	 * Passed as the file name to every log call in this class.
	 */
	private static final String FILENAME = "LoadConfig.java";
		

	private Context mContext;
	/**
	 * Set only at the very end of SaveLocalInfo's fill, so later calls do nothing, while a
	 * throwable midway leaves it false and the next call repeats the whole fill.
	 */
	private boolean isInitConfig = false;
	
	/**
	 * Starts with empty local info, descriptor and record map, so the getters return non-null
	 * values until a setter or a failed read replaces them.
	 */
	public LoadConfig(){
		mLocalInfo = new LocalInfo();
		this.mLocalConfigDesc = new LocalConfigDesc();
		this.mLocalInfoRecordMap = new HashMap<String, LocalInfoRecord>();
	}
	
	public void SetContext(Context context){
	    this.mContext = context;
	}
	
	/**
	 * Deserializes one descriptor from the file and replaces mLocalConfigDesc with it; on any
	 * failure the field is set to null, which CheckConfigFile then reports as 287. Returns 263 for
	 * an empty path, 265 for a missing file, 264 for a corrupt stream header, 267 for an unknown
	 * class, 262 for other I/O errors or any other throwable, and 0 otherwise.
	 */
	public synchronized int ReadConfigFile(String filename){
		int result = 0;

		if(TextUtils.isEmpty(filename)){
			// 参数错误
			result = 263;
			ModuleUpdateLog.printTag(FILENAME, 0, ModuleUpdateLog.INFO, "ModuleUpdate", "config file path is null");
		}
		else{
			ObjectInputStream in = null;
			FileInputStream fis = null;
			try {
				fis = new FileInputStream(filename);
				in = new ObjectInputStream(fis);
				// The file must hold a LocalConfigDesc as its first object; any other type fails
				// the cast and is caught as a Throwable, giving 262.
				this.mLocalConfigDesc = (LocalConfigDesc)in.readObject();
			} 
			catch (StreamCorruptedException e) {
				this.mLocalConfigDesc = null;
				result = 264;
				e.printStackTrace();
			} 
			catch(FileNotFoundException e) {
				this.mLocalConfigDesc = null;
				result = 265;
				e.printStackTrace();
			} 
            catch(ClassNotFoundException e){
            	this.mLocalConfigDesc = null;
            	result = 267;
            	e.printStackTrace();
            } 
            catch(IOException e){
            	this.mLocalConfigDesc = null;
            	result = 262;
            	e.printStackTrace();
            }
            catch(Throwable e){
                // 吃掉所有错误
                this.mLocalConfigDesc = null;
                result = 262;
            }
            finally{
                // Closing the object stream also closes the file stream beneath it, so the file
                // stream is closed directly only when building the object stream failed.
                try {
                    if(null != in){
                        in.close();
                    } else if(null != fis){
                        fis.close();
                    }
                    
                    ModuleUpdateLog.printTag(FILENAME, 0, ModuleUpdateLog.INFO, "ModuleUpdate", "ReadConfigFile():read config file success" + " path:"+filename);
                } 
                catch (IOException e) {
                    e.printStackTrace();
                    this.mLocalConfigDesc = null;
                    // 读取成功但关闭失败
                    if (result == 0) {
                        result = 266;
                    }
                }
                catch(Throwable e){
                    // 吃掉所有错误
                    this.mLocalConfigDesc = null;
                    if (result == 0) {
                        result = 266;
                    }
                }
			}
		}
		
		return result;
	}
	
	/**
	 * Serializes the current mLocalConfigDesc to the path after removing any regular file already
	 * there. Returns 0 on success, 263 for an empty or unopenable path, 284 for other write errors
	 * and 271 if the delete throws.
	 */
	public synchronized int WriteConfigFile(String filename){
		int result = 0;
		if(TextUtils.isEmpty(filename)){
			// 参数错误
			result = 263;
			ModuleUpdateLog.printTag(FILENAME, 0, ModuleUpdateLog.INFO, "ModuleUpdate", "config file path is null");
		}
		else{
		    // 文件如果存在，就删除；
		    File fileInfo = new File(filename);
		    // Only regular files are removed; if a directory sits at the path, the open below
		    // fails and gives 263.
		    if (fileInfo.exists()) {
		        if (fileInfo.isFile()) {
		            try {
		                fileInfo.delete();
		            } catch (Exception e) {
		                // 删除失败，就报告错误；
		                return 271;
		            }
		        }
		    }
		    
			FileOutputStream out = null;
			ObjectOutputStream oos = null;
			try {
				out = new FileOutputStream(filename);
				oos = new ObjectOutputStream(out);
				oos.writeObject(this.mLocalConfigDesc);
				// Flushed before logging success; both streams are then closed in separate try
				// blocks, so a failure closing one still lets the other be closed.
				oos.flush();
				ModuleUpdateLog.printTag(FILENAME, 0, ModuleUpdateLog.INFO, "ModuleUpdate", "WriteConfigFile():write config file success");
			} catch (FileNotFoundException e) {
				result = 263;
				e.printStackTrace();
				ModuleUpdateLog.printTag(FILENAME, 0, ModuleUpdateLog.INFO, "ModuleUpdate", "WriteConfigFile():config file path Invalid, path:"+filename);
			}
			catch(Exception e){
			    
			    result = 284;
			    ModuleUpdateLog.printTag(FILENAME, 0, ModuleUpdateLog.INFO, "ModuleUpdate", "WriteConfigFile():write config file failed, path:"+filename);
			    
			    e.printStackTrace();
			}
			finally{
				if(null != oos){
					try {
						oos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				
				if(null != out){
					try {
						out.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		
		return result;
	}

	/**
	 * Marks one module as updated to currentVersion. Returns 2 for a missing argument or no
	 * descriptor, 283 when the module has no record, 281 when it has no file entries, and
	 * otherwise the code from WriteConfigFile. The header fields are copied before the module
	 * lookup, so they stay changed in memory even when 283 or 281 is returned.
	 */
	public int UpdateConfigFileInfo(String moduleName, int size, String currentVersion, String md5){
		int result = 0;
		String configFileName = "fileDesc.dat";

		if(TextUtils.isEmpty(moduleName) || TextUtils.isEmpty(currentVersion) 
				|| TextUtils.isEmpty(md5) || (this.mLocalConfigDesc == null)){
			// 参数错误
			result = 2;
			ModuleUpdateLog.printTag(FILENAME, 0, ModuleUpdateLog.INFO, "ModuleUpdate", "config file path is null");
		}
		else{
			this.mLocalConfigDesc.setAppVersionString(mLocalInfo.getAppVersionNameString());
			this.mLocalConfigDesc.setAppBuildString(mLocalInfo.getAppVersionBuildString());
			this.mLocalConfigDesc.setsDKVersionString(mLocalInfo.getSdkVersionString());
			this.mLocalConfigDesc.setModuleDirectoryString(mLocalInfo.getFileStoragePathString());
            // Must equal the literal that CheckConfigFile compares against; otherwise every saved
            // file is rejected there with 291.
            this.mLocalConfigDesc.setDatFileVersionString("1.0.0.19");

			// 更新moduleinfo
			LocalInfoRecord moduleInfo = this.getLocalInfoRecordMap().get(moduleName);
			if (moduleInfo != null ) {
			    moduleInfo.setModuleSize(size);
	            moduleInfo.setModuleVersionString(currentVersion);
	            moduleInfo.setModuleMD5String(md5);
	            // For example, module "codec" at version "2.1" gets the relative path "codec_2.1".
	            moduleInfo.setRelativePathString(moduleName+ "_" + currentVersion);
	            moduleInfo.setIsUpdateOver(true);
	            
	            // 更新fileinfo
	            Map<String, LocalFileInfo> fileInfoMap = moduleInfo.getFileInfosMap();
	            if ( null != fileInfoMap && fileInfoMap.size() > 0) {
	                // Every file entry of the module gets the new version, and putting each one
	                // back under its existing key adds no entries.
	                Iterator iter = fileInfoMap.keySet().iterator();
	                while(iter.hasNext()){
	                    // 取得每个文件的信息
	                    String fileName = (String) iter.next();
	                    LocalFileInfo fileInfo = fileInfoMap.get(fileName);
	                    fileInfo.setFileVersionString(currentVersion);

	                    // 更新fileinfo
	                    fileInfoMap.put(fileName, fileInfo);
	                }
	                
	                // 更新fileinfomap
	                moduleInfo.setFileInfosMap(fileInfoMap);
	            } else {
	                // 配置文件中没有文件信息；
	                ModuleUpdateLog.printTag(FILENAME, 0, ModuleUpdateLog.INFO, "ModuleUpdate", "UpdateConfigFileInfo():file not exist, erro:281");

	                return 281;
	            }

	            // 更新moduleinfomap，更新mLocalConfigDesc
	            this.getLocalInfoRecordMap().put(moduleName, moduleInfo);
	            this.mLocalConfigDesc.getModuleDescMap().put(moduleName, moduleInfo);

	            // With a process name such as "app:remote" the file is "app:remote_fileDesc.dat";
	            // without one it is plain "fileDesc.dat", so processes do not share a file.
	            String curProcessName = GlobalInfo.getCurProcessName(this.mContext);
	            String strFileDesc = "";
	            // 如果有进程名，就用进程名来区分文件；
	            if ( !TextUtils.isEmpty(curProcessName)) {
	                strFileDesc = curProcessName + "_";
	            }
	            strFileDesc = strFileDesc + configFileName;

	            // 写mLocalConfigDesc
	            ModuleUpdateLog.printTag(FILENAME, 0, ModuleUpdateLog.INFO, "ModuleUpdate", "UpdateConfigFileInfo configFileName：" + strFileDesc);
	            // The storage path is joined directly to the file name, so it has to end with a
	            // separator.
	            result = this.WriteConfigFile(this.mLocalInfo.getFileStoragePathString() + strFileDesc);

	            // second write
	            if (result != 0) {
	                // 再次写文件，写文件之前，会尝试删除以前的文件；
	                result = this.WriteConfigFile(this.mLocalInfo.getFileStoragePathString() + strFileDesc);

	            }
			} else {
			    // 配置文件中没有moduleinfo信息；
		        ModuleUpdateLog.printTag(FILENAME, 0, ModuleUpdateLog.INFO, "ModuleUpdate", "UpdateConfigFileInfo():module not exist, erro:283");
                result = 283;
			}
		}

		return result;
	}
	
	/**
	 * Checks a loaded descriptor against the current local info. Returns 287 when none is loaded,
	 * 291 for a different dat version, then 288, 289 or 290 for an app version, build or SDK
	 * mismatch, in that order; the first failing check decides the code. A null string in the
	 * descriptor throws, and the exception is reported as 304.
	 */
	public int CheckConfigFile(){
 		int result = 0;
 		
 		try{
 			// The do-while(false) lets each check break out to the single return.
 			do{
 				// 如果mLocalConfigDesc为空，证明解析出错；
 				if(this.mLocalConfigDesc == null){
 					result = 287;
 					break;
 				}
 				
 				if (!this.mLocalConfigDesc.getDatFileVersionString().equals("1.0.0.19")) {
 				    result = 291;
 				    break;
                }
 
 				boolean result1 = this.mLocalConfigDesc.getAppVersionString().equals(mLocalInfo.getAppVersionNameString());
 				if(!result1){
 					result = 288;
 					break;
 				}
 					
 				result1 = this.mLocalConfigDesc.getAppBuildString().equals(mLocalInfo.getAppVersionBuildString());
 				if(!result1){
 					result = 289;
 					break;
 				}

 				result1 = this.mLocalConfigDesc.getsDKVersionString().equals(mLocalInfo.getSdkVersionString());
 				if(!result1){
 					result = 290;
 					break;
 				}
 			}while(false);
 		}
 		catch(Exception e){
 			result = 304;
 		}
 		
 		return result;
 	}

	/**
	 * 删除模块配置信息；
	 * @param moduleId
	 */
	public void DeleteModuleInfo(String moduleId) {
	    // Removes the module only from the descriptor's map; mLocalInfoRecordMap keeps its entry,
	    // and nothing reaches disk until the next write.
	    if ( null != this.mLocalConfigDesc) {
	        Map<String, LocalInfoRecord> moduleInfoMap = this.mLocalConfigDesc.getModuleDescMap();

	        if (!moduleInfoMap.isEmpty()) {
                ModuleUpdateLog.printTag(FILENAME, 0, ModuleUpdateLog.INFO, "ModuleUpdate", "删除模块：" + moduleId);

                // 删除moduleId；
                moduleInfoMap.remove(moduleId);

	        }
	    }
	}
	
	public LocalConfigDesc getLocalConfigDesc() {
		return mLocalConfigDesc;
	}

	public void setLocalConfigDesc(LocalConfigDesc mLocalConfigDesc) {
		this.mLocalConfigDesc = mLocalConfigDesc;
	}
	
	public LocalInfo getLocalInfo() {
		return mLocalInfo;
	}

	public void setLocalInfo(LocalInfo mLocalInfo) {
		this.mLocalInfo = mLocalInfo;
	}

	public Map<String, LocalInfoRecord> getLocalInfoRecordMap() {
		return mLocalInfoRecordMap;
	}

	public void setLocalInfoRecordMap(Map<String, LocalInfoRecord> localInfoRecordMap) {
		mLocalInfoRecordMap = localInfoRecordMap;
	}

	/**
	 * These fields are public, so callers can replace them without the setters; after a failed
	 * read mLocalConfigDesc is null.
	 */
	public LocalConfigDesc mLocalConfigDesc;
	public LocalInfo mLocalInfo;
	public Map<String, LocalInfoRecord> mLocalInfoRecordMap;
	
	/**
	 * 保存本地信息;
	 */
	public void SaveLocalInfo(){
		try {
			
			if (!isInitConfig) {
				if (null != mContext) {
					getLocalInfo().setDeviceIDString(
							VcSystemInfo.getDeviceID(mContext));
					// The device ID, market ID, IMSI and MAC are filled only when a context was
					// set before this call.
					getLocalInfo().setMarketIDString(String.valueOf(VcSystemInfo.getMarketId(mContext)));

				}

				// 设置Model;
				String strModel = Build.MODEL;
				try {
					// URL-encodes the model name so spaces and reserved characters are escaped:
					// "Model X 1" becomes "Model+X+1". If encoding fails, a fixed placeholder
					// string is used instead.
					strModel = URLEncoder.encode(strModel.toString(), "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					strModel = "encodeErr";
				} catch (Throwable e) {
					e.printStackTrace();
					strModel = "unKnownException";
				}
	
				// 设置平台OS type；
	
				// 安卓OsType默认为2;
				getLocalInfo().setoSTypeString("2");
	
				// 设置平台OS version；
				getLocalInfo().setOsVersion(String.valueOf(Build.VERSION.SDK_INT));
	
				// 设置pType；
				getLocalInfo().setpTypeString("12");
	
				// 设置 SDKVersion；
				getLocalInfo().setSdkVersionString(PlayerStrategy.getPlayerVersion());
	
				getLocalInfo().setDeviceTypeString(strModel);
	
				// 设置CGI版本号；
				getLocalInfo().setcGIVersionString("1");
	
				getLocalInfo().setAppIDString(PlayerStrategy.getPlayerChannelId());
				ModuleUpdateLog.printTag(FILENAME, 0, ModuleUpdateLog.INFO, "ModuleUpdate", "APPID："+PlayerStrategy.getPlayerChannelId());
	
				getLocalInfo().setGuidString(TencentVideo.getStaGuid());
				
				// 加入IMSI;
				if (null != mContext) {
					getLocalInfo().setImsiString(VcSystemInfo.getDeviceIMSI(mContext));
				}
	
				// 加入MAC地址；
				if (null != mContext) {
					getLocalInfo().setMacString(VcSystemInfo.getDeviceMacAddr(mContext));
				}

				getLocalInfo().setNumofcpucoreString(String.valueOf(VcSystemInfo.getNumCores()));

				// Divides the reported frequency by 1000 before storing it: 1800000 becomes
				// "1800".
				getLocalInfo().setCpufreqString(String.valueOf(VcSystemInfo.getCurrentCpuFreq()/1000L));
				
				getLocalInfo().setCpuarchString(String.valueOf(VcSystemInfo.getCpuArchitecture()));
				// Produces a random value in [0, 1) as a string; because the fill runs once, it
				// keeps the value from the first call.
				getLocalInfo().setRandnum(String.valueOf(Math.random()));
				
				try {
					// Uses the same encoding as the device type, but on failure the model string
					// is simply left unset.
					getLocalInfo().setModelString(URLEncoder.encode(Build.MODEL, "UTF-8"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				catch(Throwable e){
					e.printStackTrace();
				}
				
				getLocalInfo().setSysverString(Build.VERSION.RELEASE);
				
				getLocalInfo().setQqString(TencentVideo.getQQ());
				
				getLocalInfo().setPlatformString( PlayerStrategy.getPlatform());
				getLocalInfo().setSdtformString( PlayerStrategy.getSdtfrom());

				isInitConfig = true;
			}

		}

		catch (Throwable throwable) {
			// Any failure during the fill is logged and swallowed, and isInitConfig stays false.
			ModuleUpdateLog.printTag(FILENAME, 0, ModuleUpdateLog.INFO, "ModuleUpdate", "初始化本地信息失败："
							+ throwable.toString());
		}
		
	}
	
	/**
	 * 清空内存中的本地同步信息;
	 */
	public void LocalConfigClear(){

		// Delegates to the descriptor's clear and skips a null descriptor; the file on disk is not
		// touched here.
		if(this.mLocalConfigDesc != null) {

			this.mLocalConfigDesc.clear();

		}

	}

}
