/*
 * Carries the server's answer on whether a video may be published to a channel, plus a reason
 * string, and passes both between components as a Parcel. The boolean is written as one byte, 1 or
 * 0, before the reason.
 */
package tv.fenvavex.xdtv.data.net.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ChannelCanPublish implements Parcelable {

    private boolean canPublishVideo;
    private String reason;

    public boolean isCanPublishVideo() {
        return canPublishVideo;
    }

    public void setCanPublishVideo(boolean canPublishVideo) {
        this.canPublishVideo = canPublishVideo;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte(canPublishVideo ? (byte) 1 : (byte) 0);
        dest.writeString(reason);
    }

    public ChannelCanPublish() {
    }

    protected ChannelCanPublish(Parcel in) {
        // Any non-zero byte reads back as true. The read order must stay byte then string to match
        // writeToParcel.
        this.canPublishVideo = in.readByte() != 0;
        this.reason = in.readString();
    }

    public static final Creator<ChannelCanPublish> CREATOR = new Creator<ChannelCanPublish>() {
        public ChannelCanPublish createFromParcel(Parcel source) {
            return new ChannelCanPublish(source);
        }

        public ChannelCanPublish[] newArray(int size) {
            return new ChannelCanPublish[size];
        }
    };
}
