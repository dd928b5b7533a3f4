/*
 * Holds a channel's detail data: identity and text, counters, posting settings (policy,
 * description, time limit, minimum length and gender), tab settings and a watched flag. It is a
 * plain holder with getters and setters only. Unlike Channel it is not Parcelable, and it does not
 * evaluate postTimeLimit, so no posting check happens in this class.
 */
package tv.fenvavex.xdtv.data.net.model;

public class ChannelDetail {

    private String cid;
    private String title;
    private String banner;
    private String desc;
    private int actNum;
    private int watchedNum;
    private int bestCount;
    private int postPolicy;
    private String postDesc;
    /**
     * Kept as the raw string; nothing here parses it or checks its format.
     */
    private String postTimeLimit;
    private int minLen;
    private int gender;
    private int topicTab;
    private int videoTab;
    private int defaultTab;
    private boolean isWatched;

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

    public String getBanner() {
        return banner;
    }

    public void setBanner(String banner) {
        this.banner = banner;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public int getPostPolicy() {
        return postPolicy;
    }

    public void setPostPolicy(int postPolicy) {
        this.postPolicy = postPolicy;
    }

    public String getPostDesc() {
        return postDesc;
    }

    public void setPostDesc(String postDesc) {
        this.postDesc = postDesc;
    }

    public String getPostTimeLimit() {
        return postTimeLimit;
    }

    public void setPostTimeLimit(String postTimeLimit) {
        this.postTimeLimit = postTimeLimit;
    }

    public int getMinLen() {
        return minLen;
    }

    public void setMinLen(int minLen) {
        this.minLen = minLen;
    }

    public int getActNum() {
        return actNum;
    }

    public void setActNum(int actNum) {
        this.actNum = actNum;
    }

    public int getWatchedNum() {
        return watchedNum;
    }

    public void setWatchedNum(int watchedNum) {
        this.watchedNum = watchedNum;
    }

    /**
     * isIsWatched/setIsWatched and isWatched/setWatched read and write the same isWatched field,
     * so the two pairs always agree.
     */
    public boolean isIsWatched() {
        return isWatched;
    }

    public void setIsWatched(boolean isWatched) {
        this.isWatched = isWatched;
    }

    public int getBestCount() {
        return bestCount;
    }

    public void setBestCount(int bestCount) {
        this.bestCount = bestCount;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public int getTopicTab() {
        return topicTab;
    }

    public void setTopicTab(int topicTab) {
        this.topicTab = topicTab;
    }

    public int getVideoTab() {
        return videoTab;
    }

    public void setVideoTab(int videoTab) {
        this.videoTab = videoTab;
    }

    public int getDefaultTab() {
        return defaultTab;
    }

    public void setDefaultTab(int defaultTab) {
        this.defaultTab = defaultTab;
    }

    /**
     * Returns the same value as isIsWatched; a write through either setter changes what both
     * getters return.
     */
    public boolean isWatched() {
        return isWatched;
    }

    public void setWatched(boolean watched) {
        isWatched = watched;
    }
}
