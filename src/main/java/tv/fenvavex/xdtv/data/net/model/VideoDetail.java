/*
 * Holds one video's ids, address, thumbnail, text, author, counters, two tag lists, a scheme, a
 * score and an auto value, and serves it in two ways. As a Parcelable it passes between Android
 * components, and as a VideoReportInfo it gives report code the ids it reads. The report getters
 * derive their values from the stored fields. set_auto writes the same auto field as setAuto, so
 * either setter changes what is_auto and getAuto return. writeToParcel and the Parcel constructor
 * walk all twenty fields in one order, which must stay identical for the object to read back
 * correctly.
 */
package tv.fenvavex.xdtv.data.net.model;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.List;
import tv.fenvavex.xdtv.data.model.Tag;
import tv.fenvavex.xdtv.library.p.report.VideoReportInfo;
import tv.fenvavex.xdtv.util.JsonUtil;

/**
 * One video with its author, counts and tags (video/detail/v2).
 */
public class VideoDetail implements VideoReportInfo, Parcelable {

    private String vid;

    private String txVid;

    private String url;

    private String thumb;

    private int thumbWidth;

    private int thumbHeight;

    private String thumbColor;

    private String title;

    private String desc;

    /**
     * The author of the video. It may be null; both get_owner_id and the Parcel code allow for
     * that.
     */
    private User user;

    private long createTime;

    private int visitedNum;

    private int likedNum;

    private boolean isLiked;

    private int commentedNum;

    /**
     * There are two separate tag lists. tags holds VideoTag items and is the one get_tag_id
     * reports, while videoTags holds Tag items. Both lists go into the Parcel.
     */
    private List<VideoTag> tags;

    private List<Tag> videoTags;

    private String vscriptScheme;

    private String score;

    /**
     * A plain int with no range check, read by both getAuto and is_auto.
     */
    private int auto;

    public VideoDetail() {
    }

    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public String getTxVid() {
        return txVid;
    }

    public void setTxVid(String txVid) {
        this.txVid = txVid;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public int getThumbWidth() {
        return thumbWidth;
    }

    public void setThumbWidth(int thumbWidth) {
        this.thumbWidth = thumbWidth;
    }

    public int getThumbHeight() {
        return thumbHeight;
    }

    public void setThumbHeight(int thumbHeight) {
        this.thumbHeight = thumbHeight;
    }

    public String getThumbColor() {
        return thumbColor;
    }

    public void setThumbColor(String thumbColor) {
        this.thumbColor = thumbColor;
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

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public int getVisitedNum() {
        return visitedNum;
    }

    public void setVisitedNum(int visitedNum) {
        this.visitedNum = visitedNum;
    }

    public int getLikedNum() {
        return likedNum;
    }

    public void setLikedNum(int likedNum) {
        this.likedNum = likedNum;
    }

    public boolean isIsLiked() {
        return isLiked;
    }

    public void setIsLiked(boolean isLiked) {
        this.isLiked = isLiked;
    }

    public int getCommentedNum() {
        return commentedNum;
    }

    public void setCommentedNum(int commentedNum) {
        this.commentedNum = commentedNum;
    }

    public List<VideoTag> getTags() {
        return tags;
    }

    public void setTags(List<VideoTag> tags) {
        this.tags = tags;
    }

    public List<Tag> getVideoTags() {
        return videoTags;
    }

    public void setVideoTags(List<Tag> videoTags) {
        this.videoTags = videoTags;
    }

    public String getVscriptScheme() {
        return vscriptScheme;
    }

    public void setVscriptScheme(String vscriptScheme) {
        this.vscriptScheme = vscriptScheme;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public int getAuto() {
        return auto;
    }

    public void setAuto(int auto) {
        this.auto = auto;
    }


    /**
     * For reporting, video_id is txVid and mvideo_id is vid, as in CardItemModel.
     */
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
        // With no author, the owner id is the empty string rather than null, so report code always
        // gets a non-null value here.
        return user != null ? user.getUid() : "";
    }

    @Override
    public String get_tag_id() {
        // Turns the VideoTag list into one string through JsonUtil.tagIds; what happens with a
        // null or empty list depends on that helper.
        return JsonUtil.tagIds(tags);
    }

    @Override
    public String get_search_id() {
        // Search and topic ids are fixed empty strings, because nothing in this object records
        // either one.
        return "";
    }

    @Override
    public String get_topic_id() {
        return "";
    }

    @Override
    public int is_auto() {
        return auto;
    }

    @Override
    public void set_auto(int auto) {
        // Writes the same field as setAuto, so a value set through either path is what getAuto,
        // is_auto and the Parcel see.
        this.auto = auto;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.vid);
        dest.writeString(this.txVid);
        dest.writeString(this.url);
        dest.writeString(this.thumb);
        dest.writeInt(this.thumbWidth);
        dest.writeInt(this.thumbHeight);
        dest.writeString(this.thumbColor);
        dest.writeString(this.title);
        dest.writeString(this.desc);
        // The author is written with its class name, so a null user survives the round trip and
        // reads back as null.
        dest.writeParcelable(this.user, flags);
        dest.writeLong(this.createTime);
        dest.writeInt(this.visitedNum);
        dest.writeInt(this.likedNum);
        // The flag takes one byte and is read back as true for any non-zero byte.
        dest.writeByte(this.isLiked ? (byte) 1 : (byte) 0);
        dest.writeInt(this.commentedNum);
        // Each list is written as its size and then its items, or as -1 for null. The matching
        // createTypedArrayList calls must use VideoTag.CREATOR and then Tag.CREATOR, in this same
        // order.
        dest.writeTypedList(this.tags);
        dest.writeTypedList(this.videoTags);
        dest.writeString(this.vscriptScheme);
        dest.writeString(this.score);
        dest.writeInt(this.auto);
    }

    /**
     * Mirrors writeToParcel line for line. A field added to one method but not the other shifts
     * every later read, so every field after it would be filled from the wrong bytes.
     */
    protected VideoDetail(Parcel in) {
        this.vid = in.readString();
        this.txVid = in.readString();
        this.url = in.readString();
        this.thumb = in.readString();
        this.thumbWidth = in.readInt();
        this.thumbHeight = in.readInt();
        this.thumbColor = in.readString();
        this.title = in.readString();
        this.desc = in.readString();
        this.user = in.readParcelable(User.class.getClassLoader());
        this.createTime = in.readLong();
        this.visitedNum = in.readInt();
        this.likedNum = in.readInt();
        this.isLiked = in.readByte() != 0;
        this.commentedNum = in.readInt();
        this.tags = in.createTypedArrayList(VideoTag.CREATOR);
        // A null list written as -1 comes back as null, not as an empty list.
        this.videoTags = in.createTypedArrayList(Tag.CREATOR);
        this.vscriptScheme = in.readString();
        this.score = in.readString();
        this.auto = in.readInt();
    }

    public static final Creator<VideoDetail> CREATOR = new Creator<VideoDetail>() {
        @Override
        public VideoDetail createFromParcel(Parcel source) {
            return new VideoDetail(source);
        }

        @Override
        public VideoDetail[] newArray(int size) {
            return new VideoDetail[size];
        }
    };

}
