package com.tencent.httpproxy.apiinner;

/**
 * The extra data (JSON text) the download proxy hands over with a play's video info.
 */
public class PlayDataInfo {

    private final String json;

    public PlayDataInfo(String json) {
        this.json = json;
    }

    public String getJson() {
        return json;
    }
}
