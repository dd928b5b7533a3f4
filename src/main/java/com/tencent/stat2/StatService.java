/*
 * Public entry points that record custom events through the shared core and report exceptions,
 * logging bad input rather than throwing it.
 */
package com.tencent.stat2;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.stat.sdk.internal.core.impl.StatCore;
import com.tencent.stat.sdk.internal.exception.StatExceptionReporter;
import com.tencent.stat.sdk.internal.sender.StatEventSender;
import com.tencent.stat.sdk.internal.util.StatLogUtil;

import java.util.Properties;

public class StatService {
	
	/**
	 * 上报自定义事件，可指定应用key
	 * @param event_id 自定义事件Id
	 * @param properties 为本次自定义事件做的标记
	 * @param spChoice 指定本次自定义事件的appKey、安装渠道和版本
	 */
	public static void trackCustomEvent(Context context, String event_id, Properties properties,
			StatSpecifyReportedInfo spChoice) {
		if (TextUtils.isEmpty(event_id)) {
			StatLogUtil.error("trackCustomEndEvent event_id can not be null!");
			return;
		}
		
		// These calls change global settings, so they also apply to every later event and not only
		// to this one.
		if (spChoice != null) {
			StatConfig.setAppKey(spChoice.getAppKey());
			StatConfig.setInstallChannel(spChoice.getInstallChannel());
			StatConfig.setVersion(spChoice.getVersion());
		}
		
		// The event is recorded before the core is obtained, so it is recorded even when the
		// context is rejected below.
		StatEventSender.recordEvent(context, event_id);
		StatCore core;
		try {
			core = StatCore.getInstance(context);
		} catch (IllegalArgumentException e) {
			StatLogUtil.error("trackCustomKVEvent The Context can not be null!");
			return;
		}
		core.trackCustomKVEvent(context, event_id, null, properties);
	}
	
	/**
	 * 上报java异常
	 * @param event_id 异常说明
	 * @param t 异常参数
	 * @param exceptionType 指定异常类型
	 */
	public static void reportException(Context context, String event_id, Throwable t, int exceptionType) {
		try {
			StatExceptionReporter.getInstance(context).report(t, exceptionType, event_id);
		} catch (IllegalArgumentException e) {
		} catch (Throwable e) {
			StatLogUtil.error("reportException", e);
		}
	}
	
}
