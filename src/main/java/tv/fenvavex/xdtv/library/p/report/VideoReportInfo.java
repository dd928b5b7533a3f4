/*
 * Supplies the ids and the integer auto flag that VideoReportHelper copies into start and finish
 * events.
 */
package tv.fenvavex.xdtv.library.p.report;

/**
 * 封装视频相关的信息
 */
public interface VideoReportInfo {

    public String get_video_id();

    public String get_mvideo_id();

    public String get_owner_id();

    public String get_tag_id();

    public String get_search_id();

    public String get_topic_id();

    public int is_auto();

    public void set_auto(int auto);

}
