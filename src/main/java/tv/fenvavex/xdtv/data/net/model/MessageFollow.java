/*
 * Carries one follow notice (its time, a score string and the sending user) and lets Android pass
 * it between components as a Parcelable. writeToParcel and the Parcel constructor must handle the
 * fields in the same order, since a Parcel is read back in the order it was written. CREATOR is
 * what the platform calls to rebuild it.
 */
package tv.fenvavex.xdtv.data.net.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A "started following you" message.
 */
public class MessageFollow implements Parcelable {

    private long createTime;

    private String score;

    private User userFrom;

    public MessageFollow() {
    }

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


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.createTime);
        dest.writeString(this.score);
        // The sender is written with a class-name header, so a null user is allowed and reads back
        // as null.
        dest.writeParcelable(this.userFrom, flags);
    }

    protected MessageFollow(Parcel in) {
        this.createTime = in.readLong();
        this.score = in.readString();
        this.userFrom = in.readParcelable(User.class.getClassLoader());
    }

    public static final Creator<MessageFollow> CREATOR = new Creator<MessageFollow>() {
        @Override
        public MessageFollow createFromParcel(Parcel source) {
            return new MessageFollow(source);
        }

        @Override
        public MessageFollow[] newArray(int size) {
            return new MessageFollow[size];
        }
    };

}
