/*
 * Holds a banner's scheme and background strings so they can be passed as a Parcel or through Java
 * serialization. CREATOR rebuilds an instance through the protected Parcel constructor, which must
 * read the strings in the same order writeToParcel writes them.
 */
package tv.fenvavex.xdtv.data.net.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class BannerModel implements Parcelable, Serializable {

    public String scheme;
    public String background;

    public BannerModel() {
    }

    public static final Creator<BannerModel> CREATOR = new Creator<BannerModel>() {
        @Override
        public BannerModel createFromParcel(Parcel source) {
            return new BannerModel(source);
        }

        @Override
        public BannerModel[] newArray(int size) {
            return new BannerModel[size];
        }
    };

    /**
     * Reads scheme before background, matching writeToParcel; swapping either side would silently
     * exchange the two values.
     */
    protected BannerModel(Parcel in) {
        this.scheme = in.readString();
        this.background = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.scheme);
        dest.writeString(this.background);
    }
}
