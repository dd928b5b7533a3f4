/*
 * Pairs a title and description with a SimpleVideo to form one piece of home-page content, and
 * carries it across Android components as a Parcel. writeToParcel and the Parcel constructor
 * process desc, title, then video, and the two must keep that order in step.
 */
package tv.fenvavex.xdtv.data.net.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * @className HomeContent
 * 首页内容对象
 */
public class HomeContent implements Parcelable {
    private String desc;
    private String title;
    private SimpleVideo video;

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public SimpleVideo getVideo() {
        return video;
    }

    public void setVideo(SimpleVideo video) {
        this.video = video;
    }

    @Override
    public int describeContents() {
        return 0;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order desc, title, video must match HomeContent(Parcel). The video goes in as a
        // nested Parcelable, which may be null.
        dest.writeString(this.desc);
        dest.writeString(this.title);
        dest.writeParcelable(this.video, flags);
    }

    public HomeContent() {
    }

    protected HomeContent(Parcel in) {
        this.desc = in.readString();
        this.title = in.readString();
        // Loads the nested video with the SimpleVideo class loader, consuming the bytes written
        // last by writeToParcel.
        this.video = in.readParcelable(SimpleVideo.class.getClassLoader());
    }

    /**
     * Lets the Parcel framework rebuild single objects and arrays of this type.
     */
    public static final Parcelable.Creator<HomeContent> CREATOR = new Parcelable.Creator<HomeContent>() {
        @Override
        public HomeContent createFromParcel(Parcel source) {
            return new HomeContent(source);
        }

        @Override
        public HomeContent[] newArray(int size) {
            return new HomeContent[size];
        }
    };

    @Override
    public String toString() {
        return "HomeContent{" +
                "desc='" + desc + '\'' +
                ", title='" + title + '\'' +
                ", video=" + video +
                '}';
    }

}
