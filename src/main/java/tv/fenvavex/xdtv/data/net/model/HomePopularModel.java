/*
 * Bundles the feed cards and banners of the popular home page so they can be sent as a Parcel or
 * stored through Java serialization. writeToParcel writes feeds, then banners, as typed lists. The
 * Parcel constructor rebuilds them in the same order, using each element type's own CREATOR.
 */
package tv.fenvavex.xdtv.data.net.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

/**
 * @className HomePopularModel
 * Home of popular model
 */
public class HomePopularModel implements Parcelable, Serializable{
    private static final long serialVersionUID = -7498682180299765340L;
    public List<CardItemModel> feeds;
    public List<BannerModel> banners;

    public HomePopularModel() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeTypedList marks a null list with a negative length. createTypedArrayList then
        // returns null for it, not an empty list.
        dest.writeTypedList(feeds);
        dest.writeTypedList(banners);
    }

    protected HomePopularModel(Parcel in) {
        // Must read feeds before banners, mirroring writeToParcel. Swapping them would decode card
        // bytes with the banner creator.
        this.feeds = in.createTypedArrayList(CardItemModel.CREATOR);
        this.banners = in.createTypedArrayList(BannerModel.CREATOR);
    }

    public static final Parcelable.Creator<HomePopularModel> CREATOR = new Parcelable.Creator<HomePopularModel>() {
        @Override
        public HomePopularModel createFromParcel(Parcel source) {
            return new HomePopularModel(source);
        }

        @Override
        public HomePopularModel[] newArray(int size) {
            return new HomePopularModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
