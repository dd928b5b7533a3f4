/*
 * Describes one user in a fans or follow list: identity, avatar, follower and like counts,
 * certification text, whether the current user follows them, and a SimpleVideo. writeToParcel and
 * the Parcel constructor walk the same ten fields in the same order. The nullable Boolean flag is
 * packed into one byte, so its null state does not survive the trip. toString prints nine of the
 * fields and leaves the follow flag out.
 */
package tv.fenvavex.xdtv.data.net.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * @className FansAndFollow
 * 关注和粉丝
 */
public class FansAndFollow implements Parcelable {
    private String uid;
    private String name;
    private String avatar;
    private int watchedNum;//被关注数
    private int likedNum; //被点赞数
    private String score;
    private String cert;
    private String vUrl; //用户大V认证描述
    /**
     * Boxed, so it can be null as well as true or false. Code that tests getWatched() directly as
     * a boolean throws NullPointerException through auto-unboxing when the value is null.
     */
    private Boolean isWatched; //自己是否关注他
    /**
     * Written as a nested Parcelable, so a null video comes back from the Parcel as null.
     */
    private SimpleVideo video;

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

    public int getWatchedNum() {
        return watchedNum;
    }

    public void setWatchedNum(int watchedNum) {
        this.watchedNum = watchedNum;
    }

    public int getLikedNum() {
        return likedNum;
    }

    public void setLikedNum(int likedNum) {
        this.likedNum = likedNum;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getCert() {
        return cert;
    }

    public void setCert(String cert) {
        this.cert = cert;
    }

    public String getvUrl() {
        return vUrl;
    }

    public void setvUrl(String vUrl) {
        this.vUrl = vUrl;
    }

    /**
     * Returns the raw Boolean. It is null if never set, but never null on an instance read from a
     * Parcel.
     */
    public Boolean getWatched() {
        return isWatched;
    }

    public void setWatched(Boolean watched) {
        isWatched = watched;
    }

    public SimpleVideo getVideo() {
        return video;
    }

    public void setVideo(SimpleVideo video) {
        this.video = video;
    }

    @Override
    public String toString() {
        return "FansAndFollow{" +
                "uid='" + uid + '\'' +
                ", name='" + name + '\'' +
                ", avatar='" + avatar + '\'' +
                ", watchedNum=" + watchedNum +
                ", likedNum=" + likedNum +
                ", score='" + score + '\'' +
                ", cert='" + cert + '\'' +
                ", vUrl='" + vUrl + '\'' +
                ", video='" + video + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here must match FansAndFollow(Parcel) exactly, because each readX there
        // consumes what the matching writeX put here.
        dest.writeString(this.uid);
        dest.writeString(this.name);
        dest.writeString(this.avatar);
        dest.writeInt(this.watchedNum);
        dest.writeInt(this.likedNum);
        dest.writeString(this.score);
        dest.writeString(this.cert);
        dest.writeString(this.vUrl);
        // an unset flag is written as "not watched"
        dest.writeByte(this.isWatched != null && this.isWatched ? (byte) 1 : (byte) 0);
        dest.writeParcelable(this.video, flags);
    }

    public FansAndFollow() {
    }

    protected FansAndFollow(Parcel in) {
        this.uid = in.readString();
        this.name = in.readString();
        this.avatar = in.readString();
        this.watchedNum = in.readInt();
        this.likedNum = in.readInt();
        this.score = in.readString();
        this.cert = in.readString();
        this.vUrl = in.readString();
        // Any non-zero byte reads as true. A null flag, written as 0, therefore comes back as
        // Boolean.FALSE rather than null.
        this.isWatched = in.readByte() > 0;
        // Reads the nested video through the SimpleVideo class loader. A null written by
        // writeParcelable is restored as null.
        this.video = in.readParcelable(SimpleVideo.class.getClassLoader());
    }

    /**
     * Used by the Parcel framework to rebuild single entries and typed arrays of entries.
     */
    public static final Parcelable.Creator<FansAndFollow> CREATOR = new Parcelable.Creator<FansAndFollow>() {
        @Override
        public FansAndFollow createFromParcel(Parcel source) {
            return new FansAndFollow(source);
        }

        @Override
        public FansAndFollow[] newArray(int size) {
            return new FansAndFollow[size];
        }
    };
}
