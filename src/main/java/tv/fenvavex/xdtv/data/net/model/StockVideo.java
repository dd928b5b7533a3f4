/*
 * Extends the summary video with a selection flag, a url, a length and a second id, txVid, and
 * exposes ids through the VideoReportInfo reporting interface. For reports, txVid is the video id
 * and the inherited vid is the mvideo id. The owner, topic, tag and search ids are always empty
 * strings, and get_duration and get_video_length always return 0.
 */
package tv.fenvavex.xdtv.data.net.model;

import tv.fenvavex.xdtv.library.p.report.VideoReportInfo;

public class StockVideo extends SimpleVideo implements VideoReportInfo {
    private boolean selected;

    private String url;

    private long length;

    private String txVid;

    /**
     * Backing value for is_auto and set_auto; it is the only report value that callers can change.
     */
    private int auto;

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public long getLength() {
        return length;
    }

    public void setLength(long length) {
        this.length = length;
    }

    public String getTxVid() {
        return txVid;
    }

    public void setTxVid(String txVid) {
        this.txVid = txVid;
    }

    // region VideoReportInfo

    @Override
    public String get_video_id() {
        return txVid;
    }

    @Override
    public String get_mvideo_id() {
        return vid;
    }

    @Override
    public String get_owner_id() {
        return "";
    }

    @Override
    public String get_topic_id() {
        return "";
    }

    @Override
    public String get_tag_id() {
        return "";
    }

    @Override
    public String get_search_id() {
        return "";
    }

    public int get_duration() {
        return 0;
    }

    public int get_video_length() {
        return 0;
    }

    @Override
    public int is_auto() {
        return auto;
    }

    @Override
    public void set_auto(int auto) {
        this.auto = auto;
    }

    // endregion

}
