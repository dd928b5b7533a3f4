// Stand-in for the player statistics engine's sender toward its report server (StatConfig.getStatReportUrl(),
// a remote server that can't be had): it keeps what reached the "server" and answers success without the network.
package com.tencent.stat.sdk.internal.sender;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StatEventSender {

    private static final List<String> sent = new ArrayList<>();
    private static final Map<String, Integer> recorded = new HashMap<>();

    /** Sends one event's content; true when the server took it. */
    public static synchronized boolean sendEvent(Context context, String content) {
        sent.add(content);
        return true;
    }

    /** Sends a batch of contents; true when the server took them. */
    public static synchronized boolean sendEvents(Context context, List<String> contents) {
        sent.addAll(contents);
        return true;
    }

    /** Counts a tracked event id (the engine's per-event tally). */
    public static synchronized void recordEvent(Context context, String eventId) {
        Integer n = recorded.get(eventId);
        recorded.put(eventId, n == null ? 1 : n + 1);
    }

    public static synchronized List<String> getSent() {
        return new ArrayList<>(sent);
    }
}
