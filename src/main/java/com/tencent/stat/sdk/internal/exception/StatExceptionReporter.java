/*
 * Builds a small JSON report from an error type, a message, an optional throwable's text, an
 * optional stored-row count and a timestamp. It sends the report at once through StatEventSender,
 * without using the event store. A singleton keeps the application context for sending.
 */
package com.tencent.stat.sdk.internal.exception;

import android.content.Context;

import com.tencent.stat.sdk.internal.sender.StatEventSender;
import com.tencent.stat.sdk.internal.util.StatLogUtil;

import org.json.JSONObject;

/**
 * Reports the engine's own errors and the app's exceptions; they are sent at once, not stored.
 */
public class StatExceptionReporter {

    private static volatile StatExceptionReporter instance;
    private final Context context;

    private StatExceptionReporter(Context context) {
        // The application context is kept when available, so the reporter does not hold a
        // short-lived component.
        this.context = context.getApplicationContext() == null ? context : context.getApplicationContext();
    }

    /**
     * @throws IllegalArgumentException when there is no instance yet and the context is null
     */
    public static StatExceptionReporter getInstance(Context context) {
        // Double-checked creation. The null check applies only while no instance exists yet.
        if (instance == null) {
            synchronized (StatExceptionReporter.class) {
                if (instance == null) {
                    if (context == null) {
                        throw new IllegalArgumentException("context can not be null");
                    }
                    instance = new StatExceptionReporter(context);
                }
            }
        }
        return instance;
    }

    public void report(Throwable t, int type, String msg) {
        // -1 marks "no stored count", so the report below leaves that field out.
        report(t, type, msg, -1L);
    }

    public void report(Throwable t, int type, String msg, long storedCount) {
        try {
            JSONObject json = new JSONObject();
            json.put("et", type);
            json.put("msg", msg);
            // Only the throwable's toString (class and message) is sent, not its stack trace.
            if (t != null) {
                json.put("ex", t.toString());
            }
            // Example: a stored count of 0 is included, while -1 or any negative value is omitted.
            if (storedCount >= 0) {
                json.put("dbCount", storedCount);
            }
            json.put("ts", System.currentTimeMillis());
            StatEventSender.sendEvent(context, json.toString());
        } catch (Throwable e) {
            // A failure while reporting is only logged, so a report can never throw back into the
            // caller.
            StatLogUtil.error("report exception", e);
        }
    }
}
