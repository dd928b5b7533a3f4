/*
 * Holds the id, text and author of a comment that another comment answers, used as the nested
 * reply target inside MessageComment. It travels through an Android Parcel. writeToParcel and the
 * Parcel constructor handle cmId, text and user in that order.
 */
package tv.fenvavex.xdtv.data.net.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * @className MessageCommentReply
 * 评论回复
 */
public class MessageCommentReply implements Parcelable {
    private String cmId;
    private String text;
    private User user;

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

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    @Override
    public String toString() {
        return "MessageCommentReply{" +
                "cmId='" + cmId + '\'' +
                ", text='" + text + '\'' +
                ", user=" + user +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.cmId);
        dest.writeString(this.text);
        // The author is written last as a nested Parcelable, so MessageCommentReply(Parcel) must
        // read both strings before it.
        dest.writeParcelable(this.user, flags);
    }

    public MessageCommentReply() {
    }

    protected MessageCommentReply(Parcel in) {
        this.cmId = in.readString();
        this.text = in.readString();
        // Restores the author through the User class loader; a null author is restored as null.
        this.user = in.readParcelable(User.class.getClassLoader());
    }

    /**
     * Recreates reply objects and arrays of them for the Parcel framework.
     */
    public static final Parcelable.Creator<MessageCommentReply> CREATOR = new Parcelable.Creator<MessageCommentReply>() {
        @Override
        public MessageCommentReply createFromParcel(Parcel source) {
            return new MessageCommentReply(source);
        }

        @Override
        public MessageCommentReply[] newArray(int size) {
            return new MessageCommentReply[size];
        }
    };
}
