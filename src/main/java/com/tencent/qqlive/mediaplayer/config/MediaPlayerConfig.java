package com.tencent.qqlive.mediaplayer.config;

/**
 * The player's configuration. Each value is a default that the configuration server may replace
 * (ConfigStorage); the player strategy and the adapters read them from here.
 */
public class MediaPlayerConfig {

    public static class PlayerConfig {
        // player quality reports: the vod/live report on, its test tables and the private report off
        public static boolean is_use_new_vod_report = true;
        public static boolean is_use_new_vod_report_test = false;
        public static boolean is_private_data_report = false;
        // formats and players: "auto" lets PlayerStrategy choose, "self" is the in-tree player core
        public static String vod_fmt = "auto";
        public static String vod_player = "auto";
        public static String live_fmt = "auto";
        public static String live_player = "auto";
        public static String loop_player = "auto";
        public static String hevc_player = "auto";
        public static String dolby_player = "self";
        public static String force_player_list = "";
        public static String first_try_back_player = "";
        public static String force_definition = "";
        public static String dolby_device_list = "";
        public static String player_audio_decode_mode = "";

        public static boolean is_use_hevc = true;
        public static boolean is_use_mediacodec = true;
        public static boolean is_cache_video_fenpian = false;
        public static boolean is_allow_decreases_definition = true;
        public static boolean is_allow_self_2_system = true;
        public static boolean is_allow_system_2_self = true;
        public static boolean is_allow_switch_2_soft_in_ffmpeg = true;
        public static boolean is_allow_switch_2_soft_in_mgr = true;
        public static boolean is_dolby_on = false;
        public static boolean is_support_dolby_vision = false;
        public static boolean is_use_dolby_ha = false;
        public static boolean enable_dolby_preview = false;
        public static boolean enable_ffmpeg_cache = false;
        public static boolean enable_multi_decode_thread = false;
        public static boolean mediacodec_set_input_buffer_size = false;
        public static boolean avc_hd_force_software = false;
        public static boolean hevc_hd_force_software = false;
        public static boolean is19_480p_below_force_soft = false;
        public static boolean is_use_neonso_for_arch64 = false;

        public static String self_soft_avc_definition = "shd";
        public static String self_soft_hevc_definition = "hd";
        public static int self_soft_avc_least_level = 11;
        public static int self_soft_hevc_least_level = 21;

        public static int ha_crash_reset_interval = 24 * 60 * 60;
        public static int ha_crash_retry_count = 3;
        public static int ha_crash_retry_interval = 60;
        public static int self_player_crash_count_to_switch = 2;
        public static int system_max_retry = 1;
        public static int system_max_retry_hevc = 1;
        public static int use_self_max_retry = 2;

        public static int skip_max_frame = 0;
        public static int skip_internal_time = 0;
        public static int max_cache_size_byte_without_proxy = 10 * 1024 * 1024;
        public static int max_cache_packet_num_with_proxy = 100;
        public static int buffer_timeout_1080 = 0;
        public static int selfplayer_onprepared_timeout_1080p = 30000;
        public static int vod_device_level = 0;

        // in-video ads: the download proxy and the ad player's buffering and retries
        public static boolean use_proxy = false;
        public static int buffer_pool_ad = 0;
        public static int min_buffering_time = 0;
        public static int max_buffering_time = 0;
        public static int ad_primary_url_retry_times = 1;
        public static int ad_bak_url_retry_times = 1;
        public static int ad_max_retry_times_once = 1;
        public static int least_buffer_size_for_seeking = 0;
        public static boolean hls_keep_alive = false;
        public static boolean is_calculate_sample_diff = false;
        public static boolean is_mid_ad_use_ha = true;

        // the video proxy's cache and preload: its service type and folder, a preload's default
        // length (s) and the URL a cached play is opened with; is_shouq turns the proxy on for
        // plays, is_use_cgi_cache_for_vod lets a cached video info answer a vod request
        public static int cache_default_service_type = 1;
        public static String preload_download_folder = "preload";
        public static int preload_default_time = 10;
        public static String preload_default_url = "";
        public static boolean is_shouq = false;
        public static boolean is_use_cgi_cache_for_vod = false;
    }

    /**
     * The ad settings of a channel (cid): which ads run and how the ad view shows them. The ad SDK
     * takes them through VideoAdUtils.setAdConfig.
     */
    public static class AdConfig {
        public static String mid_ad_player = "self";
        public static String mid_ad_single_player = "self";
        public static boolean use_joint_play = false;

        public boolean use_ad = true;
        public boolean mid_ad_on = true;
        public boolean loop_ad_on = true;
        public boolean ivb_use_ad = true;
        public boolean super_ivb_use_ad = true;
        public boolean offline_video_use_ad = true;
        public int ad_times_one_day = -1;
        public int num_of_ad_for_one_video = -1;
        public String skip_ad_text = "";
        public int get_ad_timeout = -99;
        public int offline_get_ad_timeout = -99;
        public int min_interval_ad = -99;
        public int min_interval_thesame_ad = -99;
        public int min_videosize_for_show_skip_button = -99;
        public int min_videosize_for_play_ad = -99;
        public int min_videosize_for_can_skip_video = 600;
        public boolean is_show_ad_detail = true;
        public int show_ad_detail_time = -99;
        public int show_ad_mode = 1;
        public boolean full_screen_can_click = false;
        public boolean is_use_mma = true;
        public java.util.List<String> url_list = null;
        public int url_list_type = 0;
        public boolean isSpecielDealForSkipWarner = false;
        public boolean show_return = true;
        public boolean show_countdown = true;
        public boolean show_skip = true;
        public boolean show_outputmute = true;
        public boolean show_detail = true;
        public boolean show_fullscreen = true;
        public boolean use_fullscreen_click_detail = false;
        public int play_mid_ad_countdown_time = 5;
        public int max_adplay_timeout = 60;
        public int max_adretry_times = 1;
        public int max_adloading_timeout = 10;
        public boolean is_use_download = false;
    }

    private static final java.util.Map<String, AdConfig> sAdConfigs = new java.util.HashMap<String, AdConfig>();

    /** The ad settings of a channel; a channel without its own takes the defaults. */
    public static synchronized AdConfig getAdConfig(String cid) {
        AdConfig config = sAdConfigs.get(cid == null ? "" : cid);
        if (config == null) {
            config = new AdConfig();
            sAdConfigs.put(cid == null ? "" : cid, config);
        }
        return config;
    }
}
