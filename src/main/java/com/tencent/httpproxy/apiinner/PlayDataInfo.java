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

    /** The format (definition) the play asked for: "format" of the JSON, "" when absent. */
    public String getFormat() {
        return fields().optString("format");
    }

    /** Whether the play is of a downloaded copy: "isLocalVideo" of the JSON. */
    public boolean isLocalVideo() {
        return fields().optBoolean("isLocalVideo");
    }

    private org.json.JSONObject fields() {
        try {
            return new org.json.JSONObject(json);
        } catch (Exception e) {
            return new org.json.JSONObject();
        }
    }
}
