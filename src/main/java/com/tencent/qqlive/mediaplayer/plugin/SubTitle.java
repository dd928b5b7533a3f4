package com.tencent.qqlive.mediaplayer.plugin;

/**
 * A subtitle track the video-info server lists for a video: its name, file URL and key id.
 */
public class SubTitle {
    private String mName;
    private String mUrl;
    private String mKeyId;

    public void setmName(String name) {
        mName = name;
    }

    public void setmUrl(String url) {
        mUrl = url;
    }

    public void setmKeyId(String keyId) {
        mKeyId = keyId;
    }
}
