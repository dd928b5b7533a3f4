/*
 * Process-wide statistics engine, created once from a context whose application context it keeps.
 * trackCustomKVEvent builds one JSON object from the event id, the current StatConfigInternal
 * values, a timestamp, and the optional arguments and properties. It then queues the object's text
 * in the db EventStore without an immediate send. Failures are logged and never thrown to the
 * caller.
 */
package com.tencent.stat.sdk.internal.core.impl;

import android.content.Context;

import com.tencent.stat.db.EventStore;
import com.tencent.stat.sdk.internal.config.StatConfigInternal;
import com.tencent.stat.sdk.internal.util.StatLogUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Properties;

/**
 * The player's statistics engine: turns a custom event into its content and queues it in the EventStore.
 */
public class StatCore {

    /**
     * Volatile instance plus a synchronized second check in getInstance, so only one engine is
     * created.
     */
    private static volatile StatCore instance;
    private static volatile Context appContext;

    private StatCore(Context context) {
        // The application context is preferred, so the stored context is not tied to a short-lived
        // component. The raw context is used only when there is none.
        appContext = context.getApplicationContext() == null ? context : context.getApplicationContext();
    }

    /**
     * @throws IllegalArgumentException when there is no instance yet and the context is null
     */
    public static StatCore getInstance(Context context) {
        // The context only matters on the first call. Later calls return the existing engine even
        // when passed null.
        if (instance == null) {
            synchronized (StatCore.class) {
                if (instance == null) {
                    if (context == null) {
                        throw new IllegalArgumentException("context can not be null");
                    }
                    instance = new StatCore(context);
                }
            }
        }
        return instance;
    }

    public static Context getContext() {
        return appContext;
    }

    public void trackCustomKVEvent(Context context, String eventId, String[] args, Properties properties) {
        try {
            JSONObject json = new JSONObject();
            json.put("ei", eventId);
            // The configuration values are read at tracking time, so a setter call affects only
            // later events.
            json.put("ky", StatConfigInternal.getAppKey());
            json.put("ch", StatConfigInternal.getInstallChannel());
            json.put("av", StatConfigInternal.getVersion());
            json.put("ui", StatConfigInternal.getCustomUserId());
            json.put("ts", System.currentTimeMillis());
            // When args or properties are null, their JSON fields are left out.
            if (args != null) {
                JSONArray ar = new JSONArray();
                for (String a : args) {
                    ar.put(a);
                }
                json.put("ar", ar);
            }
            if (properties != null) {
                JSONObject kv = new JSONObject();
                // stringPropertyNames includes keys from the Properties' defaults and only takes
                // string keys and values.
                for (String name : properties.stringPropertyNames()) {
                    kv.put(name, properties.getProperty(name));
                }
                json.put("kv", kv);
            }
            // flush = false, so the event waits in the store until a batch threshold or a later
            // send round sends it.
            EventStore.getInstance(appContext).insertEvent(json.toString(), false);
        } catch (Throwable t) {
            StatLogUtil.error("trackCustomKVEvent", t);
        }
    }
}
