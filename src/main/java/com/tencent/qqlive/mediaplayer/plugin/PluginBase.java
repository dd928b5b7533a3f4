package com.tencent.qqlive.mediaplayer.plugin;

/**
 * A part that follows the player's events (reports, logo, subtitles).
 */
public interface PluginBase {

    void onEvent(int id, int param1, int param2, String param3, Object obj);
}
