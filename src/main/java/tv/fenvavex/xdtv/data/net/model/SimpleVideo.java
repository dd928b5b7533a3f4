/*
 * Carries a video's summary fields and moves them between Android components as a Parcelable. The
 * fields are ids, a thumbnail string with its width and height, a title, a like count, a score, a
 * description and redPacket. writeToParcel and the Parcel constructor must handle the same fields
 * in the same order, and CREATOR is what Android uses to rebuild an instance from that stream. The
 * fields are protected, so subclasses such as StockVideo read them directly, as its get_mvideo_id
 * does with vid.
 */
package tv.fenvavex.xdtv.data.net.model;

import android.os.Parcel;
import android.os.Parcelable;

public class SimpleVideo implements Parcelable {

    protected String vid;

    protected String uid;

    protected String thumb;

    protected String title;

    protected int likedNum;

    protected int thumbWidth;

    protected int thumbHeight;

    protected String score;

    protected String thumbColor;

    protected String loadThumb;

    protected String desc;

    protected int redPacket;

    public String getLoadThumb() {
        return loadThumb;
    }

    public void setLoadThumb(String loadThumb) {
        this.loadThumb = loadThumb;
    }

    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getLikedNum() {
        return likedNum;
    }

    public void setLikedNum(int likedNum) {
        this.likedNum = likedNum;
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

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getThumbColor() {
        return thumbColor;
    }

    public void setThumbColor(String thumbColor) {
        this.thumbColor = thumbColor;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public int getRedPacket() {
        return redPacket;
    }

    public void setRedPacket(int redPacket) {
        this.redPacket = redPacket;
    }

    public SimpleVideo() {

    }

    /**
     * Sets only the thumbnail and its two dimensions; every other field stays null or 0 until a
     * setter fills it.
     */
    public SimpleVideo(String thumb, int thumbWidth, int thumbHeight) {
        this.thumb = thumb;
        this.thumbWidth = thumbWidth;
        this.thumbHeight = thumbHeight;
    }

    /**
     * Prints a subset of the fields for logging; thumbColor, desc and redPacket are not included
     * in the output.
     */
    @Override
    public String toString() {
        return "SimpleVideo{"
                + "vid='"
                + vid
                + '\''
                + "uid='"
                + uid
                + '\''
                + ", thumb='"
                + thumb
                + '\''
                + ", title='"
                + title
                + '\''
                + ", likedNum="
                + likedNum
                + ", thumbWidth="
                + thumbWidth
                + ", thumbHeight="
                + thumbHeight
                + ", score='"
                + score
                + '\''
                + ", loadThumb='"
                + loadThumb
                + '\''
                + '}';
    }

    @Override
    public int describeContents() {
        // Zero because nothing written to the parcel is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Eleven values go out in a fixed order: strings through writeString, which accepts null,
        // and ints through writeInt. thumbColor has no slot in this stream, so after a round trip
        // it is null. A new field must be added at the same position here and in the Parcel
        // constructor, or every later field is read from the wrong slot.
        dest.writeString(this.vid);
        dest.writeString(this.uid);
        dest.writeString(this.thumb);
        dest.writeString(this.title);
        dest.writeInt(this.likedNum);
        dest.writeInt(this.thumbWidth);
        dest.writeInt(this.thumbHeight);
        dest.writeString(this.score);
        dest.writeString(this.loadThumb);
        dest.writeString(this.desc);
        dest.writeInt(this.redPacket);
    }

    /**
     * Mirror of writeToParcel, reading the values back in exactly the order they were written; it
     * is protected so that a subclass can chain to it.
     */
    protected SimpleVideo(Parcel in) {
        this.vid = in.readString();
        this.uid = in.readString();
        this.thumb = in.readString();
        this.title = in.readString();
        this.likedNum = in.readInt();
        this.thumbWidth = in.readInt();
        this.thumbHeight = in.readInt();
        this.score = in.readString();
        this.loadThumb = in.readString();
        this.desc = in.readString();
        this.redPacket = in.readInt();
    }

    /**
     * Android finds this static field by name when unparceling; newArray supplies correctly typed
     * arrays for array and list reads.
     */
    public static final Parcelable.Creator<SimpleVideo> CREATOR
            = new Parcelable.Creator<SimpleVideo>() {
        @Override
        public SimpleVideo createFromParcel(Parcel source) {
            return new SimpleVideo(source);
        }

        @Override
        public SimpleVideo[] newArray(int size) {
            return new SimpleVideo[size];
        }
    };
}
