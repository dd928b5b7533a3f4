/*
 * Holds one user's profile, relationship flags, activity counters and account-binding flags as
 * plain fields, and carries them across Android Parcels. writeToParcel writes the fields in one
 * fixed sequence, and the protected Parcel constructor, reached through CREATOR, reads them back
 * in that same sequence, so each field is matched by its position in the parcel and not by its
 * name. Getters and setters read or replace a single field with no checks or side effects.
 * wxCommId, qqOpenId, wxOpenId and lastLoginType are public and are used directly instead.
 * toString gives a one-line dump for logging.
 */
package tv.fenvavex.xdtv.data.net.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The only constructor declared here is the protected Parcel one, so code outside this package and
 * its subclasses gets instances through CREATOR.
 */
public class UserDetailInfo implements Parcelable {

    /**
     * String fields may be null; Parcel.writeString and readString carry a null through a round
     * trip unchanged.
     */
    private String uid;

    private String name;

    private int gender;

    private String avatar;

    /**
     * Kept as its own flag beside gender, with accessors isGenderSet and setGenderSet; in the
     * parcel it sits between avatar and cert as a single byte.
     */
    private boolean isGenderSet;

    private String cert;

    private String vUrl;

    private String createTime;

    private int createFrom;

    private String email;

    private int level;

    private int type;

    private boolean isWatched;

    private boolean isWatchedMe;

    /**
     * The counters from actNum through visitedNum are plain ints with no bound enforced: setters
     * accept negatives, and each is stored as a 4-byte int in the parcel in declaration order.
     */
    private int actNum;

    private int channelVideoNum;

    private int aloneVideoNum;

    private int vlogNum;

    private int comboNum;

    private int likeNum;

    private int likedNum;

    private int commentNum;

    private int commentedNum;

    private int favNum;

    private int favedNum;

    private int watchTopicNum;

    private int watchChannelNum;

    private int watchUserNum;

    private int watchedNum;

    private int topicNum;

    private int visitedNum;

    
    /**
     * The four isBind flags travel as one byte each, right after visitedNum and before the public
     * id fields.
     */
    private boolean isBindWeixin;

    
    private boolean isBindWeibo;

    
    private boolean isBindPhone;

    // 已经绑定了 微信服务号
    private boolean isBindWeixinFwh;

    /**
     * Public with no accessors; in the parcel it comes last of all, after lastLoginType, not at
     * its declaration position.
     */
    public String wxCommId;

    // qq的openid
    public String qqOpenId;

    // 微信的openid
    public String wxOpenId;

    /**
     * Parceled as an int between wxOpenId and wxCommId, and left out of toString along with
     * wxCommId.
     */
    public int lastLoginType;

    /**
     * Reads every field in exactly the order writeToParcel writes them. Adding, removing or moving
     * a read without the matching write shifts all later reads onto bytes meant for other fields;
     * for example, dropping the gender read would make the avatar read start on the int written
     * for gender.
     */
    protected UserDetailInfo(Parcel in) {
        uid = in.readString();
        name = in.readString();
        gender = in.readInt();
        avatar = in.readString();
        // A boolean is one byte: writeToParcel stores 1 or 0, and any non-zero byte reads back as
        // true.
        isGenderSet = in.readByte() != 0;
        cert = in.readString();
        vUrl = in.readString();
        createTime = in.readString();
        createFrom = in.readInt();
        email = in.readString();
        level = in.readInt();
        type = in.readInt();
        isWatched = in.readByte() != 0;
        isWatchedMe = in.readByte() != 0;
        actNum = in.readInt();
        channelVideoNum = in.readInt();
        aloneVideoNum = in.readInt();
        vlogNum = in.readInt();
        comboNum = in.readInt();
        likeNum = in.readInt();
        likedNum = in.readInt();
        commentNum = in.readInt();
        commentedNum = in.readInt();
        favNum = in.readInt();
        favedNum = in.readInt();
        watchTopicNum = in.readInt();
        watchChannelNum = in.readInt();
        watchUserNum = in.readInt();
        watchedNum = in.readInt();
        topicNum = in.readInt();
        visitedNum = in.readInt();
        isBindWeixin = in.readByte() != 0;
        isBindWeibo = in.readByte() != 0;
        isBindPhone = in.readByte() != 0;
        isBindWeixinFwh = in.readByte() != 0;
        // The order here is qqOpenId, wxOpenId, lastLoginType, wxCommId, which differs from the
        // declaration order; only the match with writeToParcel matters.
        qqOpenId = in.readString();
        wxOpenId = in.readString();
        lastLoginType = in.readInt();
        wxCommId = in.readString();
    }

    /**
     * The Android framework looks up this public static field by name to rebuild instances.
     * createFromParcel hands the parcel to the protected constructor, and newArray returns an
     * array of the requested size whose slots are all null, used when reading typed arrays.
     */
    public static final Creator<UserDetailInfo> CREATOR = new Creator<UserDetailInfo>() {
        @Override
        public UserDetailInfo createFromParcel(Parcel in) {
            return new UserDetailInfo(in);
        }

        @Override
        public UserDetailInfo[] newArray(int size) {
            return new UserDetailInfo[size];
        }
    };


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

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public boolean isGenderSet() {
        return isGenderSet;
    }

    /**
     * Writes the isGenderSet field; the setter drops the "is" prefix of the field name.
     */
    public void setGenderSet(boolean genderSet) {
        isGenderSet = genderSet;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public int getCreateFrom() {
        return createFrom;
    }

    public void setCreateFrom(int createFrom) {
        this.createFrom = createFrom;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isWatched() {
        return isWatched;
    }

    public void setWatched(boolean watched) {
        isWatched = watched;
    }

    public boolean isWatchedMe() {
        return isWatchedMe;
    }

    public void setWatchedMe(boolean watchedMe) {
        isWatchedMe = watchedMe;
    }

    public int getActNum() {
        return actNum;
    }

    public void setActNum(int actNum) {
        this.actNum = actNum;
    }

    public int getChannelVideoNum() {
        return channelVideoNum;
    }

    public void setChannelVideoNum(int channelVideoNum) {
        this.channelVideoNum = channelVideoNum;
    }

    public int getAloneVideoNum() {
        return aloneVideoNum;
    }

    public void setAloneVideoNum(int aloneVideoNum) {
        this.aloneVideoNum = aloneVideoNum;
    }

    public int getComboNum() {
        return comboNum;
    }

    public void setComboNum(int comboNum) {
        this.comboNum = comboNum;
    }

    public int getLikeNum() {
        return likeNum;
    }

    public void setLikeNum(int likeNum) {
        this.likeNum = likeNum;
    }

    public int getLikedNum() {
        return likedNum;
    }

    public void setLikedNum(int likedNum) {
        this.likedNum = likedNum;
    }

    public int getCommentNum() {
        return commentNum;
    }

    public void setCommentNum(int commentNum) {
        this.commentNum = commentNum;
    }

    public int getCommentedNum() {
        return commentedNum;
    }

    public void setCommentedNum(int commentedNum) {
        this.commentedNum = commentedNum;
    }

    public int getFavNum() {
        return favNum;
    }

    public void setFavNum(int favNum) {
        this.favNum = favNum;
    }

    public int getFavedNum() {
        return favedNum;
    }

    public void setFavedNum(int favedNum) {
        this.favedNum = favedNum;
    }

    public int getWatchTopicNum() {
        return watchTopicNum;
    }

    public void setWatchTopicNum(int watchTopicNum) {
        this.watchTopicNum = watchTopicNum;
    }

    public int getWatchChannelNum() {
        return watchChannelNum;
    }

    public void setWatchChannelNum(int watchChannelNum) {
        this.watchChannelNum = watchChannelNum;
    }

    public int getWatchUserNum() {
        return watchUserNum;
    }

    public void setWatchUserNum(int watchUserNum) {
        this.watchUserNum = watchUserNum;
    }

    public int getWatchedNum() {
        return watchedNum;
    }

    public void setWatchedNum(int watchedNum) {
        this.watchedNum = watchedNum;
    }

    public int getTopicNum() {
        return topicNum;
    }

    public void setTopicNum(int topicNum) {
        this.topicNum = topicNum;
    }

    public int getVisitedNum() {
        return visitedNum;
    }

    public void setVisitedNum(int visitedNum) {
        this.visitedNum = visitedNum;
    }

    public String getCert() {
        return cert;
    }

    public void setCert(String cert) {
        this.cert = cert;
    }

    /**
     * Accessor names keep the lowercase v of the field, giving getvUrl and setvUrl.
     */
    public String getvUrl() {
        return vUrl;
    }

    public void setvUrl(String vUrl) {
        this.vUrl = vUrl;
    }

    public int getVlogNum() {
        return vlogNum;
    }

    public void setVlogNum(int vlogNum) {
        this.vlogNum = vlogNum;
    }

    public boolean isBindWeixin() {
        return isBindWeixin;
    }

    public void setBindWeixin(boolean bindWeixin) {
        isBindWeixin = bindWeixin;
    }

    public boolean isBindWeibo() {
        return isBindWeibo;
    }

    public void setBindWeibo(boolean bindWeibo) {
        isBindWeibo = bindWeibo;
    }

    public boolean isBindPhone() {
        return isBindPhone;
    }

    public void setBindPhone(boolean bindPhone) {
        isBindPhone = bindPhone;
    }

    public boolean isBindWeixinFwh() {
        return isBindWeixinFwh;
    }

    public void setBindWeixinFwh(boolean bindWeixinFwh) {
        isBindWeixinFwh = bindWeixinFwh;
    }

    @Override
    public String toString() {
        // Built by string concatenation, so null strings print as "null". String fields are quoted
        // except wxOpenId and qqOpenId, and lastLoginType and wxCommId are not printed.
        return "UserDetailInfo{" +
                "uid='" + uid + '\'' +
                ", name='" + name + '\'' +
                ", gender=" + gender +
                ", avatar='" + avatar + '\'' +
                ", isGenderSet=" + isGenderSet +
                ", cert='" + cert + '\'' +
                ", vUrl='" + vUrl + '\'' +
                ", createTime='" + createTime + '\'' +
                ", createFrom=" + createFrom +
                ", email='" + email + '\'' +
                ", level=" + level +
                ", type=" + type +
                ", isWatched=" + isWatched +
                ", isWatchedMe=" + isWatchedMe +
                ", actNum=" + actNum +
                ", channelVideoNum=" + channelVideoNum +
                ", aloneVideoNum=" + aloneVideoNum +
                ", vlogNum=" + vlogNum +
                ", comboNum=" + comboNum +
                ", likeNum=" + likeNum +
                ", likedNum=" + likedNum +
                ", commentNum=" + commentNum +
                ", commentedNum=" + commentedNum +
                ", favNum=" + favNum +
                ", favedNum=" + favedNum +
                ", watchTopicNum=" + watchTopicNum +
                ", watchChannelNum=" + watchChannelNum +
                ", watchUserNum=" + watchUserNum +
                ", watchedNum=" + watchedNum +
                ", topicNum=" + topicNum +
                ", visitedNum=" + visitedNum +
                ", isBindWeixin=" + isBindWeixin +
                ", isBindWeibo=" + isBindWeibo +
                ", isBindPhone=" + isBindPhone +
                ", isBindWeixinFwh=" + isBindWeixinFwh +
                ", wxOpenId=" + wxOpenId +
                ", qqOpenId=" + qqOpenId +
                '}';
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field is a file descriptor or any other object that needs the
        // CONTENTS_FILE_DESCRIPTOR bit.
        return 0;
    }

    /**
     * Writes the full field set in the fixed order the Parcel constructor mirrors line for line.
     * flags is not read, because every field is a primitive or a String. A new field needs its
     * write and its read at the same position in both methods.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uid);
        dest.writeString(name);
        dest.writeInt(gender);
        dest.writeString(avatar);
        // Booleans become one byte, 1 for true and 0 for false, because this method writes them
        // with writeByte.
        dest.writeByte((byte) (isGenderSet ? 1 : 0));
        dest.writeString(cert);
        dest.writeString(vUrl);
        dest.writeString(createTime);
        dest.writeInt(createFrom);
        dest.writeString(email);
        dest.writeInt(level);
        dest.writeInt(type);
        dest.writeByte((byte) (isWatched ? 1 : 0));
        dest.writeByte((byte) (isWatchedMe ? 1 : 0));
        dest.writeInt(actNum);
        dest.writeInt(channelVideoNum);
        dest.writeInt(aloneVideoNum);
        dest.writeInt(vlogNum);
        dest.writeInt(comboNum);
        dest.writeInt(likeNum);
        dest.writeInt(likedNum);
        dest.writeInt(commentNum);
        dest.writeInt(commentedNum);
        dest.writeInt(favNum);
        dest.writeInt(favedNum);
        dest.writeInt(watchTopicNum);
        dest.writeInt(watchChannelNum);
        dest.writeInt(watchUserNum);
        dest.writeInt(watchedNum);
        dest.writeInt(topicNum);
        dest.writeInt(visitedNum);
        dest.writeByte((byte) (isBindWeixin ? 1 : 0));
        dest.writeByte((byte) (isBindWeibo ? 1 : 0));
        dest.writeByte((byte) (isBindPhone ? 1 : 0));
        dest.writeByte((byte) (isBindWeixinFwh ? 1 : 0));
        // qqOpenId goes before wxOpenId, the reverse of their declaration order, and the
        // constructor reads them in this order.
        dest.writeString(qqOpenId);
        dest.writeString(wxOpenId);
        dest.writeInt(lastLoginType);
        dest.writeString(wxCommId);
    }
}
