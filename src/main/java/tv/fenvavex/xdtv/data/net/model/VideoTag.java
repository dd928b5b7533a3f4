/*
 * Carries a tag's id, text and scheme and is Parcelable, so lists of tags can be written with
 * writeTypedList and rebuilt with CREATOR inside other Parcelables. writeToParcel and the Parcel
 * constructor handle the three strings in the same order (id, text, then scheme), which reading
 * back relies on.
 */
package tv.fenvavex.xdtv.data.net.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A tag shown on a video; its scheme opens the tag page.
 */
public class VideoTag implements Parcelable {

    private String id;

    private String text;

    private String scheme;

    public VideoTag() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getScheme() {
        return scheme;
    }

    public void setScheme(String scheme) {
        this.scheme = scheme;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.text);
        // Any of the three strings may be null; Parcel writes null strings as null and reads them
        // back as null.
        dest.writeString(this.scheme);
    }

    protected VideoTag(Parcel in) {
        this.id = in.readString();
        this.text = in.readString();
        this.scheme = in.readString();
    }

    public static final Creator<VideoTag> CREATOR = new Creator<VideoTag>() {
        @Override
        public VideoTag createFromParcel(Parcel source) {
            return new VideoTag(source);
        }

        @Override
        public VideoTag[] newArray(int size) {
            return new VideoTag[size];
        }
    };

}
