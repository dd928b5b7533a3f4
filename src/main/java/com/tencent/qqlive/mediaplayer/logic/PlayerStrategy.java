/*
 * Decides, for each playback, the ordered list of player ids to try (1 system, 2 self, 3 self with
 * soft decoding) and the stream format to request, and answers the device capability questions
 * those choices depend on. getPlayerTryList is the entry point. On TV it first takes an app-forced
 * list from detectTool or a codec-based list from dolbyVisionPlayerTryList. Otherwise it hands off
 * to hevcPlayerTryList when isTVK_SDK is set, to getPlayerTryListForTV on TV, and to inline phone
 * rules in all other cases. The branches consult PlayerConfig flags, per-video config map values
 * and isSelfPlayerAvailable, which combines a native check with two blacklist checks. Most
 * capability probes cache their first answer in static fields for the rest of the process, while
 * isEnabledHWDec and isBlackListForSelfPlayerByCrash keep crash counters in persistent storage
 * across launches.
 */
package com.tencent.qqlive.mediaplayer.logic;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ConfigurationInfo;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.qqlive.mediaplayer.api.TVK_NetVideoInfo;
import com.tencent.qqlive.mediaplayer.api.TVK_PlayerVideoInfo;
import com.tencent.qqlive.mediaplayer.auth.AppKeyManager;
import com.tencent.qqlive.mediaplayer.config.ConfigStorage;
import com.tencent.qqlive.mediaplayer.config.MediaPlayerConfig.PlayerConfig;
import com.tencent.qqlive.mediaplayer.config.TencentVideo;
import com.tencent.qqlive.mediaplayer.live.LiveProgInfo;
import com.tencent.qqlive.mediaplayer.player.self.HWUtils;
import com.tencent.qqlive.mediaplayer.playernative.PlayerNativeWrapper;
import com.tencent.qqlive.mediaplayer.utils.LocalCache;
import com.tencent.qqlive.mediaplayer.utils.QLogUtil;
import com.tencent.qqlive.mediaplayer.utils.Utils;
import com.tencent.qqlive.mediaplayer.utils.VcSystemInfo;
import com.tencent.qqlive.mediaplayer.vodcgi.VideoInfo;

import java.lang.reflect.Method;
import java.util.ArrayList;

public class PlayerStrategy {
    private static final String FILE_NAME = "PlayerStrategy.java";
    /**
     * Split on dots by getPlayerVersion, which replaces the third part with the channel id; with
     * channel id "042" the reported version becomes "V6.1.042.3485".
     */
    private static final String PLAYER_CORE_VERSION = "V6.1.000.3485";

    /**
     * Preference keys read by isEnabledHWDec from the store returned by getSharedPreferences. The
     * first is the user's hardware acceleration switch, defaulting to true; the second is a crash
     * flag, defaulting to false, that isEnabledHWDec clears after reading it.
     */
    public static final String HARDWARE_ACCELERATE_STATE = "hardware_accelerate_state";
    public static final String HARDWARE_ACCELERATE_CRASH = "hardware_accelerate_crash";
    private static final String HARDWARE_TOTAL_ERR_COUNT = "hardware_total_err_count";
    /**
     * Persistent counters for isEnabledHWDec. HA_TURN_OFF_COUNT holds how many more calls keep
     * hardware decoding off while it is positive, and counts down past zero while decoding is on.
     * HA_CRASH_COUNT counts crash-flagged calls since the last reset.
     */
    public static final String HA_TURN_OFF_COUNT = "ha_turn_off_count";
    public static final String HA_CRASH_COUNT = "ha_crash_count";

    private static final String TAG = "MediaPlayerMgr";
    public static final String SDK_PLATFROM_TV_CHANGHONG = "210603";
    /**
     * Values returned by getDownloadType.
     */
    public static final int DOWN_TYPE_MP4 = 1;
    public static final int DOWN_TYPE_5MIN = 3;

    public static final boolean SDK_VERSION = true;
    
    public static boolean IS_USE_OWN_MIDAD_COUNTDOWN = false;
    /**
     * Set from outside. When true, getPlayerTryList tries detectTool and dolbyVisionPlayerTryList
     * first, and routes non-SDK requests to getPlayerTryListForTV.
     */
    public static boolean IS_TV = false;
    /**
     * Tri-state cache: -1 not yet computed, 0 not blacklisted, 1 blacklisted. Used by
     * isBlackListForSelfPlayer for the rest of the process.
     */
    private static int isInBlackListForSelfPlayer = -1;
    /**
     * Same tri-state cache as above, for isBlackListForSelfPlayerByCrash.
     */
    private static int isInBlackListForSelfPlayerByCrash = -1;
    /**
     * Tri-state cache for isBlackListForHardwareDec, using the same encoding as the two caches
     * above.
     */
    private static int isInBlackListForHardwareDec = -1;
    /**
     * Set by getPlayerChannelId to whether a non-empty channel id was found. getPlayerVersion
     * reuses its cached string only while this is true.
     */
    private static boolean sIsGotChannelId = false;
    private static int hATotalErr = -1;

    /**
     * Cache pair for isDDPlusSupported: once the Init flag is true, the Sup flag is returned
     * without probing again. isDDPlusSupported_V2 writes the Sup flag but never the Init flag.
     */
    private static boolean sIsDDPInit = false;
    private static boolean sIsDDPSup = false;

    /**
     * Cache pair for isDolbyDSSupported, following the same scheme as the pair above.
     */
    private static boolean sIsDDSInit = false;
    private static boolean sIsDDSSup = false;

    
    /**
     * Public cache for isMediaCodecSupported. The checked flag is cleared again when the codec
     * scan throws, so the scan reruns on the next call.
     */
    public static boolean mIsMediaCodecChecked = false;
    public static boolean mIsMediaCodecSupported = false;
    
    /**
     * Built lazily by getFirstTryBackPlayerList and kept for the process, even when it ends up
     * empty.
     */
    private static ArrayList<Integer> firstTryBackPlayerList = null;


    public static final int MODEL_TYPE_PLAYER = 100;

    public static final int MODEL_TYPE_DOWNLOAD = 200;


    // 播放器id: 1 系统播放器, 2 自有播放器, 3 自有播放器软解
    private static ArrayList<Integer> hevcPlayerTryList(boolean isTV,
                                                        Context context, TVK_PlayerVideoInfo videoInfo, String currDef, int hevcLv, StringBuffer errInfo){
        // Builds the try list for HEVC playback. On TV the result depends on hevcLv and may be
        // empty. Off TV it comes from availability, forcing and config, mostly as a single entry.
        // errInfo receives code 1001, 1002 or 1003 when the system player is picked because the
        // self player is unavailable, the app forced it, or hevc_player config asked for it.
        ArrayList<Integer> playerTryList = new ArrayList<Integer>();
        if(isTV){
            // Single-pass do/while, so the hevcLv guard can break out and leave the list empty.
            do{
                // With hevcLv 15, nothing is added and the caller receives an empty list.
                if(hevcLv < 16){
                    break;
                }
                playerTryList.clear();
                
                // Computed once and reused by both soft-decoding tests below, each of which
                // requires a non-negative result.
                int defLevel = Utils.defLevelCompare(PlayerConfig.self_soft_hevc_definition, currDef);
                QLogUtil.printTag(
                        FILE_NAME,
                        0,
                        40,
                        TAG,
                        "currDef:" + currDef + ", self soft hd:" + PlayerConfig.self_soft_hevc_definition + ", is_use_hevc:" 
                        + PlayerConfig.is_use_hevc + ", hevc level:" + VcSystemInfo.getPlayerHevcLevel() + ", selfavailable:" + isSelfPlayerAvailable(context) 
                        + " , hevclv:" + hevcLv + ", hevc config player:" + PlayerConfig.hevc_player);
                
                // Maps the hevc_player config string, ignoring case, to a player id. Any other
                // value leaves -1, so the level-based rules decide instead.
                int playerForced = -1;
                if("system".equalsIgnoreCase(PlayerConfig.hevc_player)){
                    playerForced = 1;
                }else if("self".equalsIgnoreCase(PlayerConfig.hevc_player)){
                    playerForced = 2;
                }else if("self_soft".equalsIgnoreCase(PlayerConfig.hevc_player)){
                    playerForced = 3;
                }else{
                    playerForced = -1;
                }
                
                // A config-forced player is listed twice, which gives it one retry before any soft
                // fallback appended below.
                if(playerForced != -1){
                    playerTryList.add(playerForced);
                    playerTryList.add(playerForced);
                }else if(hevcLv >= 28){
                    for(int i = 0; i < PlayerConfig.system_max_retry_hevc; ++i){
                        playerTryList.add(1);
                    }
                    playerForced = 1;
                }else if(  (!TextUtils.isEmpty(currDef) && defLevel >= 0 && PlayerConfig.is_use_hevc && 
                        VcSystemInfo.getPlayerHevcLevel() >= PlayerConfig.self_soft_hevc_least_level && isSelfPlayerAvailable(context) && hevcLv < 28)
                        || (defLevel >= 0 && PlayerConfig.hevc_hd_force_software)){
                    // Soft decoding becomes the first choice when the definition qualifies and the
                    // self player's hevc level reaches self_soft_hevc_least_level, or when
                    // hevc_hd_force_software is on. Marking playerForced as 3 stops the next block
                    // from adding a duplicate 3.
                    playerForced = 3;
                    playerTryList.add(3);
                }
                
                //强制软解
                if(playerForced != 3 && (  (!TextUtils.isEmpty(currDef) && defLevel >= 0 && PlayerConfig.is_use_hevc && 
                        VcSystemInfo.getPlayerHevcLevel() >= PlayerConfig.self_soft_hevc_least_level && isSelfPlayerAvailable(context))
                        || (defLevel >= 0 && PlayerConfig.hevc_hd_force_software))){
                    // Appends a soft-decoding fallback after a forced or system list. It uses the
                    // same test as above without the hevcLv < 28 clause. Example: hevcLv 30,
                    // system_max_retry_hevc 2, a qualifying currDef and an available self player
                    // give [1, 1, 3].
                    playerTryList.add(3);
                }
            }while(false);
            
        }else{
            // Non-TV path. Without the self player, the list is system_max_retry copies of 1 and
            // nothing else, so a retry setting of 0 yields an empty list.
            if(!isSelfPlayerAvailable(context)){
                errInfo.append(String.valueOf(1001));
                for(int i = 0; i < PlayerConfig.system_max_retry; ++i){
                    playerTryList.add(1);
                }
            } else{
                // A missing videoInfo is replaced by an empty one, so the config map reads below
                // return their defaults.
                if (videoInfo == null) {
                    videoInfo = new TVK_PlayerVideoInfo();
                }
                // player_forcetype from the per-video config map outranks the hevc_player config,
                // with 0 passed to Utils.optInt as the fallback. Values 2 and 3 give a single
                // entry with no fallback.
                int forceType = Utils.optInt(videoInfo.getConfigMapValue(
                        "player_forcetype",
                        String.valueOf(0)),
                        0);
                if (1 == forceType) {
                    errInfo.append(String.valueOf(1002));
                    playerTryList.add(1);
                } else if (2 == forceType) {
                    playerTryList.add(2);
                } else if (3 == forceType) {
                    playerTryList.add(3);
                } else {
                    // The hevc_player config applies next, with the same string mapping as the TV
                    // branch. It produces one entry with no retry, and only "system" records 1003.
                    if ("system"
                            .equalsIgnoreCase(PlayerConfig.hevc_player)) {
                        errInfo.append(String.valueOf(1003));
                        playerTryList
                                .add(1);
                    } else if ("self"
                            .equalsIgnoreCase(PlayerConfig.hevc_player)) {
                        playerTryList.add(2);
                    } else if ("self_soft"
                            .equalsIgnoreCase(PlayerConfig.hevc_player)) {
                        playerTryList.add(3);
                    } else {
                        // With no config preference, the chain compares levels against the level
                        // of currDef. A high enough HWUtils hardware hevc level picks 2. Failing
                        // that, a high enough self player hevc level picks 3. In every other case
                        // the self player (2) is picked.
                        if (HWUtils.getHevcHWDecLevel() >= VcSystemInfo.getDefnLevel(currDef)){
                            playerTryList.add(2);
                        } else if (VcSystemInfo.getPlayerHevcLevel() >= VcSystemInfo
                                .getDefnLevel(currDef)) {
                            playerTryList
                                    .add(3);
                        } else {
                            playerTryList.add(2);
                        }
                    }
                }
                
                // External video frame output replaces whatever was chosen with soft decoding
                // only; for example, [2] becomes [3].
                String frameOuput = videoInfo.getConfigMapValue("video_frame_output", "");
                if ("extern_video_output".equalsIgnoreCase(frameOuput))
                {
                    playerTryList.clear();
                    playerTryList.add(3);
                }
            }
        }
        if(playerTryList != null)
        {
            StringBuffer sb = new StringBuffer();
            for(int playerId : playerTryList)
            {
                sb.append(playerId + ",");
            }
            QLogUtil.printTag(
                    FILE_NAME,
                    0,
                    40,
                    TAG,
                    "HEVC [selectPlayer], players:" + sb.toString());
        }
        return playerTryList;
    }

    private static ArrayList<Integer> dolbyVisionPlayerTryList(VideoInfo videoInfo)
    {
        // Returns a two-entry list when the current definition reports audio codec 2 or 3, or
        // video codec 3, 4 or 6. It returns null otherwise, and also when either the VideoInfo or
        // its definition is null, so getPlayerTryList continues with its other rules.
        if(videoInfo == null || videoInfo.getCurDefinition() == null)
        {
            return null;
        }
        int acodectype = videoInfo.getCurDefinition().getmAudioCodec();
        int vcodectype = videoInfo.getCurDefinition().getmVideoCodec();
        if(acodectype == 2 || acodectype == 3 || vcodectype == 3 || vcodectype == 4 || vcodectype == 6)
        {
            ArrayList<Integer> playerTryList = new ArrayList<Integer>();
            // The system player is the default. A dolby_player value of "self" or "self_soft",
            // ignoring case, picks 2 or 3. The id is added twice so the same player is retried
            // once; for example, "self" gives [2, 2].
            int playerId = 1;
            if(PlayerConfig.dolby_player.equalsIgnoreCase("self"))
            {
                playerId = 2;
            }
            else if(PlayerConfig.dolby_player.equalsIgnoreCase("self_soft"))
            {
                playerId = 3;
            }
            playerTryList.add(playerId);
            playerTryList.add(playerId);
            
            QLogUtil.printTag(
                    FILE_NAME,
                    0,
                    40,
                    TAG,
                    "special stream, select players:" + playerTryList.toString());
            return playerTryList;
        }
        return null;
    }
    
    private static ArrayList<Integer> detectTool(TVK_PlayerVideoInfo info)
    {
        // Returns a list only when the app forces both an encode type and a player through the
        // per-video config map. Otherwise it returns null, which tells getPlayerTryList to keep
        // going.
        boolean isAllowSwitch = true;
        // Switching stays allowed unless switch_player is "false" in any case. This setting only
        // decides whether the forced player gets a second entry.
        String strSwitch= info.getConfigMapValue("switch_player","true");
        if (!TextUtils.isEmpty(strSwitch)) {
            if (strSwitch.equalsIgnoreCase("false"))
                isAllowSwitch = false;
        }
        
        // encode_forcetype must be exactly "1" or "0". The default "100" and any other value leave
        // -1, which disables this method's list.
        int forceEncode = -1;
        String strForceEncode = info.getConfigMapValue("encode_forcetype","100");
        if(!TextUtils.isEmpty(strForceEncode))
        {              
            if (strForceEncode.equalsIgnoreCase("1")) {
                forceEncode = 1;
            } else if (strForceEncode.equalsIgnoreCase("0")) {
                forceEncode = 0;
            } else {
                forceEncode = -1;
            }
        }
        
        // A player_forcetype of "1", "2" or "3" selects that player; anything else leaves 0, which
        // also disables the list.
        int playerForced = 0;
        String playType = info.getConfigMapValue("player_forcetype",String.valueOf(0));
        if(!TextUtils.isEmpty(playType))
        {
            if (playType.equalsIgnoreCase(String.valueOf(1))) {
                playerForced = 1;
            } else if (playType.equalsIgnoreCase(String.valueOf(2))) {
                playerForced = 2;
            } else if (playType.equalsIgnoreCase(String.valueOf(3))) {
                playerForced = 3;
            } else {
                playerForced = 0;
            }
        }
        
        ArrayList<Integer> playerTryList = null;
        // Example: encode_forcetype "0", player_forcetype "3" and no switch_player give [3, 3],
        // while switch_player "false" gives [3]. The encode type itself appears only in the log.
        if(forceEncode != -1 && playerForced != 0)
        {
            playerTryList = new ArrayList<Integer>();
            int firstPlayerId = 1;
            if(2 == playerForced)
            {
                firstPlayerId = 2;
            }
            else if(3 == playerForced)
            {
                firstPlayerId = 3;
            }
            playerTryList.add(firstPlayerId);
            if(isAllowSwitch)
            {
                playerTryList.add(firstPlayerId);
            }
            QLogUtil.printTag(
                    FILE_NAME,
                    0,
                    40,
                    TAG,
                    "player list:" + playerTryList.toString() + ", decrease definition:" + PlayerConfig.is_allow_decreases_definition + ", " +
                            "switch player:" + isAllowSwitch + ", force encode type:" + (forceEncode == 1 ? "HEVC" : "H264"));
        }
        return playerTryList;
    
    }
    /**
     * 选择播放内核，返回依次尝试的播放器列表
     */
    public static ArrayList<Integer> getPlayerTryList(Context ctx, TVK_PlayerVideoInfo videoInfo, String currDef, int videoType, boolean isTVK_SDK, 
            TVK_NetVideoInfo netInfo, int hevcLv, StringBuffer errInfo, VideoInfo commonInfo)
    {
        // Rules are tried in order and the first that yields a list wins. The order is TV app
        // forcing, TV special-codec streams, the HEVC path when isTVK_SDK is set, the TV policy,
        // and finally the phone rules below.
        ArrayList<Integer> playerTryList = null;
        // detectTool reads the config map, so it needs a non-null videoInfo. It runs only on TV.
        if(IS_TV && videoInfo != null)
        {
            playerTryList = detectTool(videoInfo);
            if(playerTryList != null)
            {
                return playerTryList;
            }
        }
        
        if(IS_TV)
        {
            // dolbyVisionPlayerTryList accepts a null commonInfo and returns null in that case.
            playerTryList = dolbyVisionPlayerTryList(commonInfo);
            if(playerTryList != null)
            {
                return playerTryList;
            }
        }
        
        if(isTVK_SDK)
        {
            // The HEVC list is returned as built, and the rules below are skipped. This includes
            // the external output override, which hevcPlayerTryList applies itself on non-TV
            // devices.
            playerTryList = hevcPlayerTryList(IS_TV, ctx, videoInfo, currDef, hevcLv,errInfo);
        }else{
            if(IS_TV)
            {
                // TV requests that are not HEVC take the TV policy, which has its own defaults
                // (system player first) and retry limits.
                return getPlayerTryListForTV(ctx, videoInfo, currDef, videoType, isTVK_SDK, netInfo);
            }
            
            playerTryList = new ArrayList<Integer>();
            String strPlayerTypeTmp = "FFMPEG by default";


            // On phones the self player (2) is the default first choice.
            int firstPlayerId = 2;
            if (videoInfo == null) {
                QLogUtil.printTag(
                        FILE_NAME,
                        0,
                        40,
                        TAG,
                        "videoInfo is null");
                videoInfo = new TVK_PlayerVideoInfo();
            }

            // Without the self player, the list is 1 followed by system_max_retry more entries of
            // 1, so a retry setting of 2 yields [1, 1, 1], and errInfo gets 1001.
            if (!PlayerStrategy.isSelfPlayerAvailable(ctx)) {
                strPlayerTypeTmp = "ANDROID, Force SysPlayer, selfpalyer not support";
                errInfo.append(String.valueOf(1001));
                playerTryList.add(1);
                for(int i = 0; i < PlayerConfig.system_max_retry; ++i){
                    playerTryList.add(1);
                }
            } else {
                // A player_forcetype of 1 builds the same all-system list but records 1002. Values
                // 2 and 3 each give a single-entry list with no fallback.
                int forceType = Utils.optInt(videoInfo.getConfigMapValue(
                                "player_forcetype",
                                String.valueOf(0)), 0);
                if (1 == forceType) {
                    strPlayerTypeTmp = "ANDROID, Force SysPlayer, app force";
                    errInfo.append(String.valueOf(1002));
                    playerTryList.add(1);
                    for(int i = 0; i < PlayerConfig.system_max_retry; ++i){
                        playerTryList.add(1);
                    }
                } else if (2 == forceType) {
                    strPlayerTypeTmp = "FFMPEG, Force self Player, app force";
                    playerTryList.add(2);
                } else if (3 == forceType) {
                    strPlayerTypeTmp = "FFMPEG_SOFT, Force self Player, app force";
                    playerTryList.add(3);
                } else {
                    if(isTVK_SDK){
                        if ("system"
                                .equalsIgnoreCase(PlayerConfig.hevc_player)) {
                            firstPlayerId = 1;
                            errInfo.append(String.valueOf(1003));
                            strPlayerTypeTmp = "ANDROID, SysPlayer for config,hevc_use_player = "+ PlayerConfig.hevc_player;
                        } else if ("self"
                                .equalsIgnoreCase(PlayerConfig.hevc_player)) {
                            firstPlayerId = 2;
                            strPlayerTypeTmp = "FFMPEG, SelfPlayer for config,hevc_use_player = "+ PlayerConfig.hevc_player;
                        }else if ("self_soft"
                                 .equalsIgnoreCase(PlayerConfig.hevc_player)){
                            firstPlayerId = 3;
                            strPlayerTypeTmp = "FFMPEG, SelfPlayer soft dec for config,hevc_use_player = "+ PlayerConfig.hevc_player;
                        } else {
                            firstPlayerId = 2;
                            strPlayerTypeTmp = "FFMPEG, SelfPlayer for default,hevc_use_player = "
                                    + PlayerConfig.hevc_player;
                        }
                    }else{
                        // Otherwise the first player follows the play type. Type 1 uses
                        // live_player, 8 uses loop_player, 2 and 3 use vod_player, and 4, 5 or any
                        // other type use the self player. A config value that matches none of the
                        // tested strings keeps the default 2.
                        if (1 == videoInfo.getPlayType()) {
                            if (PlayerConfig.live_player.equalsIgnoreCase("system")) {
                                strPlayerTypeTmp = "ANDROID for live config";
                                firstPlayerId = 1;
                            } else if (PlayerConfig.live_player.equalsIgnoreCase("self")) {
                                strPlayerTypeTmp = "FFMPEG for live config";
                                firstPlayerId = 2;
                            } else if (PlayerConfig.live_player.equalsIgnoreCase("auto")) {
                                if (PlayerConfig.live_fmt.equalsIgnoreCase("hls")) {
                                    strPlayerTypeTmp = "FFMPEG for live hls";
                                    firstPlayerId = 2;
                                } else {
                                    strPlayerTypeTmp = "FFMPEG for live flv";
                                    firstPlayerId = 2;
                                }
                            }
                        } else if (8 == videoInfo.getPlayType()) {
                            if (PlayerConfig.loop_player.equalsIgnoreCase("system")) {
                                strPlayerTypeTmp = "ANDROID for loop config";
                                firstPlayerId = 1;
                            } else if (PlayerConfig.loop_player.equalsIgnoreCase("self")) {
                                strPlayerTypeTmp = "FFMPEG for loop config";
                                firstPlayerId = 2;
                            } else if (PlayerConfig.loop_player.equalsIgnoreCase("auto")) {
                                strPlayerTypeTmp = "FFMPEG for loop default";
                                firstPlayerId = 2;
                            }
                        } else if (2 == videoInfo.getPlayType()
                                || 3 == videoInfo.getPlayType()) {
                            if (PlayerConfig.vod_player
                                    .equalsIgnoreCase("system")) {
                                strPlayerTypeTmp = "ANDROID for vod config";
                                firstPlayerId = 1;
                            } else if (PlayerConfig.vod_player.equalsIgnoreCase("self")) {
                                strPlayerTypeTmp = "FFMPEG for vod config";
                                firstPlayerId = 2;
                            } else {
                                // isFormatSupported(2, ...) is true for every format, so with
                                // vod_player on any value other than system or self, the self
                                // player is picked here.
                                if (isFormatSupported(
                                        2,
                                        videoType)) {
                                    strPlayerTypeTmp = "FFMPEG for mediaFormat:"
                                            + videoType;
                                    firstPlayerId = 2;
                                } else if (isFormatSupported(
                                        1,
                                        videoType)) {
                                    strPlayerTypeTmp = "ANDROID for mediaFormat:"
                                            + videoType;
                                    firstPlayerId = 1;
                                } else {
                                    strPlayerTypeTmp = "FFMPEG for None players support mediaFormat:"
                                            + videoType;
                                    firstPlayerId = 2;
                                }
                            }
                        } else if (4 == videoInfo.getPlayType()) {
                            strPlayerTypeTmp = "FFMPEG for local files";
                            firstPlayerId = 2;
                        } else if (5 == videoInfo.getPlayType()){
                            strPlayerTypeTmp = "FFMPEG for external url";
                            firstPlayerId = 2;
                        }
                        else {
                            strPlayerTypeTmp = "FFMPEG for Unknown playbackType:"
                                    + videoInfo.getPlayType();
                            firstPlayerId = 2;
                        }

                    }
                    // The first choice always heads the list, and fallbacks are appended after it.
                    playerTryList.add(firstPlayerId);
                    if(IS_TV){
                        if(isFormatSupported(1, videoType))
                        {
                            playerTryList.add(1);
                        }
                    }
                    QLogUtil.printTag(
                            FILE_NAME,
                            0,
                            40,
                            TAG,
                            "first player id:" + firstPlayerId + ", is_allow_system_2_self:" + PlayerConfig.is_allow_system_2_self
                                    + ", is_allow_switch_2_soft_in_ffmpeg:" + PlayerConfig.is_allow_switch_2_soft_in_ffmpeg + ", is_allow_switch_2_soft_in_mgr:"
                                    + PlayerConfig.is_allow_switch_2_soft_in_mgr);
                    // A system first player gains the self player when is_allow_system_2_self is
                    // on. A self first player gains the system player when is_allow_self_2_system
                    // is on and the system player supports videoType. Either way, 3 is appended
                    // when is_allow_switch_2_soft_in_mgr is on and
                    // is_allow_switch_2_soft_in_ffmpeg is off. Example: first 2, both flags on and
                    // videoType 6 give [2, 1, 3].
                    if(firstPlayerId == 1){
                        if (PlayerConfig.is_allow_system_2_self) {
                            playerTryList.add(2);
                        }

                        if(PlayerConfig.is_allow_switch_2_soft_in_mgr && !PlayerConfig.is_allow_switch_2_soft_in_ffmpeg && videoInfo != null)
                        {      
                            playerTryList.add(3);
                        }
                    }else if(firstPlayerId == 2){

                        if (PlayerConfig.is_allow_self_2_system && isFormatSupported(1, videoType)) {
                            playerTryList.add(1);
                        }

                        if(PlayerConfig.is_allow_switch_2_soft_in_mgr && !PlayerConfig.is_allow_switch_2_soft_in_ffmpeg && videoInfo != null)
                        {     
                            playerTryList.add(3);
                        }
                    }
                }
                
                // Applied after each branch in which the self player is available, including the
                // forced ones, and it always leaves [3].
                String frameOuput = videoInfo.getConfigMapValue("video_frame_output", "");
                if ("extern_video_output".equalsIgnoreCase(frameOuput))
                {
                    playerTryList.clear();
                    playerTryList.add(3);
                }
            
            }
            QLogUtil.printTag(
                    FILE_NAME,
                    0,
                    40,
                    TAG,
                    "[selectPlayer]:" + strPlayerTypeTmp + "" + ", chip:"
                            + Build.CPU_ABI + ", chip2: " + Build.CPU_ABI2
                            + ", arch: " + VcSystemInfo.getCpuArchitecture());
        }
        return playerTryList;
    }



    /**
     * TV 选择播放器策略
     * @param ctx
     * @param videoInfo
     * @param currDef
     * @param videoType
     * @param isTVK_SDK
     * @return
     */
    private static  ArrayList<Integer> getPlayerTryListForTV(Context ctx, TVK_PlayerVideoInfo videoInfo, String currDef, int videoType, boolean isTVK_SDK, 
            TVK_NetVideoInfo netInfo){
        
        // TV policy. A non-empty force_player_list replaces every other rule. Otherwise the system
        // player (1) is the default first choice; user choice, config and play type can change it,
        // and HEVC soft decoding can replace the whole list at the end.
        ArrayList<Integer> playerTryList = null;

        if (!TextUtils.isEmpty(PlayerConfig.force_player_list)){
            QLogUtil.printTag(
                    FILE_NAME,
                    0,
                    40,
                    TAG,
                    "force player list:" + PlayerConfig.force_player_list);

            playerTryList = new ArrayList<Integer>();
            // Names are matched ignoring case, and unknown or empty entries are dropped, so
            // "self,foo,system" gives [2, 1]. An all-invalid string leaves the list empty before
            // the soft check.
            String[] strlistPlayers = PlayerConfig.force_player_list.split(",");
            int playerId;
            if(strlistPlayers != null && strlistPlayers.length > 0){
                for(int i = 0;i < strlistPlayers.length; i++){
                    if(!TextUtils.isEmpty(strlistPlayers[i])){
                        if(strlistPlayers[i].equalsIgnoreCase("self")){
                            playerId =  2;
                        }else if(strlistPlayers[i].equalsIgnoreCase("system")){
                            playerId =  1;
                        }else if(strlistPlayers[i].equalsIgnoreCase("self_soft")){
                            playerId =  3;
                        }else {
                            playerId = -1;
                        }

                        if(playerId != -1){
                            playerTryList.add(playerId);
                        }

                    }
                }
            }

            // Appends 3 when the current definition qualifies against self_soft_avc_definition,
            // VcSystemInfo.getPlayerLevel() reaches self_soft_avc_least_level and the self player
            // is available. It also appends 3 when avc_hd_force_software is on for a qualifying
            // definition. The break only ends the single-pass block.
            do{
              // 当前播放清晰度符合开启软解

                int defLevel = Utils.defLevelCompare(PlayerConfig.self_soft_avc_definition, currDef);
                if((!TextUtils.isEmpty(currDef) && (defLevel) >= 0 && 
                        VcSystemInfo.getPlayerLevel() >= PlayerConfig.self_soft_avc_least_level && isSelfPlayerAvailable(ctx)) 
                        || (defLevel >= 0 && PlayerConfig.avc_hd_force_software)){
                    playerTryList.add( 3);
                }else{
                    break;
                }

            }while(false);

        }else{

            String strPlayerTypeTmp = "ANDROID by default";
            playerTryList = new ArrayList<Integer>();

            int firstPlayerId = 1;

            if (videoInfo == null) {
                QLogUtil.printTag(
                        FILE_NAME,
                        0,
                        40,
                        TAG,
                        "videoInfo is null");
                videoInfo = new TVK_PlayerVideoInfo();
            }

            // Without the self player, the list holds system_max_retry + 1 entries of 1; for
            // example, a retry setting of 3 gives [1, 1, 1, 1].
            if (!PlayerStrategy.isSelfPlayerAvailable(ctx)) {
                strPlayerTypeTmp = "ANDROID, Force SysPlayer, selfpalyer not support";
                playerTryList.add(1);
                for(int i = 0; i < PlayerConfig.system_max_retry; ++i){
                    playerTryList.add(1);
                }
            } else {
                int forceType = Utils.optInt(videoInfo.getConfigMapValue(
                        "player_forcetype",
                        String.valueOf(0)),
                        0);
                // Same forced types as the phone path: 1 gives the all-system list, while 2 and 3
                // give a single entry with no fallback.
                if (1 == forceType) {
                    strPlayerTypeTmp = "ANDROID, Force SysPlayer, app force";
                    playerTryList.add(1);
                    for(int i = 0; i < PlayerConfig.system_max_retry; ++i){
                        playerTryList.add(1);
                    }
                } else if (2 == forceType) {
                    strPlayerTypeTmp = "FFMPEG, Force self Player, app force";
                    playerTryList.add(2);
                } else if (3 == forceType) {
                    strPlayerTypeTmp = "FFMPEG_SOFT, Force self Player, app force";
                    playerTryList.add(3);
                } else {

                    // The user's stored player choice, read from ConfigStorage under
                    // player_choice, outranks config. Only "system", "self" and "self_soft" count;
                    // any other value falls through to the config rules.
                    String userSettingPlayer = ConfigStorage.getPlayerChoiceConfig(ctx, "player_choice");

                    if ("system"
                            .equalsIgnoreCase(userSettingPlayer)) {

                        firstPlayerId = 1;
                        strPlayerTypeTmp = "ANDROID, Force SysPlayer, user choice";
                    } else if ("self"
                            .equalsIgnoreCase(userSettingPlayer)) {
                        // A user choice of self is honored only when isMediaCodecSupported finds a
                        // matching decoder or is_allow_switch_2_soft_in_ffmpeg is on. Otherwise
                        // the system player is used.
                        if(isMediaCodecSupported() || PlayerConfig.is_allow_switch_2_soft_in_ffmpeg)
                        {
                            firstPlayerId = 2;
                            strPlayerTypeTmp = "FFMPEG, Force self, user choice";
                        }
                        else
                        {
                            firstPlayerId = 1;
                            strPlayerTypeTmp = "ANDROID,  user chose self, but MediaCodec aren't supported,";
                        }
                    } else if ("self_soft"
                            .equalsIgnoreCase(userSettingPlayer)){
                       firstPlayerId = 3;
                       strPlayerTypeTmp = "FFMPEG, Force self, force solfware dec, user choice";
                      } else {

                          // For "self_soft", hevc_player applies only when currDef is non-empty
                          // and qualifies against self_soft_hevc_definition; unmatched values fall
                          // back to 1. The check right after this chain forces 3 whenever the
                          // definition qualifies, whatever hevc_player says.
                          if(isTVK_SDK){
                              if ("system"
                                      .equalsIgnoreCase(PlayerConfig.hevc_player)) {
                                  firstPlayerId = 1;
                                  strPlayerTypeTmp = "ANDROID, SysPlayer for config,hevc_use_player = "+ PlayerConfig.hevc_player;
                              } else if ("self"
                                      .equalsIgnoreCase(PlayerConfig.hevc_player)) {
                                  firstPlayerId = 2;
                                  strPlayerTypeTmp = "FFMPEG, SelfPlayer for config,hevc_use_player = "+ PlayerConfig.hevc_player;
                              }else if ("self_soft"
                                      .equalsIgnoreCase(PlayerConfig.hevc_player) && !TextUtils.isEmpty(currDef) && Utils.defLevelCompare( PlayerConfig.self_soft_hevc_definition,currDef) >= 0){
                                  firstPlayerId = 3;
                                  strPlayerTypeTmp = "FFMPEG, SelfPlayer soft dec for config,hevc_use_player = "+ PlayerConfig.hevc_player + ", self_soft_hevc_definition = " + PlayerConfig.self_soft_hevc_definition
                                  										+ " mLastPlaybackDef = " + currDef;
                              }else {
                                  firstPlayerId = 1;
                                  strPlayerTypeTmp = "ANDROID, SysPlayer for config,hevc_use_player =  "+ PlayerConfig.hevc_player;
                              }

                              // 清晰度符合时强制软解
                              if(Utils.defLevelCompare( PlayerConfig.self_soft_hevc_definition,currDef) >= 0){
                                  firstPlayerId = 3;
                                  strPlayerTypeTmp = "Force hevc 480P, hevc_use_player =  "+ PlayerConfig.hevc_player;
                              }


                          }else{

                              // Play types map as on phones, except that "self_soft" is also
                              // accepted. When vod_player is not system, self or self_soft, the
                              // system player is preferred whenever it supports videoType; for
                              // example, videoType 5 on API 14 or later picks 1.
                              if (1 == videoInfo.getPlayType()) {
                                  if (PlayerConfig.live_player.equalsIgnoreCase("system")) {
                                      strPlayerTypeTmp = "ANDROID for live config";
                                      firstPlayerId = 1;
                                  } else if (PlayerConfig.live_player.equalsIgnoreCase("self")) {
                                      strPlayerTypeTmp = "FFMPEG for live config";
                                      firstPlayerId = 2;
                                  } else if (PlayerConfig.live_player.equalsIgnoreCase("self_soft")) {
                                      strPlayerTypeTmp = "FFMPEG soft for live config";
                                      firstPlayerId = 3;
                                  } else if (PlayerConfig.live_player.equalsIgnoreCase("auto")) {
                                      if (PlayerConfig.live_fmt.equalsIgnoreCase("hls")) {
                                          strPlayerTypeTmp = "FFMPEG for live hls";
                                          firstPlayerId = 2;
                                      } else {
                                          strPlayerTypeTmp = "FFMPEG for live flv";
                                          firstPlayerId = 2;
                                      }
                                  }

                              } else if (8 == videoInfo.getPlayType()) {
                                  if (PlayerConfig.loop_player.equalsIgnoreCase("system")) {
                                      strPlayerTypeTmp = "ANDROID for loop config";
                                      firstPlayerId = 1;
                                  } else if (PlayerConfig.loop_player.equalsIgnoreCase("self")) {
                                      strPlayerTypeTmp = "FFMPEG for loop config";
                                      firstPlayerId = 2;
                                  } else if (PlayerConfig.loop_player.equalsIgnoreCase("self_soft")) {
                                      strPlayerTypeTmp = "FFMPEG soft for loop config";
                                      firstPlayerId = 3;
                                  } else if (PlayerConfig.loop_player.equalsIgnoreCase("auto")) {
                                      strPlayerTypeTmp = "FFMPEG for loop default";
                                      firstPlayerId = 2;
                                  }

                              } else if (2 == videoInfo.getPlayType()
                                      || 3 == videoInfo.getPlayType()) {
                                  if (PlayerConfig.vod_player.equalsIgnoreCase("system")) {
                                      strPlayerTypeTmp = "ANDROID for vod config";
                                      firstPlayerId = 1;
                                  } else if (PlayerConfig.vod_player.equalsIgnoreCase("self")) {
                                      strPlayerTypeTmp = "FFMPEG for vod config";
                                      firstPlayerId = 2;
                                  } else if (PlayerConfig.vod_player.equalsIgnoreCase("self_soft")) {
                                      strPlayerTypeTmp = "FFMPEG soft for vod config";
                                      firstPlayerId = 3;
                                  } else {
                                      if (isFormatSupported( 1, videoType)) {    
                                          strPlayerTypeTmp = "ANDROID for mediaFormat:" + videoType;
                                          firstPlayerId = 1;
                                      } else if (isFormatSupported( 2, videoType)) {

                                          strPlayerTypeTmp = "FFMPEG for mediaFormat:"
                                                  + videoType;
                                          firstPlayerId = 2;
                                      } else {
                                          strPlayerTypeTmp = "FFMPEG for None players support mediaFormat:"
                                                  + videoType;
                                          firstPlayerId = 2;
                                      }
                                  }


                              } else if (4 == videoInfo.getPlayType()) {
                                  strPlayerTypeTmp = "FFMPEG for local files";
                                  firstPlayerId = 2;
                              } else if (5 == videoInfo.getPlayType()){
                                  strPlayerTypeTmp = "FFMPEG for external url";
                                  firstPlayerId = 2;
                              }
                              else {
                                  strPlayerTypeTmp = "FFMPEG for Unknown playbackType:"
                                          + videoInfo.getPlayType();
                                  firstPlayerId = 2;
                              }

                              // self_player_retry_times comes from ConfigStorage general config,
                              // read through the application context with 0 as the fallback. Once
                              // it exceeds use_self_max_retry, a self first choice from the
                              // play-type rules is downgraded. Example: a stored 4 with a limit of
                              // 3 turns first player 2 into 1.
                              int selPlayerRetryTimes = Utils.optInt(ConfigStorage.getGerenalConfig(TencentVideo.getApplicationContext(),
                                      "self_player_retry_times"),0);
                              QLogUtil.printTag(FILE_NAME, 0, 40, TAG,
                                      "selectPlayer(),selfPlayerRetryTimes=" + selPlayerRetryTimes+"use_self_max_retry="+PlayerConfig.use_self_max_retry);
                              if(2 == firstPlayerId && selPlayerRetryTimes > PlayerConfig.use_self_max_retry){
                                  firstPlayerId = 1;
                                  strPlayerTypeTmp = "ANDROID, FFMPEG beyond max try";
                                  
                              }
                          }
                    }

                    // The system player is appended right after the first choice whenever it
                    // supports videoType, even when it is already first, so a system-first list
                    // can start [1, 1].
                    playerTryList.add(firstPlayerId);
                    if(isFormatSupported(1, videoType))
                    {
                        playerTryList.add(1);
                    }

                    QLogUtil.printTag(
                            FILE_NAME,
                            0,
                            40,
                            TAG,
                            "first player id:" + firstPlayerId + ", is_allow_system_2_self:" + PlayerConfig.is_allow_system_2_self
                                    + ", is_allow_switch_2_soft_in_ffmpeg:" + PlayerConfig.is_allow_switch_2_soft_in_ffmpeg + ", is_allow_switch_2_soft_in_mgr:"
                                    + PlayerConfig.is_allow_switch_2_soft_in_mgr  + ", isMediaCodecSupported:" + isMediaCodecSupported());

                    // With system first, the self player is added when is_allow_system_2_self is
                    // on, soft-in-ffmpeg is off and isMediaCodecSupported is true. Otherwise the
                    // system player is added again if it supports the format. Soft decoding also
                    // needs soft-in-mgr on, currDef qualifying against "hd" and at least 4 cores.
                    // Example: videoType 5, no self switch and soft conditions met give [1, 1, 1,
                    // 3].
                    if(firstPlayerId == 1){
                        if (PlayerConfig.is_allow_system_2_self && !PlayerConfig.is_allow_switch_2_soft_in_ffmpeg && isMediaCodecSupported()) {
                            playerTryList.add(2);
                        }else if(isFormatSupported(1, videoType)){
                            playerTryList.add(1);
                        }

                        if(PlayerConfig.is_allow_switch_2_soft_in_mgr && !PlayerConfig.is_allow_switch_2_soft_in_ffmpeg  && videoInfo != null)
                        {      
                            if(Utils.defLevelCompare("hd", currDef)>= 0 && VcSystemInfo.getNumCores() >= 4)
                            {
                                playerTryList.add( 3);
                            }
                        }
                    }else if(firstPlayerId == 2){

                        // The self-first fallbacks mirror the phone path, but soft decoding
                        // carries the same "hd" and 4-core conditions. A first choice of 3 gets
                        // only the entry from the format check above.
                        if (PlayerConfig.is_allow_self_2_system && isFormatSupported(1, videoType)) {
                            playerTryList.add(1);
                        }

                        if(PlayerConfig.is_allow_switch_2_soft_in_mgr && !PlayerConfig.is_allow_switch_2_soft_in_ffmpeg  && videoInfo != null)
                        {   
                            if(Utils.defLevelCompare("hd", currDef)>= 0 && VcSystemInfo.getNumCores() >= 4)
                            {
                                playerTryList.add( 3);
                            }
                        }
                    }
                    QLogUtil.printTag(
                            FILE_NAME,
                            0,
                            40,
                            TAG,
                            "is_allow_decreases_definition:" + PlayerConfig.is_allow_decreases_definition);
                }
            }

            QLogUtil.printTag(FILE_NAME, 0, 40, TAG, 
                    "isHevc=" + isTVK_SDK + "," +
                                  "self_soft_hevc_definition = "+PlayerConfig.self_soft_hevc_definition+" mLastPlaybackDef = "+currDef);
            //软解码强制切换
            if(isTVK_SDK && !TextUtils.isEmpty(currDef) && Utils.defLevelCompare( PlayerConfig.self_soft_hevc_definition,currDef) >= 0
                    && PlayerConfig.is_use_hevc
                    && VcSystemInfo.getPlayerHevcLevel() >= PlayerConfig.self_soft_hevc_least_level && isSelfPlayerAvailable(ctx))
            {
                // Final override for HEVC at a qualifying definition, with is_use_hevc on, enough
                // self hevc level and the self player available. It discards everything built so
                // far, including the user's choice, and plays with soft decoding only.
                playerTryList.clear(); 
                playerTryList.add(3);
                strPlayerTypeTmp = "isHevc&low definition, force use self_soft";
            }

            if(playerTryList != null)
            {
                StringBuffer sb = new StringBuffer();
                for(int playerId : playerTryList)
                {
                    sb.append(playerId + ",");
                }
                QLogUtil.printTag(
                        FILE_NAME,
                        0,
                        40,
                        TAG,
                        "AVC [selectPlayer], players:" + sb.toString());
            }
            QLogUtil.printTag(
                    FILE_NAME,
                    0,
                    40,
                    TAG,
                    "[selectPlayer]:" + strPlayerTypeTmp + ", chip:"
                            + Build.CPU_ABI + ", chip2: " + Build.CPU_ABI2
                            + ", arch: " + VcSystemInfo.getCpuArchitecture());

        }
        
        return playerTryList;
    }

    /**
     * 是否在自有播放器黑名单中
     *
     * @param ctx
     * @return
     */
    public static boolean isBlackListForSelfPlayer(Context ctx) {
        // The first call stores 0, so this method returns false on every call; the Context is not
        // used.
        if (isInBlackListForSelfPlayer != -1) {
            return (isInBlackListForSelfPlayer != 0 ? true : false);
        }
        /**
         * 默认不在黑名单
         */
        isInBlackListForSelfPlayer = 0;

        return (isInBlackListForSelfPlayer != 0 ? true : false);
    }

    /**
     * 通过检测Crash 的方式来控制FFmpeg
     *
     * @param ctx
     * @return
     */
    public static boolean isBlackListForSelfPlayerByCrash(Context ctx) {
        // The result is cached after the first call, so the crash counters are read and updated at
        // most once per process.
        if (isInBlackListForSelfPlayerByCrash != -1) {
            return (isInBlackListForSelfPlayerByCrash != 0 ? true : false);
        }
        /**
         * 默认不在黑名单
         */
        isInBlackListForSelfPlayerByCrash = 0;

        // Both values come from LocalCache. A missing entry counts as 0, and a non-Integer entry
        // throws into the catch below.
        try {
            LocalCache cache = LocalCache.get(ctx);
            Integer statObj = (Integer) cache
                    .getAsObject("qqlive_selfplayer_crash_state");
            Integer crtCntObj = (Integer) cache
                    .getAsObject("qqlive_selfplayer_crash_count");

            int flag = statObj == null ? 0 : statObj;
            int crashCountInt = crtCntObj == null ? 0 : crtCntObj;

            // Example with self_player_crash_count_to_switch 2: a stored count of 2 with state 1
            // gives 3 > 2, so the self player is blacklisted and the count restarts at 0. A stored
            // count of 1 gives 2, which is stored without blacklisting. Any state other than 1
            // resets the count to 0.
            if (flag == 1) {
                crashCountInt++;
                if (crashCountInt > PlayerConfig.self_player_crash_count_to_switch) {
                    isInBlackListForSelfPlayerByCrash = 1;
                    QLogUtil.printTag(FILE_NAME, 0, 40, TAG,
                            "isBlackListForSelfPlayerByCrash, crashCountInt: " + crashCountInt);
                    crashCountInt = 0;
                } else {
                    isInBlackListForSelfPlayerByCrash = 0;
                }
                cache.put("qqlive_selfplayer_crash_count", crashCountInt);
            } else {
                isInBlackListForSelfPlayerByCrash = 0;
                cache.put("qqlive_selfplayer_crash_count", 0);
            }

            // This will cancel the evalue impact of crashed shutdown next time.
            cache.put("qqlive_selfplayer_crash_state", 0);

        } catch (Exception e) {
            // A failed read leaves the preset 0, so the self player stays usable, and the state
            // key is not reset.
            QLogUtil.e(TAG, e);
        }

        return (isInBlackListForSelfPlayerByCrash != 0 ? true : false);
    }

    /**
     * 判断硬件解码是否在黑名单中
     *
     * @param ctx
     * @return
     */
    public static boolean isBlackListForHardwareDec(Context ctx) {

        // Cached like the other blacklists: a device match sets 1, and the answer then holds for
        // the process.
        if (isInBlackListForHardwareDec != -1) {
            return (isInBlackListForHardwareDec != 0 ? true : false);
        }
        /**
         * 默认不在黑名单
         */
        isInBlackListForHardwareDec = 0;

        // The identifier from VcSystemInfo.getDeviceIMEI is checked against a fixed list first,
        // then Build.MODEL against a fixed list of model names. A match on either blacklists
        // hardware decoding, and an empty value skips that check.
        String deviceName = VcSystemInfo.getDeviceIMEI(ctx);

        if(!TextUtils.isEmpty(deviceName) && (deviceName.equals("862374021679556")
                ||deviceName.equals("352107063035304")
                || deviceName.equals("359950061442003")
                || deviceName.equals("352514063538981")
                || deviceName.equals("864052022167536")
                || deviceName.equals("864821021284769")
                || deviceName.equals("863738029867885")
                || deviceName.equals("359950063519113")
                || deviceName.equals("353360060459642")
                || deviceName.equals("354765050577808")
                ))
        {
            QLogUtil.printTag(FILE_NAME, 0, 40, TAG,
                     "isBlackListForHardwareDec, deviceIMEI: " + deviceName);
            isInBlackListForHardwareDec = 1;
            return true;
        }else{
            // Model names must match exactly, including case.
            deviceName = Build.MODEL;
            if(TextUtils.isEmpty(deviceName))
            {
                //不处理
            }else if(deviceName.equals("SM-J7008")
                    ||deviceName.equals("SM-J5008")
                    ||deviceName.equals("TCL i806")
                    ||deviceName.equals("NX511J")
                    ||deviceName.equals("vivo Y11i T")
                    ||deviceName.equals("长虹智能电视")
                    ||deviceName.equals("MI 1S")
                    ||deviceName.equals("SP9832A")
                    ||deviceName.equals("SP9830A")
                    ||deviceName.equals("VOTO GT17")
                    ||deviceName.equals("EVA-AL10")
                    
              )
              {
                  QLogUtil.printTag(FILE_NAME, 0, 40, TAG,
                           "isBlackListForHardwareDec, deviceName: " + deviceName);
                  isInBlackListForHardwareDec = 1;
                  return true;
              }
        }

        return (isInBlackListForHardwareDec != 0 ? true : false);
    }
    
    //DDP CHECK 是否被使用
    public static boolean isNeedPlayDolbyForLive(Context context,boolean isDolbyEverUsed){        
        // Returns true whenever is_use_dolby_ha is off. Otherwise is_dolby_on, isDDPlusSupported
        // and !isDolbyEverUsed must all hold. Because of short-circuit evaluation,
        // isDDPlusSupported is probed only when is_use_dolby_ha is on.
        return !PlayerConfig.is_use_dolby_ha || (PlayerConfig.is_dolby_on && isDDPlusSupported(context) && !isDolbyEverUsed);
    }

    public static int getDownloadType(Context ctx) {

        // A null ctx falls back to the application context. If that is also null, the mp4 type is
        // returned.
        Context appCtx = ctx;
        if(appCtx == null){
            appCtx = TencentVideo.getApplicationContext();
        }
        if (appCtx != null) {
            TVK_PlayerVideoInfo videoInfo = new TVK_PlayerVideoInfo();
            // The format is derived from a blank video info and an empty definition, so only
            // global config and self player availability matter. With the self player available,
            // formats 0 and 4 (unrecognized vod_fmt or 5min_mp4) give DOWN_TYPE_5MIN. Formats 1, 3
            // and 5 give DOWN_TYPE_MP4.
            int iRet = PlayerStrategy.getFirstTryFormatForVOD(appCtx, videoInfo, "");
            // 首选格式为mp4、hls、20min_mp4时下载mp4，否则下载5min_mp4
            if (PlayerStrategy.isSelfPlayerAvailable(appCtx)
                    && 1 != iRet
                    && 3 != iRet
                    && 5 != iRet) {
                return DOWN_TYPE_5MIN;
            } else {
                return DOWN_TYPE_MP4;
            }
        }

        return DOWN_TYPE_MP4;

    }

    /**
     * 是否使用FFMPEG播放器
     *
     * @param ctx
     * @return
     */
    public static boolean isSelfPlayerAvailable(Context ctx) {
        // The native check comes first. Each blacklist check caches its own result for the
        // process.
        return PlayerNativeWrapper.isPlayerAvailable() && !isBlackListForSelfPlayer(ctx) && !isBlackListForSelfPlayerByCrash(ctx);
    }
    
    
    public static boolean isMatchJavaAndPlayerCore(String javaVersion, String playerCoreVersion)
    {
        // Only the first four characters are compared, ignoring case: "V6.1.x" and "v6.1.y" match,
        // while "V6.1" and "V6.2" do not. A string that is empty or shorter than four characters
        // gives false.
        if (!TextUtils.isEmpty(javaVersion)
                && !TextUtils.isEmpty(playerCoreVersion)) {
            return javaVersion.regionMatches(true, 0, playerCoreVersion, 0, 4);
        }
        return false;
    }

    /**
     * 直播flv返回1，自有播放器可用时返回0，其余返回2
     *
     * @param ctx
     * @param videoInfo
     * @return
     */
    public static int getLiveStreamingFormat(Context ctx,
            TVK_PlayerVideoInfo videoInfo) {
        // For live play type 1: "hls" gives 2. "flv" gives 1 when the self player is available and
        // live_player is not "system". "flv" with a "system" live_player, or any other live_fmt,
        // gives 0 when the self player is available and 2 otherwise. Non-live types always give 2.
        int playerRet = 2;
        if (1 == videoInfo.getPlayType()) {
            if (PlayerConfig.live_fmt.equalsIgnoreCase("hls")) {
                playerRet = 2;
            } else if (PlayerConfig.live_fmt.equalsIgnoreCase("flv")
                    && isSelfPlayerAvailable(ctx)
                    && !PlayerConfig.live_player
                            .equalsIgnoreCase("system")) {
                playerRet = 1;
            } else {
                if (isSelfPlayerAvailable(ctx)) {
                    playerRet = 0;
                } else {
                    playerRet = 2;
                }
            }
        } else {
            playerRet = 2;
        }
        return playerRet;

    }


    /**
     * 点播首选格式
     *
     * @param ctx
     * @param videoInfo
     * @param currDef
     * @return
     */
    @SuppressLint("DefaultLocale")
    public static int getFirstTryFormatForVOD(Context ctx,
            TVK_PlayerVideoInfo videoInfo, String currDef) {
        
        QLogUtil.printTag(FILE_NAME, 0, 40, TAG,
                "Phone information: MODEL=" + Build.MODEL + " | MANUFACTURER=" + Build.MANUFACTURER
                        + " | VERSION.RELEASE=" + Build.VERSION.RELEASE);
        // Codes follow the vod_fmt mapping below: hls 3, mp4 1, 5min_mp4 4, 20min_mp4 5. The
        // initial 0 survives only when the self player is used and vod_fmt is empty or
        // unrecognized.
        int playerRet = 0;
        String strVodPlayerType = PlayerConfig.vod_fmt;

        QLogUtil.printTag(FILE_NAME, 0, 40, TAG,
                "player_config|vod_fmt=" + strVodPlayerType + ", vod_player="
                        + PlayerConfig.vod_player + ", isSelfPlayerAvailable="
                        + PlayerStrategy.isSelfPlayerAvailable(ctx));

        // With the system player, hls is requested only from API 14 on, and every other case gives
        // 1, so this branch never returns 0, 4 or 5.
        if (!isSelfPlayerAvailable(ctx)
                || PlayerConfig.vod_player
                        .equalsIgnoreCase("system")) {
            if (!TextUtils.isEmpty(strVodPlayerType)) {
                if (strVodPlayerType.equalsIgnoreCase("hls")) {
                    if (canAndroidSupportHLS()) {
                        playerRet = 3;
                    } else {
                        playerRet = 1;
                    }
                } else if (strVodPlayerType.equalsIgnoreCase("mp4")) {
                    playerRet = 1;
                } else {
                    playerRet = 1;
                }
            } else {
                playerRet = 1;
            }
        } else {
            // The cache play modes, playmode cache_video or cache_extend_video, force 1 unless
            // is_cache_video_fenpian is on. The "" default keeps the equals calls from seeing
            // null.
            if (!PlayerConfig.is_cache_video_fenpian
                    && videoInfo != null
                    && (videoInfo.getConfigMapValue("playmode", "")
                            .equals("cache_extend_video") || videoInfo
                            .getConfigMapValue("playmode", "").equals(
                                    "cache_video"))) {
                playerRet = 1;
            } else if (!TextUtils.isEmpty(strVodPlayerType)) {
                if (strVodPlayerType.equalsIgnoreCase("hls")) {
                    playerRet = 3;
                } else if (strVodPlayerType.equalsIgnoreCase("mp4")) {
                    playerRet = 1;
                } else if (strVodPlayerType.equalsIgnoreCase("5min_mp4")) {
                    playerRet = 4;
                } else if (strVodPlayerType.equalsIgnoreCase("20min_mp4")) {
                    playerRet = 5;
                }
            }
        }

        return playerRet;
    }

    /**
     * 获取播放器curDef 播放参数
     *
     * @param ctx
     * @param currDef 当前入参的currDef 可能变更以实现强制清晰度目的
     * @return
     */
    public static String getPlayerDef(Context ctx, TVK_PlayerVideoInfo videoInfo, String currDef) {
        /*
         * force definition
         */
        String strCurDef = "";

        // force_definition wins when defLevelCompare(currDef, force_definition) is positive. The
        // reassignment of currDef is local and reaches the caller only through the return value.
        if (!TextUtils.isEmpty(PlayerConfig.force_definition)
                && (Utils.defLevelCompare(currDef, PlayerConfig.force_definition) > 0)) {
            currDef = PlayerConfig.force_definition;
            QLogUtil.printTag(FILE_NAME, 0, 40, TAG,
                    "openMediaPlayer force to set def:" + currDef);
            strCurDef = currDef;
        } else if (TextUtils.isEmpty(currDef)) {
            // An empty currDef yields an empty string when no forced definition applies.
            strCurDef = "";
        } else if (currDef.equalsIgnoreCase("hd") && videoInfo != null
                && ((3 == videoInfo.getPlayType()) || (2 == videoInfo.getPlayType()))
                && getFirstTryFormatForVOD(ctx, videoInfo, currDef) == 1){
            // Reached for "hd" in any case with vod play type 2 or 3 when getFirstTryFormatForVOD
            // returns 1. For example, "HD" with the system player and vod_fmt "mp4" becomes "mp4".
            strCurDef = "mp4";
        }else {
            strCurDef = currDef;
        }

        return strCurDef;
    }

    /**
     * 返回服务端使用的格式
     *
     * @param videoInfo
     * @return
     */
    public static int getServerPreferredFormat(VideoInfo videoInfo) {
        // The initial 8 is always overwritten: download types 3 and 8 map to 5, 1 to 6, 4 to 7, 5
        // to 8, and every other type to 0.
        int def = 8;

        if ((3 == videoInfo.getDownloadType())||(8 == videoInfo.getDownloadType())) {
            def = 5;
        } else if ((1 == videoInfo.getDownloadType())) {
            def = 6;
        } else if ((4 == videoInfo.getDownloadType())){
            def = 7;
        }
        else if((5 == videoInfo.getDownloadType())) {
            def = 8;
        } else {
            def = 0;
        }

        return def;
    }

    /**
     * 返回直播服务端使用的流类型
     *
     * @param liveInfo
     * @return
     */
    public static int getServerLiveFormat(LiveProgInfo liveInfo) {
        // Stream values 1 and 2 pass through unchanged; anything else maps to 0.
        if (liveInfo.getStream() == 2) {
            return 2;
        } else if (liveInfo.getStream() == 1) {
            return 1;
        }
        return 0;
    }

    /**
     * 返回此设备首选播放格式
     *
     * @param ctx
     * @param videoType
     * @return
     */
    public static int getDevicePreferredFormat(Context ctx, int videoType) {
        // Keeps videoType when the system player can play it or GL ES 2.0 is available. Otherwise
        // it falls back to 6, which isFormatSupported accepts for the system player on any API
        // level.
        if (isFormatSupported(1, videoType) || canUseFFmpegPlayer(ctx)) {
            return videoType;
        } else {
            return 6;
        }
    }

    /**
     * android系统是否支持播放hls
     *
     * @return
     */
    private static boolean canAndroidSupportHLS() {
        // android 4.0
        return android.os.Build.VERSION.SDK_INT >= 14;
    }

    /**
     * 是否可用FFmpeg播放
     *
     * @param ctx
     * @return
     */
    private static boolean canUseFFmpegPlayer(Context ctx) {
        // Depends only on the GL ES version from the device configuration.
        return 2 == getGLVersion(ctx);
    }

    /**
     * return true if format is supported by player
     *
     * @param playerId
     * @param format
     * @return
     */
    public static boolean isFormatSupported(int playerId, int format) {
        boolean isSupport = false;

        if (1 == playerId) {
            // && binds tighter than ||, so the system player accepts formats 5 and 2 from API 14
            // on and format 6 always. Players 2 and 3 accept every format, and any other player id
            // accepts none.
            if (canAndroidSupportHLS()
                    && ((5 == format)|| (2 == format))
                    || 6 == format) {
                isSupport = true;
            } else {
                isSupport = false;
            }
        } else {
            if (2 == playerId
                    || 3 == playerId) {
                isSupport = true;
            } else {
                isSupport = false;
            }
        }

        return isSupport;
    }

    /**
     * GPU的版本号
     *
     * @param ctx
     * @return 1代表1.0，2代表2.0
     */
    private static int getGLVersion(Context ctx) {
        int version = 1;
        ActivityManager am = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        ConfigurationInfo info = am.getDeviceConfigurationInfo();
        if (null != info) {
            // reqGlEsVersion keeps the major version in its upper 16 bits, so 0x20000 means GL ES
            // 2.0. Any newer version also reports 2, and a null configuration keeps 1.
            if (info.reqGlEsVersion >= 0x20000)
                version = 2;
        }
        return version;
    }

    public static String getErrorCode(boolean isUseSelfPlayer,
            int errStage, int errcode) {
        // Builds "3.<player>.<stage>.<code>", where player is 0 for the self player and 1
        // otherwise; for example, (true, 2, 1004) gives "3.0.2.1004".
        String strRet = "3.";
        strRet += (isUseSelfPlayer ? "0" : "1") + ".";
        strRet += errStage + ".";
        strRet += errcode;
        return strRet;
    }

    public static String getPlatform() {
        String strPlatform = "";

        // A null or empty value from AppKeyManager is normalized to "". AppKeyManager is queried
        // twice, and the second read is the one returned; the getters below follow the same
        // pattern.
        if(TextUtils.isEmpty(AppKeyManager.getPlatform())) {
            strPlatform = "";
        } else {
            strPlatform = AppKeyManager.getPlatform();
        }

        return strPlatform;
    }

    public static String getSdtfrom() {
        String strSdtfrom = "";

        if(TextUtils.isEmpty(AppKeyManager.getSdtfrom())) {
            strSdtfrom = "";
        } else {
            strSdtfrom = AppKeyManager.getSdtfrom();
        }

        return strSdtfrom;
    }

    public static String getPlayerChannelId() {
        String strChannelId = "";

        // An empty channel id is reported as "000" and clears sIsGotChannelId. That makes
        // getPlayerVersion rebuild its string on each call until a real id appears.
        if(TextUtils.isEmpty(AppKeyManager.getChannelId())) {
            strChannelId = "000";
            sIsGotChannelId = false;
            QLogUtil.printTag(FILE_NAME, 0, 20, TAG,
                    "channel id is empty, return \"000\" instead");
        } else {
            strChannelId = AppKeyManager.getChannelId();
            sIsGotChannelId = true;
        }
        return strChannelId;
    }

    public static String getPlayerConfigId() {
        String strConfigId = "";

        if(TextUtils.isEmpty(AppKeyManager.getConfigId())) {
            strConfigId = "";
        } else {
            strConfigId = AppKeyManager.getConfigId();
        }

        return strConfigId;
    }

    public static String getAdChId(){
        String strAdChId = "";

        if(TextUtils.isEmpty(AppKeyManager.getAdChid())) {
            strAdChId = "";
        } else {
            strAdChId = AppKeyManager.getAdChid();
        }

        return strAdChId;
    }

    private static String sPlayerVersion;
    public static String getPlayerVersion(){
        String strPlayerVersion = null;
        
        // The cached version is reused only when it is non-empty and the last getPlayerChannelId
        // call found a real channel id.
        if(!TextUtils.isEmpty(sPlayerVersion) && sIsGotChannelId) {
            strPlayerVersion = sPlayerVersion;
        } else {
            // PLAYER_CORE_VERSION splits into four parts, so the third part is replaced by the
            // channel id. The result stays "V6.1.000.3485" when the id is empty.
            String[] ret = PLAYER_CORE_VERSION.split("\\.");
            if(4 == ret.length) {
                sPlayerVersion = ret[0] + "." + ret[1] + "." + getPlayerChannelId() + "." + ret[3];
            } else {
                sPlayerVersion = PLAYER_CORE_VERSION;
            }
            strPlayerVersion = sPlayerVersion;
        }

        return strPlayerVersion;
    }
    
    public static SharedPreferences getSharedPreferences(Context context)
    {
        SharedPreferences s_sp = null;
        try {

            Log.i("MediaPlayerMgr", "getSharedPreferences, name = _preferences");
            // Uses the name "<package>_preferences", the name Android uses for default shared
            // preferences, in private mode. Returns null when the lookup throws.
            String name = context.getPackageName() + "_preferences";
            s_sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        } catch (Exception e) {
            QLogUtil.e(TAG, e);

            QLogUtil.printTag(
                    FILE_NAME,
                    0,
                    40,
                    TAG,
                    "[getSharedPreferences] Failed to get SharedPreferences");
        }
        return s_sp;
    }

    public static boolean isDolbyVisionSupport() {
        boolean ret = false;
        // Requires is_support_dolby_vision and a non-empty dolby_device_list. The list is split on
        // semicolons, and Build.MODEL must equal one entry ignoring case; for example, list
        // "ABC;XYZ-1" matches model "xyz-1". Exceptions leave the result false.
        if( !PlayerConfig.is_support_dolby_vision ||TextUtils.isEmpty(PlayerConfig.dolby_device_list) ) {
            return ret;
        }

        try {
            String[] strlistDevices = PlayerConfig.dolby_device_list.split(";");
            int nDevices = strlistDevices.length;
            if(nDevices > 0) {
                String modelName = Build.MODEL;

                for(int i = 0; i < nDevices; i++) {
                    if(modelName.equalsIgnoreCase(strlistDevices[i])) {
                        ret = true;
                        break;
                    }
                }
            }
        } catch (Exception e) {
        }

        return ret;
    }


    public static boolean isEnabledHWDec(Context context)
    {
        // Defaults to true when preferences are unavailable or unreadable. Otherwise the user
        // switch decides first, then a crash back-off in HA_TURN_OFF_COUNT and HA_CRASH_COUNT.
        // Each call past the user switch counts as one round and writes both counters back.
        boolean bRet = true;

        SharedPreferences sp = getSharedPreferences(context);
        if (null == sp) {
            QLogUtil.printTag(FILE_NAME, 0, 40, TAG,
                    "[isEnabledHWDec] Failed to get SharedPreferences");
            bRet = true;
        } else {
            try {
                // A user switch of false returns false without reading or changing the crash
                // counters.
                if (!sp.getBoolean(HARDWARE_ACCELERATE_STATE, true)) {
                    QLogUtil.printTag(FILE_NAME, 0, 40, TAG,
                            "[isEnabledHWDec] HA user setting: false");
                    bRet = false;
                } else {
                    // crash
                    boolean isCrash = sp.getBoolean(HARDWARE_ACCELERATE_CRASH, false);
                    int turnOffCount = sp.getInt(HA_TURN_OFF_COUNT, 0);
                    int crashCount = sp.getInt(HA_CRASH_COUNT, 0);

                    // Crash
                    if (isCrash) {
                        // A crash-flagged call starts a back-off of ha_crash_retry_interval rounds
                        // and counts the crash. Once the count exceeds ha_crash_retry_count, the
                        // user switch itself is set to false, and nothing in this class sets it
                        // back to true.
                        turnOffCount = PlayerConfig.ha_crash_retry_interval;
                        crashCount++;
                        if (crashCount > PlayerConfig.ha_crash_retry_count) {
                            // Turn off HardWare Acc
                            turnOffCount = 0;
                            crashCount = 0;
                            bRet = false;

                            // apply() exists from API 9; older releases use the synchronous
                            // commit().
                            if (Build.VERSION.SDK_INT >= 9) {
                                sp.edit().putBoolean(HARDWARE_ACCELERATE_STATE, false).apply();
                            } else {
                                sp.edit().putBoolean(HARDWARE_ACCELERATE_STATE, false).commit();
                            }
                        } else {
                            // decrease round
                            bRet = turnOffCount > 0 ? false : true;
                        }

                        // Clearing the crash flag makes each flagged crash count only once.
                        if (Build.VERSION.SDK_INT >= 9) {
                            sp.edit().putBoolean(HARDWARE_ACCELERATE_CRASH, false).apply();
                        } else {
                            sp.edit().putBoolean(HARDWARE_ACCELERATE_CRASH, false).commit();
                        }

                    } else {
                        // Example with interval 2 and reset interval 3: after a crash the counter
                        // is 2 (off). Later calls give 1 (off), then 0, -1, -2 and -3 (all on).
                        // Then -4 drops below -3, and both counters reset to 0.
                        turnOffCount -= 1;
                        if (turnOffCount < (-1) * PlayerConfig.ha_crash_reset_interval) {
                            turnOffCount = 0;
                            crashCount = 0;
                        }
                        // decrease round
                        bRet = turnOffCount > 0 ? false : true;
                    }

                    QLogUtil.printTag(FILE_NAME, 0, 40, TAG,
                            "[isEnabledHWDec]isCrash:" + isCrash + ", crashCount:" + crashCount
                                    + ", turnOffCount:" + turnOffCount+ ", HA enabled:" + bRet
                                    + ", ha_crash_retry_interval:" + PlayerConfig.ha_crash_retry_interval
                                    + ", ha_crash_retry_count:" + PlayerConfig.ha_crash_retry_count
                                    + ", ha_crash_reset_interval:" + PlayerConfig.ha_crash_reset_interval
                                    );

                    if (Build.VERSION.SDK_INT >= 9) {
                        sp.edit().putInt(HA_CRASH_COUNT, crashCount).apply();
                        sp.edit().putInt(HA_TURN_OFF_COUNT, turnOffCount).apply();
                    } else {
                        sp.edit().putInt(HA_CRASH_COUNT, crashCount).commit();
                        sp.edit().putInt(HA_TURN_OFF_COUNT, turnOffCount).commit();
                    }

                }
            } catch (Exception e) {
                QLogUtil.e(TAG, e);
                QLogUtil.printTag(FILE_NAME, 0, 40, TAG,
                        "[isEnabledHWDec] failed to get user setting: true by default");
                // Any exception while reading or writing leaves hardware decoding enabled.
                bRet = true;
            }

        }

        return bRet;
    }

    public static int getHATotalErrCount(Context context) {
        return 0;
    }

    public static void setHATotalErrCount(Context context, int val) {
    }
    
    public static boolean isDDPlusSupported(Context context)
    {
        // The first result is kept for the process, and a blacklisted device reports false without
        // probing.
        if(sIsDDPInit)
        {
            return sIsDDPSup;
        }
        
        do{
            if(isBlackListForHardwareDec(context))
            {
                sIsDDPSup = false;
                sIsDDPInit = true;
                break;
            }
            
            boolean isSupport = false;
            try{
                // MediaCodecList is reached through reflection, so a missing class or method lands
                // in the catch and false is cached. Each codec's supported types are scanned for
                // "audio/eac3" or "audio/ec3", stopping at the first match.
                Class<?> mediaCodecList = Class.forName("android.media.MediaCodecList");
                Method getCodecCount = mediaCodecList.getDeclaredMethod("getCodecCount");
                Method getCodecInfoAt = mediaCodecList.getDeclaredMethod("getCodecInfoAt", int.class);
                Class<?> mediaCodecInfo = Class.forName("android.media.MediaCodecInfo");
                Method getSupportedTypes = mediaCodecInfo.getDeclaredMethod("getSupportedTypes");
                int count = (Integer)getCodecCount.invoke(null);
                for (int i = 0; !isSupport && i < count; i++)
                {
                    Object mediaCodecInfoObj = getCodecInfoAt.invoke(null, i);
                    String[] types = (String[]) getSupportedTypes.invoke(mediaCodecInfoObj);
                    for(String type: types)
                    {
                        if(type.equals("audio/eac3"))
                        {
                            isSupport = true;
                            break;
                        }
                        else if(type.equals("audio/ec3"))
                        {
                            isSupport = true;
                            break;
                        }
                    }
                }

            } catch (Exception e) {
            }
            
            sIsDDPSup = isSupport;
            sIsDDPInit = true;
            
        }while(false);
        
        return sIsDDPSup;
    }

    public static boolean isDDPlusSupported_V2(Context context)
    {

            do{
                // Probes on every call through HWUtils.isSupportDDPlus, without consulting the
                // cache, and stores the answer in sIsDDPSup. Because sIsDDPInit is untouched,
                // isDDPlusSupported returns this value only if it had already run.
                if(isBlackListForHardwareDec(context))
                {
                    sIsDDPSup = false;
                    break;
                }

                boolean isSupport = false;
                try{
                    isSupport = HWUtils.isSupportDDPlus();

                } catch (Exception e) {
                }


                sIsDDPSup = isSupport;

            }while(false);

            return sIsDDPSup;
    }

    public static boolean isDolbyDSSupported()
    {
        // Cached after the first probe; on cached calls the log line is written only when the
        // answer is true.
        if(sIsDDSInit)
        {
            if(sIsDDSSup)
            {
                 QLogUtil.printTag("", 0, 40, TAG, "dds ha suported " + sIsDDSSup);
            }
            return sIsDDSSup;
        }
        
        do{
            
            boolean isSupport = false;
            String value = null;
            try{
                // android.os.SystemProperties is reached through reflection. The property
                // dolby.ds.state counts as present when it is non-blank, whatever its value. A
                // failed lookup gives false, which is cached like any other result.
                Class<?> cls = Class.forName("android.os.SystemProperties");
                Method get = cls.getMethod("get", String.class);
                value = (String)get.invoke(cls, "dolby.ds.state");
               
            }catch(Exception ex){
                QLogUtil.e(TAG, ex);
                value = null;
            }

            if(null == value)
            {
                isSupport = false;
            }
            else if(value != null && value.trim().equals(""))
            {
                isSupport = false;
            }
            else
            {
                isSupport = true;
            }

            sIsDDSSup = isSupport;
            sIsDDSInit = true;
            
        }while(false);
        
        if(sIsDDSSup)
        {
            QLogUtil.printTag("", 0, 40, TAG, "dds ha suported " + sIsDDSSup);
        }
       
        return sIsDDSSup;
    }
    
    
    public static boolean isMediaCodecSupported()
    {
        if(mIsMediaCodecChecked)
        {
            return mIsMediaCodecSupported;
        }
        // The checked flag is set before probing, so below API 16 the early false is cached as
        // well.
        mIsMediaCodecChecked = true;
        
        do{
            // if sdk version <16, return false
            if(Build.VERSION.SDK_INT < 16)
            {
                return false;
            }

            try{
                Class<?> mediaCodecList = Class.forName("android.media.MediaCodecList");
                Method getCodecCount = mediaCodecList.getDeclaredMethod("getCodecCount");
                Method getCodecInfoAt = mediaCodecList.getDeclaredMethod("getCodecInfoAt", int.class);
                Class<?> mediaCodecInfo = Class.forName("android.media.MediaCodecInfo");
                Method getSupportedTypes = mediaCodecInfo.getDeclaredMethod("getSupportedTypes");
                Method getName = mediaCodecInfo.getDeclaredMethod("getName");
                Method isEncoder = mediaCodecInfo.getDeclaredMethod("isEncoder");
                int mediaCodecCount = (Integer)getCodecCount.invoke(null);
                // Skips encoders and codecs whose lowercase name contains ".google". The first
                // remaining decoder that lists video/avc, in any case, sets the result and ends
                // the scan.
                for(int i = 0; (!mIsMediaCodecSupported && (i < mediaCodecCount)); ++i){
                    Object info = getCodecInfoAt.invoke(null, i);
                    if((boolean)(Boolean)isEncoder.invoke(info))
                    {
                        continue;
                    }

                    String name = ((String)getName.invoke(info)).toLowerCase();
                    if(name.contains(".google"))
                    {
                        continue;
                    }

                    String[] types = (String[]) getSupportedTypes.invoke(info);
                    for(String type : types)
                    {
                        if(type.equalsIgnoreCase("video/avc"))
                        {
                            PlayerStrategy.mIsMediaCodecSupported = true;
                            break;
                        }
                    }
                }
            }catch(Exception ex){
                //如果出现异常，那么就回到默认状态
                mIsMediaCodecChecked = false;
                QLogUtil.e(TAG, ex);
            }
        }while(false);
        
        return mIsMediaCodecSupported;
    }
    
    private static ArrayList<Integer> getFirstTryBackPlayerList(){
        // Built once from first_try_back_player, so later config changes are not seen.
        if(firstTryBackPlayerList != null)
        {
            return firstTryBackPlayerList;
        }
        
        firstTryBackPlayerList = new ArrayList<Integer>();
        
        do{
            if(TextUtils.isEmpty(PlayerConfig.first_try_back_player))
            {
                // An empty config string yields an empty list, which is cached like any other.
                break;
            }
            
            String[] players = null;
            try{
                players = PlayerConfig.first_try_back_player.split(",");
                if(players != null)
                {
                    for(String strPlayer : players)
                    {
                        // Each entry is parsed with -1 as the Utils.optInt fallback. Ids outside
                        // 1..3 are dropped. Ids 2 and 3 are kept only when the self player is
                        // available, is_allow_system_2_self is on and isMediaCodecSupported is
                        // true. Example: "1,3" with those conditions unmet gives [1]. An exception
                        // keeps the entries added so far.
                        int player = Utils.optInt(strPlayer, -1);
                        QLogUtil.i(TAG, " xxx player = " + player);
                        if(player < 1 || player > 3 || 
                                (player != 1 && (!(PlayerStrategy.isSelfPlayerAvailable(TencentVideo.getApplicationContext()) && 
                                                                                 PlayerConfig.is_allow_system_2_self && PlayerStrategy.isMediaCodecSupported()))) 
                                || (player != 1  && !PlayerStrategy.isSelfPlayerAvailable(TencentVideo.getApplicationContext())))
                        {
                            continue;
                        }
                        
                        firstTryBackPlayerList.add(player);
                    }
                }
            }
            catch(Exception ex){}
            
            
        }while(false);
        
        return firstTryBackPlayerList;
        
    }
    
   
}
