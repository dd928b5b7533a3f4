/*
 * Holds two public settings for the beginner guide, the spacing between hints and the total number
 * of hints. It can travel as a Parcel or through Java serialization. In the Parcel form, the two
 * ints are written and read in the order interval, then times.
 */
package tv.fenvavex.xdtv.data.net.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * @className GuideConfig
 * 新手指导config
 */
public class GuideConfig implements Parcelable, Serializable {
    public int interval; //间隔多少度再提示一次
    public int times; //一共提示多少次

    public GuideConfig() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.interval);
        dest.writeInt(this.times);
    }

    protected GuideConfig(Parcel in) {
        this.interval = in.readInt();
        this.times = in.readInt();
    }

    public static final Parcelable.Creator<GuideConfig> CREATOR = new Parcelable.Creator<GuideConfig>() {
        @Override
        public GuideConfig createFromParcel(Parcel source) {
            return new GuideConfig(source);
        }

        @Override
        public GuideConfig[] newArray(int size) {
            return new GuideConfig[size];
        }
    };
}
