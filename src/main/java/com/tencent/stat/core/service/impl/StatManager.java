/*
 * A singleton that turns each tracked event into a JSON object and appends it to one static queue,
 * capped at StatConfig's store limit. sendAll moves the whole queue into a single HTTP POST when
 * sending is enabled and the strategy or batch size calls for it. A failed batch is put back ahead
 * of newer events. onResume and onPause pair up to record page_session durations.
 */
package com.tencent.stat.core.service.impl;

import android.content.Context;

import com.tencent.stat.StatConfig;
import com.tencent.stat.StatReportStrategy;
import com.tencent.stat.core.common.DeviceUtil;
import com.tencent.stat.core.util.HttpSender;
import com.tencent.stat.core.util.Log2;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * Queues the app's events and page sessions and reports them as the report strategy says.
 */
public class StatManager {

    private static volatile StatManager sInstance;
    /**
     * The queue is static and guarded by its own monitor, so getStoredEventCount works before any
     * instance exists.
     */
    private static final List<JSONObject> sQueue = new ArrayList<>();

    private final Context mContext;
    private long mResumeTime;
    private int mSentCount;

    private StatManager(Context context) {
        // A null context leaves mContext null, which makes DeviceUtil.getMid put an empty mid into
        // every event.
        mContext = context == null ? null : context.getApplicationContext();
    }

    public static StatManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (StatManager.class) {
                if (sInstance == null) {
                    sInstance = new StatManager(context);
                }
            }
        }
        return sInstance;
    }

    public static int getStoredEventCount() {
        synchronized (sQueue) {
            return sQueue.size();
        }
    }

    public boolean isStatisticsEnabled() {
        return StatConfig.getStatisticsEventReportEnabled();
    }

    /**
     * The OMG device id; the statistics part holds none of its own.
     */
    public String getOmgId() {
        return "";
    }

    public int getSentCount() {
        return mSentCount;
    }

    public void onResume(Context context) {
        mResumeTime = System.currentTimeMillis();
    }

    public void onPause(Context context) {
        // A pause without a prior resume does nothing, and clearing the start time makes a second
        // pause record nothing. Example: resume at 1000 ms and pause at 4500 ms yields duration
        // "3500".
        if (mResumeTime > 0) {
            Properties props = new Properties();
            props.setProperty("duration", String.valueOf(System.currentTimeMillis() - mResumeTime));
            mResumeTime = 0;
            trackEvent(context, "page_session", null, props);
        }
    }

    public void trackEvent(Context context, String eventId, String[] args, Properties properties) {
        try {
            JSONObject event = new JSONObject();
            event.put("ei", eventId);
            event.put("ts", System.currentTimeMillis());
            event.put("ky", DeviceUtil.getAppKey(context));
            event.put("ch", DeviceUtil.getInstallChannel(context));
            // The mid comes from the stored application context. Key and channel take the caller's
            // context, which those getters don't read.
            event.put("mid", DeviceUtil.getMid(mContext));
            if (properties != null) {
                JSONObject kv = new JSONObject();
                for (String name : properties.stringPropertyNames()) {
                    kv.put(name, properties.getProperty(name));
                }
                event.put("kv", kv);
            }
            int size;
            synchronized (sQueue) {
                // The oldest event is dropped once the store is full.
                if (sQueue.size() >= StatConfig.getMaxStoreEventCount()) {
                    sQueue.remove(0);
                }
                sQueue.add(event);
                size = sQueue.size();
            }
            StatReportStrategy strategy = StatConfig.getReportStrategy(mContext);
            // Example: with a batch size of 30 and a non-INSTANT strategy, the 30th queued event
            // triggers sendAll. Under INSTANT, every event does.
            if (StatConfig.getSendEnabled() && (strategy == StatReportStrategy.INSTANT
                    || size >= StatConfig.getMaxBatchReportCount())) {
                sendAll();
            }
        } catch (Exception e) {
            Log2.exception("trackEvent", e);
        }
    }

    private void sendAll() {
        List<JSONObject> batch;
        synchronized (sQueue) {
            // The queue is copied and cleared under the lock, so events tracked during the upload
            // go into a fresh queue. The post is started outside the lock.
            batch = new ArrayList<>(sQueue);
            sQueue.clear();
        }
        if (batch.isEmpty()) {
            return;
        }
        final int count = batch.size();
        final List<JSONObject> sent = batch;
        HttpSender.post(StatConfig.getMtraceUrl(), new JSONArray(batch).toString().getBytes(),
                (code, data, cause) -> {
                    if (code == 200) {
                        // Only a 200 response counts toward the sent total; any other code
                        // restores the batch.
                        mSentCount += count;
                    } else {
                        // A failed batch goes back to the front of the queue.
                        synchronized (sQueue) {
                            // Re-inserting at index 0 keeps the failed, older events ahead of
                            // those queued meanwhile, so the trim below drops them first.
                            sQueue.addAll(0, sent);
                            // The oldest events are dropped while the store is over full.
                            while (sQueue.size() > StatConfig.getMaxStoreEventCount()) {
                                sQueue.remove(0);
                            }
                        }
                    }
                });
    }
}
