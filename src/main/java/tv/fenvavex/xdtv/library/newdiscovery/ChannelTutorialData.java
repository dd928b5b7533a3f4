/*
 * Holds the payload of a discovery section, a list of tutorial cards and a list of topics, and
 * carries it across Android parcels. writeToParcel and the Parcel constructor must handle the two
 * lists in the same order, tutorial then topic.
 */
package tv.fenvavex.xdtv.library.newdiscovery;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import tv.fenvavex.xdtv.data.net.model.Topic;

public class ChannelTutorialData implements Parcelable {
    public List<TutorialItem> tutorial = new ArrayList<>();
    public List<Topic> topic = new ArrayList<>();

    @Override public int describeContents() {
        return 0;
    }

    @Override public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(tutorial);
        dest.writeList(topic);
    }

    public ChannelTutorialData() {
    }

    /**
     * Reads into fresh lists with each element type's class loader so readList can rebuild
     * TutorialItem and Topic objects; empty lists come back empty.
     */
    protected ChannelTutorialData(Parcel in) {
        this.tutorial = new ArrayList<TutorialItem>();
        in.readList(this.tutorial, TutorialItem.class.getClassLoader());
        this.topic = new ArrayList<Topic>();
        in.readList(this.topic, Topic.class.getClassLoader());
    }

    public static final Parcelable.Creator<ChannelTutorialData> CREATOR =
            new Parcelable.Creator<ChannelTutorialData>() {
                @Override public ChannelTutorialData createFromParcel(Parcel source) {
                    return new ChannelTutorialData(source);
                }

                @Override public ChannelTutorialData[] newArray(int size) {
                    return new ChannelTutorialData[size];
                }
            };
}
