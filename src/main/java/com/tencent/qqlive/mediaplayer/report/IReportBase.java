package com.tencent.qqlive.mediaplayer.report;

import com.tencent.qqlive.mediaplayer.plugin.PluginBase;

/**
 * A V2 player report: it follows the player's events and sends itself when the play ends.
 */
public interface IReportBase extends PluginBase {
}
