/*
 * Holds one channel row's values in private fields, each with a getter and a setter. No method
 * validates or copies anything: a list passed to a setter is the same list the getter returns, and
 * null stays null. Every id and the score are kept as strings.
 */
package tv.fenvavex.xdtv.data.model;

import java.util.List;

/**
 * A channel row: Channel fields plus its list texts and tags.
 */
public class ChannelPageItem {

    private String cid;

    private String title;

    private String desc;

    private String banner;

    private String bannerTid;

    /**
     * texts and tags hold the caller's own list objects, so changes made to those lists later show
     * through here.
     */
    private List<String> texts;

    private List<String> tags;

    /**
     * Kept as a String, so any number formatting is left to whoever displays it.
     */
    private String score;

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getBanner() {
        return banner;
    }

    public void setBanner(String banner) {
        this.banner = banner;
    }

    public String getBannerTid() {
        return bannerTid;
    }

    public void setBannerTid(String bannerTid) {
        this.bannerTid = bannerTid;
    }

    public List<String> getTexts() {
        return texts;
    }

    public void setTexts(List<String> texts) {
        this.texts = texts;
    }

    public List<String> getTags() {
        return tags;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }


}
