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
}
