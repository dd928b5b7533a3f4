/*
 * Static helpers shared by the ad code. init copies the application context and screen metrics
 * into public static fields. The other methods here and DeviceInfo read those fields, so init must
 * run before loadScaledDrawable, the preference helpers or showToast. Images come from the app's
 * assets or from an external asset path loaded through a reflectively built AssetManager; they are
 * optionally scaled and cached as drawables. Request strings are built from the DeviceInfo map,
 * URL-encoded into key=value pairs joined by ampersands, and handed to DesEncryptor. The remaining
 * methods are small checks on strings, maps, days, urls and a blocked-url list from
 * AdCacheManager.
 */
package com.tencent.ads.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences.Editor;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.tencent.ads.data.AdConstants;
import com.tencent.ad.config.AdCacheManager;
import com.tencent.ad.config.AdConfig2;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class AdUtils {

	/**
	 * Set by init and stays null until then. loadScaledDrawable returns null while it is null, and
	 * getPref, setPref and showToast use it without a check.
	 */
	public static Context appContext;
	/**
	 * Shorter screen side in pixels at the time of init, whatever the orientation; screenLongSide
	 * holds the longer side.
	 */
	public static int sWidth;
	public static float sDensity;
	public static int screenLongSide; // 长边
	public static float densityDpi;
	public static float xDpi, yDpi;

	public static void init(Context context) {
		// Only the first call with a non-null context has any effect, so later calls keep the
		// earlier metrics even after a rotation.
		if (context != null && appContext == null) {
			appContext = context.getApplicationContext();

			WindowManager wm = (WindowManager) context
					.getSystemService(Context.WINDOW_SERVICE);
			DisplayMetrics metrics = new DisplayMetrics();
			wm.getDefaultDisplay().getMetrics(metrics);
			sWidth = Math.min(metrics.heightPixels, metrics.widthPixels);
			screenLongSide = Math.max(metrics.heightPixels, metrics.widthPixels);
			// Rounds density to two decimals. For example, 2.625 becomes 262.5, which rounds to
			// 263 and gives 2.63.
			sDensity = (float) Math.round(metrics.density * 100) / 100;

			densityDpi = metrics.densityDpi;
			xDpi = metrics.xdpi;
			yDpi = metrics.ydpi;
		}
	}

	/**
	 * Keyed by image path followed by scale. Entries are only ever added, and access is not
	 * synchronized.
	 */
	private static final HashMap<String, Drawable> drawableCache = new HashMap<String, Drawable>();

	/**
	 * Returns null when the asset is missing, when reading fails or when decoding runs out of
	 * memory.
	 */
	public static Bitmap loadBitmap(Context context, String imageUrl) {
		AssetManager assets = null;
		String themeFontPath = AdConfig2.getInstance().getAssetsPath();
		// With no external asset path the context's own assets are used; otherwise a fresh
		// AssetManager is created and the path is added to it reflectively through addAssetPath.
		if (themeFontPath == null) {
			assets = context.getAssets();
		} else {
			try {
				assets = AssetManager.class.newInstance();
				// If the path does not exist, no path is added, but the fresh manager is still
				// used for the lookup.
				if (new File(themeFontPath).exists()) {
					Method method = assets.getClass().getMethod("addAssetPath",
							new Class[] { String.class });
					method.invoke(assets, themeFontPath);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		if (assets != null) {
			InputStream in = null;
			try {
				in = assets.open(imageUrl);
				return BitmapFactory.decodeStream(in);
			} catch (IOException e) {
				AdLog.error(e.getMessage());
			} catch (OutOfMemoryError e) {
				AdLog.error(e.getMessage());
			} finally {
				if (in != null) {
					try {
						in.close();
					} catch (IOException e) {
						AdLog.error(e.getMessage());
					}
				}
				// Only the reflectively created manager is closed, because the context's
				// AssetManager belongs to its resources and must stay open.
				if (themeFontPath != null) {
					assets.close();
				}
			}
		}
		return null;
	}

	public static Drawable loadScaledDrawable(String imageUrl, float scale) {
		Drawable scaledDrawable = null;

		if (appContext != null && !TextUtils.isEmpty(imageUrl)) {
			// Builds the cache key; for example, "ad/a.png" with scale 1.5 gives "ad/a.png1.5".
			String key = new StringBuilder(String.valueOf(imageUrl)).append(
					scale).toString();

			if (drawableCache.containsKey(key)) {
				scaledDrawable = drawableCache.get(key);
			} else {
				Bitmap bitmap = loadBitmap(appContext, imageUrl);

				// The target size is truncated. Scale 0.5 on a 200x100 bitmap gives 100x50, while
				// a very small scale can give a zero size; createScaledBitmap rejects that, the
				// catch logs it, and the unscaled bitmap is kept.
				if (scale != 1.0f && bitmap != null) {
					try {
						Bitmap scaledBitmap = Bitmap.createScaledBitmap(
								bitmap,
								(int) (bitmap.getWidth() * scale),
								(int) (bitmap.getHeight() * scale), true);
						// createScaledBitmap may return its own input when the size is unchanged,
						// so the source is recycled only when a new copy exists.
						if (scaledBitmap != bitmap) {
							bitmap.recycle();
							bitmap = scaledBitmap;
						}
					} catch (Exception e) {
						AdLog.error(e.getMessage());
					} catch (OutOfMemoryError e) {
						AdLog.error(e.getMessage());
					}
				}
				if (bitmap != null) {
					scaledDrawable = new BitmapDrawable(
							appContext.getResources(), bitmap);
					// Only successful loads are cached, so a failing path is retried on every
					// call.
					drawableCache.put(key, scaledDrawable);
				}
			}
		}
		return scaledDrawable;
	}

	public static void logError(String log, Throwable e) {
		// The message always goes to standard error. When AdLog.isDebug is true, the method then
		// throws, so the caller fails at once.
		System.err.println("EXAMPLE_AD_UNIGNOREABLE_LOG:" + log);
		if (e != null) {
			e.printStackTrace();
		}
		if (AdLog.isDebug()) {
			throw new RuntimeException("EXAMPLE_AD_UNIGNOREABLE_LOG:" + log);
		}
	}

	public static boolean isSameDay(long time1, long time2) {
		// Day numbers are counted from the epoch in UTC, not in local time. For example, 1000 ms
		// and 86,399,000 ms are both day 0, while 86,399,000 and 86,401,000 are 2 seconds apart
		// but fall on days 0 and 1.
		if (Math.abs(time1 - time2) < 24 * 60 * 60 * 1000L) {
			if (time1 / (24 * 60 * 60 * 1000L) == time2
					/ (24 * 60 * 60 * 1000L)) {
				return true;
			}
		}
		return false;
	}

	public static boolean isNumeric(String str) {
		// The null and empty check comes first because the pattern would match an empty string.
		// Only ASCII digits pass: "0123" is numeric, while "-1" and "1.5" are not.
		if (str == null || "".equals(str)) {
			return false;
		}
		Pattern pattern = Pattern.compile("[0-9]*");
		return pattern.matcher(str).matches();
	}

	public static boolean isEmpty(Map<?, ?> map) {
		return map == null || map.size() == 0;
	}

	public static boolean isEmpty(Object array[]) {
		return array == null || array.length == 0;
	}

	/**
	 * Hashes the string's bytes in the platform default charset and returns 32 lowercase hex
	 * characters. If MD5 is unavailable, the literal "error" is returned; a null argument throws.
	 */
	public static String md5(String string) {
		String md5 = "error";
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.reset();
			md.update(string.getBytes());
			byte[] md5bytes = md.digest();
			md5 = bytesToHex(md5bytes, "");
		} catch (NoSuchAlgorithmException e) {
			AdLog.error("Md5 encode failed! " + e.getMessage());
		}
		return md5;
	}

	/**
	 * Each byte becomes two lowercase hex digits followed by split. For example, 0x0A with split
	 * ":" gives "0a:", so a non-empty split also trails the last byte.
	 */
	public static String bytesToHex(byte[] bytes, String split) {
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < bytes.length; i++) {
			if ((bytes[i] & 0xFF) < 16)
				builder.append("0" + Integer.toHexString(bytes[i] & 0xFF))
						.append(split);
			else
				builder.append(Integer.toHexString(bytes[i] & 0xFF)).append(
						split);
		}
		return builder.toString();
	}

	// 格式：p1=1&p2=1
	// 返回：1
	public static String getUrlParam(String urlParam, String key) {
		if (TextUtils.isEmpty(urlParam) || TextUtils.isEmpty(key)) {
			return null;
		}
		// Everything up to and including the first question mark is dropped, so both a full url
		// and a bare query work.
		int keyIndex = urlParam.indexOf("?");
		if (keyIndex >= 0 && urlParam.length() > keyIndex) {
			urlParam = urlParam.substring(keyIndex + 1);
		}
		String[] paramsVlues = urlParam.split("&");
		for (String paramsValue : paramsVlues) {
			String[] pv = paramsValue.split("=");
			// A pair is skipped unless splitting on = gives exactly two parts; "a=b=c" gives three
			// parts and "a=" gives one.
			if (pv.length == 2) {
				// Names are matched with endsWith and the first hit wins. For example,
				// "x?uid=5&id=7" with key "id" returns "5".
				if (pv[0] != null && pv[0].endsWith(key)) {
					return pv[1];
				}
			}
		}
		return null;
	}

	/**
	 * Reads to end of stream in 4096-byte chunks and decodes the result as UTF-8. The stream is
	 * not closed here, so the caller still owns it.
	 */
	public static String readStream(InputStream inStream) throws Exception {
		ByteArrayOutputStream outSteam = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int len = 0;
		while ((len = inStream.read(buffer, 0, buffer.length)) != -1) {
			outSteam.write(buffer, 0, len);
		}
		return new String(outSteam.toByteArray(), "UTF-8");
	}

	public static InputStream stringToStream(String in) throws Exception {
		return new java.io.ByteArrayInputStream(in.getBytes("utf-8"));
	}

	public static boolean isBlockedUrl(String url) {
		// An empty url counts as blocked, while a missing or empty pattern list counts as not
		// blocked.
		if (TextUtils.isEmpty(url)) {
			return true;
		}
		List<String> blockedUrls = AdCacheManager.getInstance().getBlockedUrls();
		boolean isBlockedDefault = AdCacheManager.getInstance().isBlockedByDefault();
		// The default from AdCacheManager is returned unless a pattern matches, in which case its
		// opposite is. With default false the list acts as a blocklist; with true it acts as an
		// allowlist.
		boolean isBlocked = isBlockedDefault;
		
		if (blockedUrls == null || blockedUrls.size() == 0) {
			return false;
		}
		
		Iterator<String> iterator = blockedUrls.iterator();
		if(iterator!=null){
		String blockedUrl;
		while(iterator.hasNext()){
			blockedUrl = iterator.next();
			if(!TextUtils.isEmpty(blockedUrl)){
				try{
					if(url.matches(blockedUrl)){
						return !isBlocked;
					}
				}catch(PatternSyntaxException e){
					//返回的正则格式错误，忽略目前这条
					iterator.remove();
				}
			}
		}
		return isBlocked;
		}
		return false;
	}

	public static String getDefaultQueryString() {
		return buildQueryString(null);
	}

	public static String getAppIdForType(int type) {

		String appId = "";
		// Only type 1 maps to a channel; any other type yields an empty string.
		switch (type) {

		case 1:
			appId = AdConstants.wlChannel;
			break;

		default:
			appId = "";
			break;

		}
		return appId;
	}

	public static String getAppIdWithVersion(int type, boolean isVV) {

		// For type 1 the result is wlChannel when isVV is true, and otherwise wlChannel, an
		// underscore and wkChannel. Other types go through getAppIdForType.
		return type == 1 ? isVV ? AdConstants.wlChannel
				: new StringBuilder(
						String.valueOf(AdConstants.wlChannel)).append("_")
						.append(AdConstants.wkChannel).toString()
				: getAppIdForType(type);
	}

	public static String buildQueryString(String requestId) {
		// getDeviceInfoMap returns a new map on each call, so adding requestid here changes no
		// shared state. The key is added only when the id is non-empty.
		Map<String, String> queryParams = DeviceInfo.getDeviceInfoMap();
		if (!TextUtils.isEmpty(requestId)) {
			queryParams.put("requestid", requestId);
		}
		return encodeParams(queryParams);
	}

	public static String encodeParams(Map<String, String> params) {
		StringBuilder builder = new StringBuilder();
		String value;
		for (Map.Entry<String, String> entry : params.entrySet()) {
			value = "";
			try {
				// Values are encoded as UTF-8 with + turned into %20, so {a: "x y"} yields
				// "a=x%20y". A null or empty value, or an encoding failure, leaves an empty value.
				// Keys are appended unencoded, in the map's iteration order.
				if (entry != null && !TextUtils.isEmpty(entry.getValue())) {
					value = URLEncoder.encode(entry.getValue(), "UTF-8")
							.replace("+", "%20");
				}
			} catch (Exception e) {
			}
			builder.append(entry.getKey()).append("=").append(value)
					.append("&");
		}

		if (builder.length() > 0) {
			// Drops the trailing ampersand; an empty map leaves an empty string, which is still
			// encrypted.
			builder.deleteCharAt(builder.length() - 1);
		}

		return DesEncryptor.encrypt(builder.toString());
	}

	public static String generateUuid() {
		try {
			return UUID.randomUUID().toString();
		} catch (Throwable t) {
			// If UUID creation throws, the fallback joins the current millis, the IMEI and a
			// random double with underscores.
			return new StringBuilder(String.valueOf(System.currentTimeMillis()))
					.append("_").append(DeviceInfo.getImei()).append("_")
					.append(String.valueOf(Math.random())).toString();
		}
	}
    
	public static boolean isHttpUrl(String url){
		return url != null && (url.startsWith("http://") || url.startsWith("https://"));
	}
	// 存储
	public static String getPref(String key, String def_value) {
		// getPref and setPref share one private preferences file; DeviceInfo keeps the MAC address
		// there.
		return appContext.getSharedPreferences("ads.utility.Utils",
				Context.MODE_PRIVATE).getString(key, def_value);
	}
	
	public static void setPref(String key, String value) {
		Editor sharedata = appContext.getSharedPreferences(
				"ads.utility.Utils", Context.MODE_PRIVATE).edit();
		// commit writes synchronously on the calling thread.
		sharedata.putString(key, value).commit();
	}

	public static void showToast(String msg) {
		if (!TextUtils.isEmpty(msg)) {
			// Toast creation needs a thread with a Looper, normally the main thread.
			Toast.makeText(AdUtils.appContext, msg, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 获得一个view的parentActivity
	 */
	public static Activity getActivity(View view) {
		Activity activity = null;
		// On some platform versions the root view's context is an internal DecorContext rather
		// than the Activity. In that case its private mPhoneWindow field is read reflectively, and
		// the window's getContext result is cast. Any exception, including a context that is not
		// an Activity, makes the method return null.
		if (view.getRootView().getContext().getClass().getName()
				.contains("com.android.internal.policy.DecorContext")) {
			try {
				Field field = view.getRootView().getContext().getClass()
						.getDeclaredField("mPhoneWindow");
				field.setAccessible(true);
				Object obj = field.get(view.getRootView().getContext());
				Method method = obj.getClass().getMethod("getContext");
				activity = (Activity) method.invoke(obj);

			} catch (Exception e) {
				AdLog.error("Utils", e);
				activity = null;
			}
		} else {
			try {
				activity = (Activity) view.getRootView().getContext();
			} catch (Exception e) {
				AdLog.error("Utils", e);
				activity = null;
			}
		}
		return activity;
	}
}
