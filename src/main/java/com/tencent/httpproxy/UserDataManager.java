package com.tencent.httpproxy;

import android.text.TextUtils;

import com.tencent.httpproxy.api.TencentDownloadProxy;
import com.tencent.qqlive.mediaplayer.utils.VcSystemInfo;

/**
 * What the video-info requests say about the user and the device: read from the user data that
 * setUserData copied into ProxyConfig (carrier_pesudo_code, play_capacity_level, sdtfrom_2fd,
 * projection, wx_openid) and from ProxyConfig's platform and sdtfrom.
 */
public class UserDataManager {

    private static UserDataManager sInstance = null;

    public static synchronized UserDataManager getInstance() {
        if (sInstance == null) {
            sInstance = new UserDataManager();
        }
        return sInstance;
    }

    public String getUserDataUPC() {
        return ProxyConfig.getInstance().getUserData("carrier_pesudo_code");
    }

    public String getOnlineSdtform() {
        return ProxyConfig.getInstance().getOnlineSdtfrom();
    }

    public String getOnlineSdtform_2fd() {
        return ProxyConfig.getInstance().getUserData("sdtfrom_2fd");
    }

    /**
     * The platform number, 0 when none is set.
     */
    public int getUserDataPlatform() {
        return toInt(ProxyConfig.getInstance().getPlatfrom());
    }

    /**
     * The player's capacity level, 0 when none is set.
     */
    public int getPlayerCapacity() {
        return toInt(ProxyConfig.getInstance().getUserData("play_capacity_level"));
    }

    public String getUserDataAppVerName() {
        return VcSystemInfo.getAppVersionName(TencentDownloadProxy.getApplicationContext());
    }

    public String getUserDataProjection() {
        return ProxyConfig.getInstance().getUserData("projection");
    }

    public String getWxOpenId() {
        return ProxyConfig.getInstance().getUserData("wx_openid");
    }

    private static int toInt(String value) {
        if (TextUtils.isEmpty(value)) {
            return 0;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
