/*
 * Holds the current scene as process-wide static state: a numeric code set from a string and the
 * scene type derived from it, read through the getters or the public field. It also forwards a
 * debug switch to AdLog.
 */
package com.tencent.ads.util;

public class AdSceneManager {
	private static int sceneCode = 0;

	public static String sceneName = "";

	/**
	 * Starts as VIDEO, matching the initial code 0.
	 */
	public static AdSceneType sceneType = AdSceneType.VIDEO;

	public static final void setScene(String sceneCodeStr) {
        // A non-numeric string leaves the previous code in place, and the type is re-derived from
        // that old code.
        if (AdUtils.isNumeric(sceneCodeStr)) {
            sceneCode = Integer.parseInt(sceneCodeStr);
        }
        // Code 100 and codes from 200 up are TV scenes.
        if (sceneCode == 100 || sceneCode >= 200) {
            sceneType = AdSceneType.TV;
            return;
        }
        switch (sceneCode) {
            case 0:
                sceneType = AdSceneType.VIDEO;
                return;
            case 1:
                sceneType = AdSceneType.MUSIC;
                return;
            case 2:
                sceneType = AdSceneType.NEWS;
                return;
            case 3:
                sceneType = AdSceneType.WECHAT;
                return;
            case 4:
                sceneType = AdSceneType.WUTUOBANG;
                return;
            default:
                sceneType = AdSceneType.OTHER;
                return;
        }
    }

    public static final void setDebugMode(boolean isDebug) {
        // Can only add logging; it cannot disable logging that the debug file enabled.
        AdLog.setDebug(isDebug);
    }

    public static final AdSceneType getSceneType() {
        return sceneType;
    }

	public static int getSceneCode() {
        return sceneCode;
    }

    public static enum AdSceneType {
        VIDEO, MUSIC, NEWS, TV, WECHAT, WUTUOBANG, OTHER;
    }

}
