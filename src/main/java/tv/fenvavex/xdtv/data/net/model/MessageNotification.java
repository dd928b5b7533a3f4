/*
 * Holds one system notification: a sub-type code, creation time, sending user, video, text, topic,
 * a scheme string and a score string. The Parcel constructor and writeToParcel handle these eight
 * fields in the same order, and the three object fields go through as nested Parcelables, so a
 * null sender comes back as null. getSubtype/setSubtype and getFromUser/setFromUser read and write
 * the fields subType and userFrom, which have different names.
 */
package tv.fenvavex.xdtv.data.net.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * @className MessageNotification
 * 系统通知
 */
public class MessageNotification implements Parcelable {
    private int subType;//子类型
    private long createTime;
    private User userFrom;//发起用户,可能是null
    private SimpleVideo video;
    private String text;//文字描述
    private Topic topic;
    private String scheme;
    private String score;

    /**
     * Returns subType unchanged. No check is made against any set of known codes.
     */
    public int getSubtype() {
        return subType;
    }

    public void setSubtype(int subtype) {
        this.subType = subtype;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public User getFromUser() {
        return userFrom;
    }

    public void setFromUser(User fromUser) {
        this.userFrom = fromUser;
    }

    public SimpleVideo getVideo() {
        return video;
    }

    public void setVideo(SimpleVideo video) {
        this.video = video;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public Topic getTopic() {
        return topic;
    }

    public void setTopic(Topic topic) {
        this.topic = topic;
    }

    public String getScheme() {
        return scheme;
    }

    public void setScheme(String scheme) {
        this.scheme = scheme;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public MessageNotification() {
    }

    /**
     * Reads subType, createTime, userFrom, video, text, topic, scheme, score, the order
     * writeToParcel uses further down.
     */
    protected MessageNotification(Parcel in) {
        this.subType = in.readInt();
        this.createTime = in.readLong();
        this.userFrom = in.readParcelable(User.class.getClassLoader());
        this.video = in.readParcelable(SimpleVideo.class.getClassLoader());
        this.text = in.readString();
        this.topic = in.readParcelable(Topic.class.getClassLoader());
        this.scheme = in.readString();
        this.score = in.readString();
    }

    public static final Parcelable.Creator<MessageNotification> CREATOR = new Parcelable.Creator<MessageNotification>() {
        @Override
        public MessageNotification createFromParcel(Parcel source) {
            return new MessageNotification(source);
        }

        @Override
        public MessageNotification[] newArray(int size) {
            return new MessageNotification[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must stay field for field in step with MessageNotification(Parcel). For example,
        // inserting a string before text would make the constructor read that string as text and
        // shift topic onto the wrong bytes.
        dest.writeInt(this.subType);
        dest.writeLong(this.createTime);
        dest.writeParcelable(this.userFrom, flags);
        dest.writeParcelable(this.video, flags);
        dest.writeString(this.text);
        dest.writeParcelable(this.topic, flags);
        dest.writeString(this.scheme);
        dest.writeString(this.score);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
