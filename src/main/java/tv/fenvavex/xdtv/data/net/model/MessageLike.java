/*
 * Records a like: when it happened, a score string, the user who gave it and the video it
 * concerns, and moves it between components as a Parcel. writeToParcel writes createTime, score,
 * userFrom and video. The Parcel constructor reads them back in the same order, loading the two
 * nested Parcelables through their own class loaders.
 */
package tv.fenvavex.xdtv.data.net.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * @className MessageLike
 * 赞
 */
public class MessageLike implements Parcelable {
    private long createTime;
    private String score;
    private User userFrom;
    private SimpleVideo video;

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

    public SimpleVideo getVideo() {
        return video;
    }

    public void setVideo(SimpleVideo video) {
        this.video = video;
    }


    @Override
    public String toString() {
        return "MessageLike{" +
                "createTime=" + createTime +
                ", score='" + score + '\'' +
                ", userFrom=" + userFrom +
                ", video=" + video +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // createTime is written first as an 8-byte long. Reading it as an int in the constructor
        // would misalign every field that follows.
        dest.writeLong(this.createTime);
        dest.writeString(this.score);
        // Both nested objects are written with their class name first, so a null sender or video
        // is restored as null.
        dest.writeParcelable(this.userFrom, flags);
        dest.writeParcelable(this.video, flags);
    }

    public MessageLike() {
    }

    /**
     * Reads the four fields in the same order writeToParcel writes them.
     */
    protected MessageLike(Parcel in) {
        this.createTime = in.readLong();
        this.score = in.readString();
        this.userFrom = in.readParcelable(User.class.getClassLoader());
        this.video = in.readParcelable(SimpleVideo.class.getClassLoader());
    }

    /**
     * Recreates likes and arrays of likes for the Parcel framework.
     */
    public static final Parcelable.Creator<MessageLike> CREATOR = new Parcelable.Creator<MessageLike>() {
        @Override
        public MessageLike createFromParcel(Parcel source) {
            return new MessageLike(source);
        }

        @Override
        public MessageLike[] newArray(int size) {
            return new MessageLike[size];
        }
    };
}
