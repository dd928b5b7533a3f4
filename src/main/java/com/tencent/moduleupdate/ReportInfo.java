package com.tencent.moduleupdate;

import android.content.Context;

import com.tencent.qqlive.mediaplayer.report.CommonReport;
import com.tencent.qqlive.mediaplayer.utils.MtaOptions;
import com.tencent.qqlive.mediaplayer.utils.ReportProperties;
import com.tencent.stat2.StatService;

import java.util.Random;

/**
 * The updater's report of each step's outcome (the update request, the download, the MD5 check,
 * the unzip, the config file, a library load): the code, its type and step, the versions before
 * and after, the module and the download speed, with the fields every player report starts with
 * and the device facts the updater's LoadConfig holds. The server's randomMTAReport samples them:
 * with N above 1, one report in N is sent; else each is.
 */
public class ReportInfo {

    public static final String CMD = "boss_cmd_module_update";

    private final Random mRandom = new Random();
    private Context mContext;
    private LoadConfig mLoadConfig;
    private int mRandomMTAReport;

    public void setContext(Context context) {
        mContext = context;
    }

    public void setLoadConfig(LoadConfig loadConfig) {
        mLoadConfig = loadConfig;
    }

    public void setRandomMTAReport(int randomMTAReport) {
        mRandomMTAReport = randomMTAReport;
    }

    public void Report(int errCode, int errType, int step, int subStep, String oldVersion, String newVersion,
                       String moduleName, int speed) {
        if (mContext == null || (mRandomMTAReport > 1 && mRandom.nextInt(mRandomMTAReport) != 0)) {
            return;
        }
        try {
            ReportProperties kv = CommonReport.getRequiredReportValue();
            kv.put("err_code", errCode);
            kv.put("err_type", errType);
            kv.put("step", step);
            kv.put("sub_step", subStep);
            kv.put("old_version", oldVersion);
            kv.put("new_version", newVersion);
            kv.put("module", moduleName);
            kv.put("speed", speed);
            if (mLoadConfig != null) {
                kv.put("sdk_version", mLoadConfig.getLocalInfo().getSdkVersionString());
                kv.put("cpuarch", mLoadConfig.getLocalInfo().getCpuarchString());
            }
            StatService.trackCustomEvent(mContext, CMD, kv.getProperties(), MtaOptions.getMtaSpecifInfo());
        } catch (Throwable e) {
            ModuleUpdateLog.printTag("ReportInfo.java", 0, ModuleUpdateLog.ERROR, "ModuleUpdate", "Report failed: " + e);
        }
    }
}
