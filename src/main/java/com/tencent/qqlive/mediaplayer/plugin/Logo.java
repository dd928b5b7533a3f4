package com.tencent.qqlive.mediaplayer.plugin;

/**
 * A logo (watermark) the video-info server asks the player to show over a video: its place and
 * size, alpha, id, image URLs (http and https) and their md5, and whether it is shown.
 */
public class Logo {
    private int x;
    private int y;
    private int width;
    private int heigth;
    private int alpha;
    private int id;
    private String md5;
    private String logoUrl;
    private String logoHttpsUrl;
    private boolean show;

    public void setX(int x) {
        this.x = x;
    }

    public void setY(int y) {
        this.y = y;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeigth(int heigth) {
        this.heigth = heigth;
    }

    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public void setLogoHttpsUrl(String logoHttpsUrl) {
        this.logoHttpsUrl = logoHttpsUrl;
    }

    public void setShow(boolean show) {
        this.show = show;
    }
}
