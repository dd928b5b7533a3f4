/*
 * Holds the fields of one tutorial card (cover, title, tag, counts, author and avatar URLs) and
 * parcels them. The Parcel constructor reads values in exactly the order writeToParcel writes
 * them, with avatars last. Changing only one side shifts every later read.
 */
package tv.fenvavex.xdtv.library.newdiscovery;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import tv.fenvavex.xdtv.data.net.model.User;

public class TutorialItem implements Parcelable {
    public List<String> avatars = new ArrayList<>();
    public int comemnt;
    public int like;
    public int number;
    public String tuId;
    public User user;
    public String tag;
    public String cover;
    public String title;

    @Override public int describeContents() {
        return 0;
    }

    @Override public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.comemnt);
        dest.writeInt(this.like);
        dest.writeInt(this.number);
        dest.writeString(this.tuId);
        // writeParcelable records the class name so readParcelable can rebuild user with User's
        // class loader, and a null user round-trips as null.
        dest.writeParcelable(this.user, flags);
        dest.writeString(this.tag);
        dest.writeString(this.cover);
        dest.writeString(this.title);
        // Parcel writes a null list as a length of -1, which createStringArrayList reads back as
        // null rather than as an empty list.
        dest.writeStringList(this.avatars);
    }

    public TutorialItem(Parcel in) {
        this.avatars = new ArrayList<String>();
        this.comemnt = in.readInt();
        this.like = in.readInt();
        this.number = in.readInt();
        this.tuId = in.readString();
        this.user = in.readParcelable(User.class.getClassLoader());
        this.tag = in.readString();
        this.cover = in.readString();
        this.title = in.readString();
        this.avatars = in.createStringArrayList();
    }

    public TutorialItem() {
    }

    public static final Parcelable.Creator<TutorialItem> CREATOR = new Parcelable.Creator<TutorialItem>() {
        @Override public TutorialItem createFromParcel(Parcel source) {
            return new TutorialItem(source);
        }

        @Override public TutorialItem[] newArray(int size) {
            return new TutorialItem[size];
        }
    };
}
