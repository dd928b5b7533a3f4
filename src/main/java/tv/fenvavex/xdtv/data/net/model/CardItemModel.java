/*
 * Holds one video card's data, so it can travel between Android components as a Parcel and through
 * Java serialization: ids, url, thumbnail size and colour, author, text, counters, tags and
 * display flags. It also implements VideoReportInfo, so reporting code reads ids, owner, tags and
 * the auto flag through the get_ and is_ methods rather than the plain getters. The Parcel
 * constructor and writeToParcel must handle the same fields in the same order. CREATOR is the
 * entry point Android uses to rebuild instances from a Parcel.
 */
package tv.fenvavex.xdtv.data.net.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

import tv.fenvavex.xdtv.library.p.report.VideoReportInfo;
import tv.fenvavex.xdtv.util.JsonUtil;

public class CardItemModel implements Parcelable, Serializable, VideoReportInfo {

    /**
     * Fixed explicitly so that serialized instances stay readable after compatible changes to the
     * fields.
     */
    private static final long serialVersionUID = 3457019435164681533L;

    // video id
    private String vid;
    // url
    private String url;
    // thumb width
    private int thumbWidth;
    // thumb height
    private int thumbHeight;
    private String thumbColor;
    private long length;
    // 用户信息
    private User user;
    // 描述
    private String desc;
    // 标题
    private String title;
    private String adminDesc;
    // 视频被点赞的次数
    private int likedNum;
    // 视频被评论的次数
    private int commentedNum;
    // 当前用户是否点过赞
    private boolean isLiked;
    // 视频的tags
    private List<VideoTag> tags;
    // 视频分数
    private String score;
    private int type;
    // 封面图地址
    private String thumb;
    // 腾讯云id
    private String txVid;
    // 是否显示视频播放提示小icon
    private boolean showPlayButton;
    // 是否处在播放状态
    private boolean isPlaying;
    // 是否有权播放
    private int playable = 1;

    /**
     * Read and written through is_auto and set_auto for reporting; it is also the last value in
     * the parcel.
     */
    private int auto;

    public CardItemModel() {

    }

    /**
     * Must mirror writeToParcel field for field. A field added at a different position on either
     * side shifts every later read onto the wrong bytes.
     */
    protected CardItemModel(Parcel in) {
        this.vid = in.readString();
        this.url = in.readString();
        this.thumbWidth = in.readInt();
        this.thumbHeight = in.readInt();
        this.thumbColor = in.readString();
        this.length = in.readLong();
        // Passes User's class loader so the nested Parcelable's CREATOR can be found while
        // unparcelling.
        this.user = in.readParcelable(User.class.getClassLoader());
        this.desc = in.readString();
        this.title = in.readString();
        this.adminDesc = in.readString();
        this.likedNum = in.readInt();
        this.commentedNum = in.readInt();
        // Booleans travel as one byte, 1 for true and 0 for false; any non-zero byte reads back as
        // true.
        this.isLiked = in.readByte() != 0;
        // Pairs with writeTypedList; a null list is written as a marker and comes back as null.
        this.tags = in.createTypedArrayList(VideoTag.CREATOR);
        this.score = in.readString();
        this.type = in.readInt();
        this.thumb = in.readString();
        this.txVid = in.readString();
        // Replaces the field default of 1 with the parceled value; this class has no setter for
        // it.
        this.playable = in.readInt();
        this.showPlayButton = in.readByte() != 0;
        this.isPlaying = in.readByte() != 0;
        this.auto = in.readInt();
    }

    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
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

    public long getLength() {
        return length;
    }

    public void setLength(long length) {
        this.length = length;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAdminDesc() {
        return adminDesc;
    }

    public void setAdminDesc(String adminDesc) {
        this.adminDesc = adminDesc;
    }

    public int getLikedNum() {
        return likedNum;
    }

    public void setLikedNum(int likedNum) {
        this.likedNum = likedNum;
    }

    public int getCommentedNum() {
        return commentedNum;
    }

    public void setCommentedNum(int commentedNum) {
        this.commentedNum = commentedNum;
    }

    public boolean isLiked() {
        return isLiked;
    }

    public void setLiked(boolean isLiked) {
        this.isLiked = isLiked;
    }

    public List<VideoTag> getTags() {
        return tags;
    }

    public void setTags(List<VideoTag> tags) {
        this.tags = tags;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public boolean isShowPlayButton() {
        return showPlayButton;
    }

    public void setShowPlayButton(boolean showPlayButton) {
        this.showPlayButton = showPlayButton;
    }

    public boolean isPlaying() {
        return isPlaying;
    }

    public void setPlaying(boolean playing) {
        isPlaying = playing;
    }

    public String getTxVid() {
        return txVid;
    }

    public void setTxVid(String txVid) {
        this.txVid = txVid;
    }

    public int getPlayable() {
        return playable;
    }

    /**
     * Reporting takes txVid as its video id, while vid is reported as the mvideo id.
     */
    @Override
    public String get_video_id() {
        return txVid;
    }

    @Override
    public String get_mvideo_id() {
        return vid;
    }

    /**
     * Falls back to an empty string when no user is attached, instead of failing on a null user.
     */
    @Override
    public String get_owner_id() {
        return user != null ? user.getUid() : "";
    }

    /**
     * Topic and search ids are always empty for a card.
     */
    @Override
    public String get_topic_id() {
        return "";
    }

    @Override
    public String get_tag_id() {
        return JsonUtil.tagIds(tags);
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

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes in the exact order the Parcel constructor reads; flags are passed on to the nested
     * user.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.vid);
        dest.writeString(this.url);
        dest.writeInt(this.thumbWidth);
        dest.writeInt(this.thumbHeight);
        dest.writeString(this.thumbColor);
        dest.writeLong(this.length);
        dest.writeParcelable(this.user, flags);
        dest.writeString(this.desc);
        dest.writeString(this.title);
        dest.writeString(this.adminDesc);
        dest.writeInt(this.likedNum);
        dest.writeInt(this.commentedNum);
        dest.writeByte(this.isLiked ? (byte) 1 : (byte) 0);
        dest.writeTypedList(this.tags);
        dest.writeString(this.score);
        dest.writeInt(this.type);
        dest.writeString(this.thumb);
        dest.writeString(this.txVid);
        dest.writeInt(this.playable);
        dest.writeByte(this.showPlayButton ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isPlaying ? (byte) 1 : (byte) 0);
        dest.writeInt(this.auto);
    }

    public static final Creator<CardItemModel> CREATOR = new Creator<CardItemModel>() {
        @Override
        public CardItemModel createFromParcel(Parcel source) {
            return new CardItemModel(source);
        }

        @Override
        public CardItemModel[] newArray(int size) {
            return new CardItemModel[size];
        }
    };
}
