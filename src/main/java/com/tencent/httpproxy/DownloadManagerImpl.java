/*
 * Adapts the IDownloadManager interface onto a P2P download facade, turning each (vid, format)
 * pair into a record id with Utils.makeRecordID and forwarding the call. The facade is obtained
 * only in the constructor, and only when DownloadProxy reports the P2P library present; otherwise
 * it stays null and most methods return false, null, 0 or an empty list without acting. Start and
 * resume first store the request extra params in CGIConfig under the record id, then call the
 * facade, while stop and remove cancel the record's CGI request in CGIManager before reaching the
 * facade. Most facade calls sit inside a catch of Throwable, so a failure comes back as the
 * method's default result rather than an exception. Several settings (VIP flag, carrier code,
 * multi-count, download-and-play) reach the facade as single-entry maps through setUserData.
 */
package com.tencent.httpproxy;

import android.text.TextUtils;
import android.util.Log;

import com.tencent.httpproxy.api.DownloadParam;
import com.tencent.httpproxy.api.IDownloadListener;
import com.tencent.httpproxy.api.IDownloadManager;
import com.tencent.httpproxy.api.IDownloadRecord;
import com.tencent.httpproxy.middleProxy.DownloadTask;
import com.tencent.httpproxy.model.RecordDownload;
import com.tencent.httpproxy.utils.Utils;
import com.tencent.httpproxy.vinfo.CGIConfig;
import com.tencent.httpproxy.vinfo.CGIManager;
import com.tencent.p2pproxy.DownloadFacade;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DownloadManagerImpl implements IDownloadManager {
    /**
     * Assigned only in the constructor; when it is null, the check at the head of most methods
     * turns them into no-ops with a default result.
     */
    private IDownloadFacade downloadFacade = null;
    private static final String TAG = "downloadProxy";
    private static final String FILE_NAME = "DownloadManagerImpl.java";

    public DownloadManagerImpl() {
        // The facade is taken only when the P2P library is present, and DownloadProxy.initDowload
        // is skipped when DownloadProxy already reports itself initialised, so a second manager
        // does not repeat it.
        if (DownloadProxy.isP2PExist()) {
            downloadFacade = DownloadFacade.instance();
            if (!DownloadProxy.isInit()) {
                DownloadProxy.initDowload();
            }
        } else {
            Utils.printTag(FILE_NAME, 0, Log.ERROR, TAG, "so load failed");
        }
    }

    @Override
    public void setDownloadListener(IDownloadListener listener) {
        // The listener reaches DownloadProxy and DownloadTask only when a facade exists; without
        // one it is dropped and nothing is registered.
        if (downloadFacade != null) {
            DownloadProxy.setDownloadListener(listener);
            DownloadTask.setDownloadLister();
            return;
        } else {
            return;
        }
    }

    @Override
    public boolean startDownload(DownloadParam param) {
        if (downloadFacade == null) {
            return false;
        }
        if (param == null) {
            return false;
        }

        try {
            int video_vipType;
            // The type passed to the facade comes only from the DRM flag: a DRM param gives 1, any
            // other param gives 2.
            if (param.isDrm()) {
                video_vipType = 1;
            } else {
                video_vipType = 2;
            }
            // Worked example for the normalisation below: spwm "2" or "" becomes "1", spwm "0" is
            // kept, and a map without spwm is left untouched.
            Map<String, String> map = param.getRequestExtParamMap();
            // any non-"0" watermark value is normalized to "1"
            if (map != null && map.containsKey("spwm") && !"0".equals(map.get("spwm"))) {
                map.put("spwm", "1");
            }
            // The ext params are stored under the same record id that the facade call receives, so
            // the two stay matched; a null map is still passed on.
            CGIConfig.getInstance().setRequestExtParam(Utils.makeRecordID(param.getVid(), param.getFormat()), map);
            // The facade's boolean is returned directly; a Throwable from the facade, CGIConfig or
            // the param getters is reported as false.
            return downloadFacade.startDownload(
                param.getGlobalId(), param.getVid(), param.getFormat(),
                param.isCharge(), param.isDrm(), video_vipType,
                Utils.makeRecordID(param.getVid(), param.getFormat()), param.getRecordType());
        } catch (Throwable e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public boolean stopDownload(String vid, String format) {
        if (downloadFacade == null) {
            return false;
        } else {
            try {
                CGIManager cgi = CGIManager.getInstance();
                // The CGI request is cancelled before the facade stop, both keyed by one record
                // id, so the cancellation has already happened even when the facade then returns
                // false.
                cgi.stopCgiRequest(Utils.makeRecordID(vid, format));
                return downloadFacade.stopDownload(Utils.makeRecordID(vid, format));
            } catch (Throwable e) {
                e.printStackTrace();
            }
            return false;
        }
    }

    @Override
    public boolean removeDownload(String vid, String format) {
        if (downloadFacade == null) {
            return false;
        }
        String strRecordId = Utils.makeRecordID(vid, format);
        // An empty record id returns false before any CGI or facade call is made.
        if (TextUtils.isEmpty(strRecordId)) {
            return false;
        }

        try {
            CGIManager cgi = CGIManager.getInstance();
            cgi.stopCgiRequest(Utils.makeRecordID(vid, format));
            return downloadFacade.removeDownloadRecord(strRecordId);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean resumeDownload(DownloadParam param) {
        if (downloadFacade == null) {
            return false;
        }
        // Resume refreshes the ext params just as startDownload does, but hands the facade only
        // the record id and the global id.
        String strRecordId = Utils.makeRecordID(param.getVid(), param.getFormat());
        if (TextUtils.isEmpty(strRecordId)) {
            return false;
        }
        try {
            Map<String, String> map = param.getRequestExtParamMap();
            // any non-"0" watermark value is normalized to "1"
            if (map != null && map.containsKey("spwm") && !"0".equals(map.get("spwm"))) {
                map.put("spwm", "1");
            }
            CGIConfig.getInstance().setRequestExtParam(Utils.makeRecordID(param.getVid(), param.getFormat()), map);
            return downloadFacade.resumeDownload(strRecordId, param.getGlobalId());
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public List<IDownloadRecord> getUnFinishedRecords() {
        List<IDownloadRecord> lstRecord = new ArrayList<IDownloadRecord>();
        if (downloadFacade == null) {
            return lstRecord;
        }
        // Acts as a seen-set keyed by record id: a record whose id already appeared on an earlier
        // page is skipped, so the first occurrence wins and page order is kept.
        Map<String, IDownloadRecord> pidSet = new HashMap<String, IDownloadRecord>();
        int offset = 0;
        try {
            // fetch records in pages of 50, skipping duplicate record ids
            while (true) {
                // Worked example with 120 unfinished records: calls at offsets 0, 50 and 100
                // return 50, 50 and 20; the short page ends the loop. With exactly 100 records a
                // third call at offset 100 returns null or empty and ends it instead.
                final RecordDownload[] records = downloadFacade.getAllUnFinishRecordsEx(offset, 50);
                if (records == null || records.length == 0) {
                    break;
                }
                for (int i = 0; i < records.length; i++) {
                    if (records[i] != null && pidSet.get(records[i].getRecordId()) == null) {
                        pidSet.put(records[i].getRecordId(), records[i]);
                        lstRecord.add(records[i]);
                    }
                }
                if (records.length < 50) {
                    break;
                }
                // The offset advances by the number returned, not by the number kept after
                // removing duplicates and nulls, so paging stays aligned with the facade.
                offset += records.length;
            }
        } catch (Throwable e) {
            // A failure partway through paging still returns the records gathered from the earlier
            // pages.
            e.printStackTrace();
        }
        return lstRecord;
    }

    @Override
    public void switchOnAllDownload() {

    }

    @Override
    public void switchOffAllDownload() {

    }

    @Override
    public void setVideoStorage(String strStoragePath, String strTmpFilePath) {
        if (downloadFacade == null) {
            return;
        } else {
            try {
                downloadFacade.setVideoStorage(strStoragePath, strTmpFilePath);
                // The storage and temp paths are set first, then the same storage path is given
                // state 1; a Throwable from either call is logged and the method returns.
                downloadFacade.setVideoStorageState(strStoragePath, 1);
            } catch (Throwable e) {
                e.printStackTrace();
                Utils.printTag(FILE_NAME, 0, Log.ERROR, TAG, "setVideoStorage error" + e.toString());
                return;
            }
        }
    }

    @Override
    public void switchVideoStorage(String strFilePath) {
        if (downloadFacade == null) {
            return;
        } else {
            try {
                String version = downloadFacade.getVersion();
                // DownloadTask.loadSuccess runs only when the facade version equals the literal
                // "<default>" exactly, and it runs before the storage switch.
                if (!TextUtils.isEmpty(version) && "<default>".equals(version)) {
                    DownloadTask.loadSuccess();
                }
                downloadFacade.switchVideoStorage(strFilePath);
            } catch (Throwable e) {
                e.printStackTrace();
                Utils.printTag(FILE_NAME, 0, Log.ERROR, TAG, "switchVideoStorage error" + e.toString());
                return;
            }
        }
    }

    @Override
    public boolean restartDownloads() {
        return false;
    }

    @Override
    public void removeVideoStorage(String strStoragePath) {
        try {
            if (downloadFacade == null) {
                return;
            }
            downloadFacade.removeVideoStorage(strStoragePath);
        } catch (Throwable e) {
            e.printStackTrace();
            Utils.printTag(FILE_NAME, 0, Log.ERROR, TAG, "switchVideoStorage error" + e.toString());
        }
    }

    @Override
    public IDownloadRecord queryDownload(String vid, String format) {
        if (downloadFacade == null) {
            return null;
        }
        String strRecordId = Utils.makeRecordID(vid, format);
        if (TextUtils.isEmpty(strRecordId)) {
            return null;
        }
        try {
            // The facade's record is returned as is; null results from a missing facade, an empty
            // record id or any Throwable.
            return downloadFacade.getRecord(strRecordId);
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public boolean isLocalRecord(String vid, String format) {
        try {
            if (downloadFacade == null) {
                return false;
            }
            // Builds on queryDownload, so every case where that returns null gives false here.
            IDownloadRecord record = queryDownload(vid, format);
            // state 3: download finished
            if (record != null && record.getState() == 3) {
                return true;
            } else {
                return false;
            }
        } catch (Throwable e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public void startUpdateRecordByIndex(int index) {
        try {
            if (downloadFacade != null) {
                // The index goes straight to the facade; any failure is swallowed and the call
                // returns silently.
                downloadFacade.startUpdateRecordByIndex(index);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setTryAccelerate(boolean tryAccelerate) {
        try {
            if (downloadFacade != null) {
                downloadFacade.setTryAccelerate(tryAccelerate);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void clearCache() {
        try {
            if (downloadFacade != null) {
                downloadFacade.clearCache();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public long getCacheSize() {
        try {
            if (downloadFacade != null) {
                // Returns 0 both when there is no facade and on failure, so callers cannot tell
                // those cases from an empty cache.
                return downloadFacade.getCacheSize();
            } else {
                return 0;
            }
        } catch (Throwable e) {
            e.printStackTrace();
            return 0;
        }
    }

    @Override
    public void deinit() {
        try {
            if (downloadFacade != null) {
                downloadFacade.deinit();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setUserData(Map<String, Object> map) {
        try {
            if (downloadFacade != null) {
                downloadFacade.setUserData(map);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setCookie(String cookie) {
        try {
            if (downloadFacade != null) {
                downloadFacade.setCookie(cookie);
                // ProxyConfig receives the cookie only when a facade exists and the facade call
                // did not throw, since it runs second inside the same try.
                ProxyConfig.getInstance().setCookie(cookie);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setIsVip(boolean bIsVip) {
        try {
            if (downloadFacade != null) {
                // The VIP flag goes out as a one-entry user-data map holding Integer 1 or 0 under
                // qq_is_vip, through the same channel as setUserData.
                Map<String, Object> map = new HashMap<String, Object>();
                if (bIsVip) {
                    map.put("qq_is_vip", Integer.valueOf(1));
                } else {
                    map.put("qq_is_vip", Integer.valueOf(0));
                }
                downloadFacade.setUserData(map);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            Utils.printTag(FILE_NAME, 0, Log.ERROR, TAG, "setQQIsVip setUserData native method not found");
        }
    }

    @Override
    public void setServerConfig(String str) {
        try {
            if (downloadFacade != null) {
                // The config is saved through DownloadProxy rather than the facade, yet only when
                // a facade exists.
                DownloadProxy.saveServerConfig(str);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getCkeyVer() {
        // Unlike its neighbours, this makes no facade check and no catch; it reads straight from
        // DownloadProxy.
        return DownloadProxy.getCkeyVer();
    }


    @Override
    public String getCurrentVersion() {
        try {
            if (downloadFacade != null) {
                // Returns null when there is no facade or when the facade call throws.
                return downloadFacade.getVersion();
            }
        } catch (Throwable e) {
            e.printStackTrace();
            Utils.printTag(FILE_NAME, 0, Log.ERROR, TAG, "getCurrentVersion native method not found");
        }
        return null;
    }

    @Override
    public void pushEvent(int event) {
        try {
            if (downloadFacade != null) {
                downloadFacade.pushEvent(event);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            Utils.printTag(FILE_NAME, 0, Log.ERROR, TAG, "pushEvent native method not found");
        }
    }

    @Override
    public void appToBack() {
        try {
            if (downloadFacade != null) {
                // Sends a fixed event code through the same facade pushEvent used by
                // pushEvent(int); appToFront does the same with its own code.
                downloadFacade.pushEvent(13);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            Utils.printTag(FILE_NAME, 0, Log.ERROR, TAG, "appToBack pushEvent native method not found");
        }
    }

    @Override
    public void appToFront() {
        try {
            if (downloadFacade != null) {
                downloadFacade.pushEvent(14);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            Utils.printTag(FILE_NAME, 0, Log.ERROR, TAG, "appToFront pushEvent native method not found");
        }
    }

    @Override
    public boolean isExistP2P() {
        if (downloadFacade == null) {
            return false;
        } else {
            // True requires both a facade and a fresh isP2PExist result at call time, though the
            // facade itself exists only if that check passed at construction.
            return DownloadProxy.isP2PExist();

        }
    }

    @Override
    public boolean updateDownloadPosition(String vid, String format, int offset) {
        // Stays false when there is no facade, when the record id is empty (which is logged) or
        // when any Throwable is caught.
        boolean bRet = false;
        try {
            if (downloadFacade != null) {
                String recordId = Utils.makeRecordID(vid, format);
                if (TextUtils.isEmpty(recordId)) {
                    Utils.printTag(FILE_NAME, 0, Log.ERROR, TAG, "recordId is empty");
                } else {
                    bRet = downloadFacade.updateDownloadPosition(recordId, offset);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
            Utils.printTag(FILE_NAME, 0, Log.ERROR, TAG, "appToFront pushEvent native method not found");
        }
        return bRet;
    }

    @Override
    public void setUpc(String strUpc) {
        if (downloadFacade != null) {
            Map<String, Object> map = new HashMap<String, Object>();
            // A null or empty code is sent as "", so the carrier_pesudo_code key is always
            // present; this method has no try, so a Throwable from setUserData reaches the caller.
            if (TextUtils.isEmpty(strUpc)) {
                map.put("carrier_pesudo_code", "");
            } else {
                map.put("carrier_pesudo_code", strUpc);
            }
            downloadFacade.setUserData(map);
        }
    }

    @Override
    public void setOfflineDownloadMultCount(int count) {
        if (downloadFacade != null) {
            Map<String, Object> map = new HashMap<String, Object>();
            // The int count is autoboxed to an Integer in the one-entry map; as in setUpc, there
            // is no catch around the facade call.
            map.put("offlineDownloadmultCount", count);
            downloadFacade.setUserData(map);
        }
    }

    @Override
    public void setCanDownloadAndPlay(boolean bCanDownloadAndPlay) {
        try {
            if (downloadFacade != null) {
                Map<String, Object> map = new HashMap<String, Object>();
                if (bCanDownloadAndPlay) {
                    // Encodes the flag as Integer 1 or 0 under download_and_play, matching the
                    // form setIsVip uses.
                    map.put("download_and_play", Integer.valueOf(1));
                } else {
                    map.put("download_and_play", Integer.valueOf(0));
                }
                downloadFacade.setUserData(map);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            Utils.printTag(FILE_NAME, 0, Log.ERROR, TAG, "setQQIsVip setUserData native method not found");
        }
    }
}
