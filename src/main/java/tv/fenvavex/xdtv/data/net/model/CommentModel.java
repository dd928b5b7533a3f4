/*
 * Holds one comment (its id, text, offset, creation time, author, the user replied to and a score
 * string) and moves it between Android components as a Parcel. writeToParcel and the Parcel
 * constructor handle the same seven fields in the same order. The two nested User values are
 * written and read as Parcelables through the User class loader, so any change to the order in one
 * method must be made in the other.
 */
package tv.fenvavex.xdtv.data.net.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * @className CommentModel
 * 评论
 */
public class CommentModel implements Parcelable {
    private String cmId;
    private String text;
    private int offset;//偏移量
    private long createTime;//评论创建时间
    private User user;//评论人
    /**
     * Written with writeParcelable, which accepts null, and read with readParcelable, which then
     * returns null, so this field may stay unset.
     */
    private User replyTo;
    private String score;

    public String getCmId() {
        return cmId;
    }

    public void setCmId(String cmId) {
        this.cmId = cmId;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public User getReplyTo() {
        return replyTo;
    }

    public void setReplyTo(User replyTo) {
        this.replyTo = replyTo;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    @Override
    public String toString() {
        return "CommentModel{" +
                "cmId='" + cmId + '\'' +
                ", text='" + text + '\'' +
                ", offset=" + offset +
                ", createTime=" + createTime +
                ", user=" + user +
                ", replyTo=" + replyTo +
                ", score='" + score + '\'' +
                '}';
    }

    public CommentModel() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each write is matched, position by position, by a read in CommentModel(Parcel). Adding,
        // removing or swapping one write shifts every later read; for example, reading offset as a
        // long would also consume part of createTime.
        dest.writeString(this.cmId);
        dest.writeString(this.text);
        dest.writeInt(this.offset);
        dest.writeLong(this.createTime);
        dest.writeParcelable(this.user, flags);
        dest.writeParcelable(this.replyTo, flags);
        dest.writeString(this.score);
    }

    /**
     * Rebuilds a comment from a Parcel made by writeToParcel, reading the fields in exactly the
     * order they were written.
     */
    protected CommentModel(Parcel in) {
        this.cmId = in.readString();
        this.text = in.readString();
        this.offset = in.readInt();
        this.createTime = in.readLong();
        this.user = in.readParcelable(User.class.getClassLoader());
        this.replyTo = in.readParcelable(User.class.getClassLoader());
        this.score = in.readString();
    }

    /**
     * The Parcel framework looks up this public static CREATOR field to recreate single comments
     * and arrays of them.
     */
    public static final Parcelable.Creator<CommentModel> CREATOR = new Parcelable.Creator<CommentModel>() {
        @Override
        public CommentModel createFromParcel(Parcel source) {
            return new CommentModel(source);
        }

        @Override
        public CommentModel[] newArray(int size) {
            return new CommentModel[size];
        }
    };
}
