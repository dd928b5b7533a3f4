/*
 * Describes a comment message: when it happened, a score string, the user who sent it, the comment
 * itself, the related video and the comment it answered. Each nested object is itself Parcelable,
 * so writeToParcel flattens the whole tree and the Parcel constructor rebuilds it. Both handle
 * createTime, score, userFrom, comment, video and replyToComment in that order, and any change
 * must be made to both.
 */
package tv.fenvavex.xdtv.data.net.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * @className MessageComment
 * 留言
 */
public class MessageComment implements Parcelable {
    private long createTime;
    private String score;
    private User userFrom;
    private CommentModel comment;
    /**
     * Typed as VideoDetail and written as a nested Parcelable, so the concrete class written is
     * recorded in the Parcel with the data.
     */
    private VideoDetail video;
    /**
     * A reduced form of the comment being answered, holding only id, text and author. It may be
     * null.
     */
    private MessageCommentReply replyToComment;

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public User getUserFrom() {
        return userFrom;
    }

    public void setUserFrom(User userFrom) {
        this.userFrom = userFrom;
    }

    public CommentModel getComment() {
        return comment;
    }

    public void setComment(CommentModel comment) {
        this.comment = comment;
    }

    public VideoDetail getVideo() {
        return video;
    }

    public void setVideo(VideoDetail video) {
        this.video = video;
    }

    public MessageCommentReply getReplyToComment() {
        return replyToComment;
    }

    public void setReplyToComment(MessageCommentReply replyToComment) {
        this.replyToComment = replyToComment;
    }

    @Override
    public String toString() {
        return "MessageComment{" +
                "createTime=" + createTime +
                ", score='" + score + '\'' +
                ", userFrom=" + userFrom +
                ", comment=" + comment +
                ", video=" + video +
                ", replyToComment=" + replyToComment +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Primitive and string fields are written first, then the four Parcelables.
        // writeParcelable records each nested object's class name before its data, and records a
        // null object as a marker.
        dest.writeLong(this.createTime);
        dest.writeString(this.score);
        dest.writeParcelable(this.userFrom, flags);
        dest.writeParcelable(this.comment, flags);
        dest.writeParcelable(this.video, flags);
        dest.writeParcelable(this.replyToComment, flags);
    }

    public MessageComment() {
    }

    protected MessageComment(Parcel in) {
        // Reads in the same order writeToParcel wrote. Each readParcelable call uses the given
        // class loader to find the class named in the Parcel, and returns null for a null marker.
        this.createTime = in.readLong();
        this.score = in.readString();
        this.userFrom = in.readParcelable(User.class.getClassLoader());
        this.comment = in.readParcelable(CommentModel.class.getClassLoader());
        this.video = in.readParcelable(SimpleVideo.class.getClassLoader());
        this.replyToComment = in.readParcelable(MessageCommentReply.class.getClassLoader());
    }

    /**
     * The Parcel framework uses this creator to rebuild messages and arrays of messages.
     */
    public static final Parcelable.Creator<MessageComment> CREATOR = new Parcelable.Creator<MessageComment>() {
        @Override
        public MessageComment createFromParcel(Parcel source) {
            return new MessageComment(source);
        }

        @Override
        public MessageComment[] newArray(int size) {
            return new MessageComment[size];
        }
    };
}
