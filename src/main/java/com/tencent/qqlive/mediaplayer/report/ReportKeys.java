/*
 * Collects the string key names used for report fields, grouped into static nested holder classes
 * by report kind so callers write, for example, ReportKeys.cgi.CGI_DURATION_REQUESTIP. No class
 * here holds state or logic. Every member is a static final String initialised with a literal, so
 * Java inlines the values into the class files that use them; changing a value means recompiling
 * those callers as well.
 */
package com.tencent.qqlive.mediaplayer.report;

public class ReportKeys {
	/**
	 * Keys for an error code and its description; ERR_CODE has the same value as
	 * cgi.CGI_EXCEPTION_ERRORNO, so either constant writes the same field.
	 */
	public static final class irdau {
		public static final String ERR_CODE = "err_code";
		public static final String ERR_DESC = "err_desc";
	}

	/**
	 * Keys for network request reports, covering both the exception and the duration cases, so
	 * several pairs in this group share one string.
	 */
	public static final class cgi {
		public static final String CGI_EXCEPTION_ERRORNO 		= "err_code";
		public static final String CGI_EXCEPTION_REQUESTURL 	= "req_url";
		/**
		 * Same value as CGI_DURATION_MODULEID below, so an exception report and a duration report
		 * both name this field "module_id".
		 */
		public static final String CGI_EXCEPTION_MODULEID		= "module_id";
		public static final String CGI_DURATION_REQUESTIP	 	= "svr_ip";
		public static final String CGI_DURATION_MODULEID 		= "module_id";
		public static final String CGI_DURATION_EXTERNAL_APP 	= "call_type";
		public static final String CGI_DURATION_START_EXIT 		= "action_type";
		public static final String CGI_DURATION_RETRYTIMES		= "retry_times";
		/**
		 * Equal to CGI_EXCEPTION_REQUESTURL; putting both into one map would leave a single
		 * "req_url" entry, holding whichever value was put last.
		 */
		public static final String CGI_DURATION_REQUESTURL		= "req_url";
		public static final String CGI_DURATION_TOTALDURATION	= "active_time";
		public static final String CGI_DURATION_CONNECTION_DURATION = "conn_time";
		public static final String CGI_DURATION_READDATA_DURATION  = "req_duration";
		public static final String CGI_GETVINFO_CKEY			= "ckey";
		/**
		 * Shares the value "exception_desc" with commonEvent.EXCEPTION_DESC.
		 */
		public static final String CGI_EXCEPTION_DESC 			= "exception_desc";
		/**
		 * Same string as CGI_DURATION_RETRYTIMES, so both constants are interchangeable when
		 * reading or writing "retry_times".
		 */
		public static final String CGI_EXCEPTION_RETRAY_TIMES 	= "retry_times";
		/**
		 * Uses the same value as common.COMMON_BIZ_TYPE but differs from
		 * player_live_process.KEY_BIZ_TYPE, which is "biz".
		 */
		public static final String BIZ_TYPE						= "biz_type";
	}

	/**
	 * Keys for recommendation reports; VID here and player_vod_process.KEY_VID are both "vid".
	 */
	public static final class recommend {
		public static final String VID	= "vid";
		public static final String CONFIG_ID	= "config_id";
		public static final String PAGE 		= "page";
		public static final String RTYPE 	= "rtype";
		public static final String RLIST	= "rlist";
	}

	/**
	 * Single key shared across event reports, identical in value to cgi.CGI_EXCEPTION_DESC.
	 */
	public static final class commonEvent {
		public static final String EXCEPTION_DESC    = "exception_desc";
	}

	public static final class userEvent {
		public static final String BANNER_STATE = "banner_state";
	}

	/**
	 * Fields describing the device, app, user and network, kept in one group so any report kind
	 * can use the same names.
	 */
	public static final class common {
		public static final String COMMON_DEVICEID			    	= "devid";
		public static final String COMMON_APPVER			    	= "app_ver";
		public static final String COMMON_OSVER					    = "os_ver";
		public static final String COMMON_OSVER_INT				    = "os_ver_int";
		public static final String COMMON_MARKETID	        		= "market_id";
		public static final String COMMON_USER_IP                   = "user_ip";
		public static final String COMMON_BIZ_TYPE                  = "biz_type";
		public static final String COMMON_NETTYPE			     	= "net_type";
		public static final String COMMON_MOBILE_NETWORK_TYPE 		= "mobile_network_type";
		public static final String COMMON_ACTIVATETIME			 	= "activate_time";
		/**
		 * The key string differs from the constant name; a lookup must use "stick" itself.
		 */
		public static final String COMMON_STARTTIME				 	= "stick";
		public static final String COMMON_INSTALLTIME               = "install_time";
		/**
		 * COMMON_EXTRA_INFO further down has this same value "extraInfo", so both constants refer
		 * to one field.
		 */
		public static final String COMMON_EXTRAINFO					= "extraInfo";
		public static final String COMMON_CURRENT_TIME       		= "current_time";
		/**
		 * Same value as player_vod_process.KEY_WX_OPENID further down only in shape: this key is
		 * "qq", while that one is "openid", equal to COMMON_OPEN_ID.
		 */
		public static final String COMMON_QQ	             		= "qq";
		public static final String COMMON_OPEN_ID      				= "openid";
		public static final String COMMON_MAIN_LOGIN             	= "main_login";
		public static final String COMMON_PAY_TYPE             		= "pay_type";
		public static final String COMMON_RETRY_TYPE                = "retry_type";
		public static final String COMMON_DEVTYPE					= "devtype";
		public static final String COMMON_EVENT_TIME                = "event_time";
		public static final String COMMON_APP_PACKAGE              	= "app_package";
		/**
		 * The key string is "rslt", not the constant's name.
		 */
		public static final String COMMON_RESOLUTION				= "rslt";
		public static final String COMMON_DEVMODEL                  = "dev_model";
		public static final String COMMON_SEQUENCE				 	= "report_sequence";
		public static final String COMMON_MEM_AVAILABLE             = "mem_available";
		public static final String COMMON_MEM_TOTAL                 = "mem_total";
		public static final String COMMON_CPU_MAX_FREQ              = "cpu_max_freq";
		public static final String COMMON_CPU_CURRENT_FREQ          = "cpu_current_freq";
		public static final String COMMON_CPU_CORE_NUM              = "cpu_core_num";
		public static final String COMMON_EXTRA_INFO                      = "extraInfo";
		public static final String COMMON_DISK_INTERNAL_TOTAL             = "disk_internal_total";
		public static final String COMMON_DISK_INTERNAL_AVAILABLE         = "disk_internal_available";
		public static final String COMMON_DISK_EXTERNAL_TOTAL             = "disk_external_total";
		public static final String COMMON_DISK_EXTERNAL_AVAILABLE         = "disk_external_available";
		public static final String COMMON_DISK_ROOT_TOTAL                 = "disk_root_total";
		public static final String COMMON_DISK_ROOT_AVAILABLE             = "disk_root_available";
		/**
		 * "mcc" and "mnc" are also the values of player_vod_process.KEY_MCC and KEY_MNC.
		 */
		public static final String COMMON_NETMCC                          = "mcc";
		public static final String COMMON_NETMNC                          = "mnc";
		public static final String COMMON_PLAYER_VER						= "play_ver";
		public static final String COMMON_PLAY_SERIAL_NUM					= "play_serial_number";
		public static final String COMMON_IMEI								= "imei";
		public static final String COMMON_IMSI								= "imsi";
		public static final String COMMON_MAC								= "mac";
		public static final String COMMON_OS_BUILD_DISPLAY					= "os_build_display";
		public static final String COMMON_GUID                              = "guid";
		public static final String COMMON_VUSER_ID                               = "vuserid";
		public static final String COMMON_VINFO_DRM                         = "drm";
		public static final String COMMON_VINFO_ENC                         = "enc";
		/**
		 * These two keys carry a "_jni" suffix, so they are separate fields from
		 * COMMON_ACTIVATETIME and COMMON_STARTTIME and do not overwrite them.
		 */
		public static final String COMMON_ACTIVATETIME_JNI							           = "activate_time_jni";
		public static final String COMMON_STARTTIME_JNI								           = "stick_jni";
		public static final String COMMON_DOWNLOAD_AVG_SPEED                               = "p2p_download_avg_speed";
	}

	/**
	 * Keys for the live play process report; several concepts that also appear in common use
	 * different strings here, for example "appver" against "app_ver" and "nettype" against
	 * "net_type".
	 */
	public static final class player_live_process
	{
		/**
		 * Here the value is "biz", not the "biz_type" used by common and cgi.
		 */
		public static final String KEY_BIZ_TYPE = "biz";
		public static final String KEY_LIVETYPE = "live_type";
		public static final String KEY_CMD		= "cmd";
		public static final String KEY_PROGURL	= "progurl";
		public static final String KEY_PRDLENGTH= "prdlength";
		public static final String KEY_FREETYPE	= "freetype";
		public static final String KEY_PLAYAD	= "playad";
		public static final String KEY_PROGID	= "progid";
		public static final String KEY_GUID		= "guid";
		public static final String KEY_CNNTIME	= "cnntime";
		public static final String KEY_LOADING  = "loadingtime";
		public static final String KEY_BLOCKTIME= "blocktime";
		public static final String KEY_BLOCKCOUNT= "blockcount";
		public static final String KEY_GETURLTIME= "geturltime";
		public static final String KEY_DURL		= "durl";
		public static final String KEY_DSIP		= "dsip";
		/**
		 * The key is "xserverip", while the constant name omits the leading x.
		 */
		public static final String KEY_SERVERIP	= "xserverip";
		public static final String KEY_CLIENTIP	= "clientip";
		public static final String KEY_IQQ		= "iqq";
		public static final String KEY_APPVER	= "appver";
		public static final String KEY_DEVTYPE	= "devtype";
		public static final String KEY_IS_PAY	= "ispay";
		public static final String KEY_IS_USER_PAY= "isuserpay";
		/**
		 * The constant name reads SDTFORM, but the key string is "sdtfrom".
		 */
		public static final String KEY_SDTFORM	= "sdtfrom";
		public static final String KEY_SEQ		= "seq";
		public static final String KEY_CDN		= "cdn";
		public static final String KEY_PLAYERTYPE="playertype";
		public static final String KEY_FPLAYERVER="fplayerver";
		public static final String KEY_P2PVER	="p2pver";
		public static final String KEY_NETTYPE	= "nettype";
		public static final String KEY_SWITCH	= "switch";
		public static final String KEY_MAXSPEED	= "maxspeed";
		/**
		 * The key "fullecode" spells the word differently from the constant name.
		 */
		public static final String KEY_FULLCODE	= "fullecode";
		public static final String KEY_ERRORCODE= "errorcode";
		public static final String KEY_PLAY_TIME	= "playtime";
		public static final String KEY_DOWNSPEED= "downspeed";
		public static final String KEY_P2PPlay = "p2p_play";
		public static final String KEY_USE_P2P = "use_p2p";
		public static final String KEY_PLAYNO = "playno";
		public static final String KEY_VIEW_ID = "viewid";
		public static final String KEY_LIVE_PID = "livepid";
		public static final String KEY_LOOKBACK = "lookback";

		/**
		 * Same value as common.COMMON_EXTRAINFO.
		 */
		public static final String KEY_EXTRA_INFO = "extraInfo";

		public static final String KEY_GET_SYNC_FRAME_TIME = "get_sync_frame_duration";
		public static final String KEY_GET_STREAM_DATA_TIME = "get_stream_data_duration";
		public static final String KEY_RECNNCOUNT = "recnncount";
		/**
		 * This group names the field "wx_openid", while player_vod_process.KEY_WX_OPENID is
		 * "openid".
		 */
		public static final String KEY_WX_OPEN_ID 	= "wx_openid";
		// 应用包名
		public static final String KEY_APP_PACKAGE    = "app_package";
	}

	/**
	 * 点播play命令的key参数
	 */

	public static final class player_vod_process
	{
		/**
		 * Keys for the on-demand play command report. Values are case sensitive, and KEY_FORMAT
		 * maps to "vformat" rather than "format".
		 */
		public static final String KEY_GUID			= "guid";
		public static final String KEY_PID			= "pid";
		public static final String KEY_RNUM			= "rnum";
		public static final String KEY_VAL			= "val";
		public static final String KEY_VAL1			= "val1";
		public static final String KEY_VAL2			= "val2";

		/**
		 * These two keys start with capital letters, unlike the rest of the group, so they must be
		 * matched exactly as written.
		 */
		public static final String KEY_CHECK_SUM	= "CheckSum";
		public static final String KEY_BOSS_ID	 	= "BossId";
		public static final String KEY_VID 			= "vid";
		public static final String KEY_CTIME		= "ctime";
		public static final String KEY_MDVERSION	= "mdversion";
		public static final String KEY_TYPE			= "type";
		public static final String KEY_EMSG			= "emsg";
		public static final String KEY_STEP			= "step";
		public static final String KEY_BT			= "bt";
		public static final String KEY_RID			= "rid";
		public static final String KEY_BI			= "bi";
		public static final String KEY_CLSPEED		= "clspeed";
		public static final String KEY_LEVEL		= "level";
		public static final String KEY_VERSION		= "version";
		public static final String KEY_AUTOFORMAT	= "autoformat";
		public static final String KEY_VT			= "vt";
		public static final String KEY_DLTYPE		= "dltype";
		public static final String KEY_VURL			= "vurl";
		public static final String KEY_FORMAT		= "vformat";
		public static final String KEY_IDX			= "idx";
		public static final String KEY_PLATFORM		= "platform";
		public static final String KEY_PVERSION		= "pversion";
		public static final String KEY_UIN			= "uin";
		public static final String KEY_DEFN			= "defn";
		public static final String KEY_PTAG			= "ptag";
		
		/**
		 * Same strings as common.COMMON_NETMCC and COMMON_NETMNC.
		 */
		public static final String KEY_MCC = "mcc";
		public static final String KEY_MNC = "mnc";
		
		public static final String KEY_PTIME		= "ptime";
		public static final String KEY_NETWORK		= "network";
		public static final String KEY_SSTRENGTH	= "sstrength";
		public static final String KEY_PREFORMAT	= "preformat";
		public static final String KEY_PREDEFN		= "predefn";
		
		public static final String KEY_LONGITUDE	= "longitude";
		public static final String KEY_LATITUDE		= "latitude";
		public static final String KEY_TPAY			= "tpay";
		public static final String KEY_PFVERSION	= "pfversion";
		/**
		 * The value "openid" is equal to common.COMMON_OPEN_ID, not to
		 * player_live_process.KEY_WX_OPEN_ID.
		 */
		public static final String KEY_WX_OPENID		= "openid";
		
	}
}
