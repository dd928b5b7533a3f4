/*
 * Carries a user's id, name, avatar, vUrl and watched flag, and is Parcelable so it can travel
 * inside other Parcelables such as the follow notice and the video detail. writeToParcel and the
 * Parcel constructor handle the five fields in one fixed order, which reading back relies on.
 * CREATOR rebuilds instances for the platform.
 */
package tv.fenvavex.xdtv.data.net.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A user as it appears inside cards, comments, messages and letters; lighter than UserDetailInfo.
 */
public class User implements Parcelable {

    private String uid;

    private String name;

    private String avatar;

    private String vUrl;

    private boolean isWatched;

    public User() {
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getvUrl() {
        return vUrl;
    }

    public void setvUrl(String vUrl) {
        this.vUrl = vUrl;
    }

    public boolean isIsWatched() {
        return isWatched;
    }

    public void setIsWatched(boolean isWatched) {
        this.isWatched = isWatched;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.uid);
        dest.writeString(this.name);
        dest.writeString(this.avatar);
        dest.writeString(this.vUrl);
        // The flag goes out as one byte, 1 for true and 0 for false; the constructor turns any
        // non-zero byte back into true.
        dest.writeByte(this.isWatched ? (byte) 1 : (byte) 0);
    }

    /**
     * Reads in the exact write order: uid, name, avatar, vUrl, then the flag byte. Moving one line
     * here without moving the matching line in writeToParcel would shift every later field.
     */
    protected User(Parcel in) {
        this.uid = in.readString();
        this.name = in.readString();
        this.avatar = in.readString();
        this.vUrl = in.readString();
        this.isWatched = in.readByte() != 0;
    }

    public static final Creator<User> CREATOR = new Creator<User>() {
        @Override
        public User createFromParcel(Parcel source) {
            return new User(source);
        }

        @Override
        public User[] newArray(int size) {
            return new User[size];
        }
    };

}
