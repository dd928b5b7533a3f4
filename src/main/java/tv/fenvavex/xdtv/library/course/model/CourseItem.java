/*
 * One entry in a course list: ids, titles, cover image data, like and comment counts, the
 * uploading user and commenter avatars. getVid and getCover turn null into a non-null string
 * through StringUtils. getAvatars installs an empty list when avatars is null. The object travels
 * in a Parcel, written and read field by field in one fixed order.
 */
package tv.fenvavex.xdtv.library.course.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import tv.fenvavex.xdtv.data.net.model.User;
import tv.fenvavex.xdtv.library.util.StringUtils;

/**
 * 课程列表中每个Item的实体
 */
public class CourseItem implements Parcelable {
    public String tuId;
    /**完整标题*/
    public String title;
    /**标题,简化版*/
    public String tag;
    public int number;
    public String cover;
    /**点赞数*/
    public int like;
    /**评论数*/
    public int comment;
    /**课程上传用户资料*/
    public User user;
    /**评论用户头像list*/
    public List<String> avatars;
    public String vid;
    public int coverHeight;
    public int coverWidth;
    public boolean isLiked;

    /**
     * Non-null view of vid; the field itself stays unchanged.
     */
    public String getVid() {
        return StringUtils.getNonNullString(vid);
    }

    public String getTag() {
        return tag;
    }

    public int getNumber() {
        return number;
    }

    public String getCover() {
        return StringUtils.getNonNullString(cover);
    }

    public int getLike() {
        return like;
    }

    /**
     * On the first call with a null field, creates and stores an empty list. Later calls return
     * that same list, so items added by a caller are kept.
     */
    public List<String> getAvatars() {
        if (avatars == null)
            avatars = new ArrayList<>();
        return avatars;
    }

    @Override
    public String toString() {
        return "CourseItem{" +
                "tuId=" + tuId +
                ", tag='" + tag + '\'' +
                ", number=" + number +
                ", cover='" + cover + '\'' +
                ", like=" + like +
                ", comment=" + comment +
                ", user=" + user +
                ", avatars=" + avatars +
                '}';
    }

    public CourseItem() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.tuId);
        dest.writeString(this.title);
        dest.writeString(this.tag);
        dest.writeInt(this.number);
        dest.writeString(this.cover);
        dest.writeInt(this.like);
        dest.writeInt(this.comment);
        // The order here must match the Parcel constructor exactly. A Parcel carries no field
        // names, so a swapped or added field shifts every later read.
        dest.writeParcelable(this.user, flags);
        dest.writeStringList(this.avatars);
        dest.writeString(this.vid);
        dest.writeInt(this.coverHeight);
        dest.writeInt(this.coverWidth);
        // The boolean is stored as one byte, 1 or 0, and the reader treats any non-zero byte as
        // true.
        dest.writeByte(this.isLiked ? (byte) 1 : (byte) 0);
    }

    protected CourseItem(Parcel in) {
        this.tuId = in.readString();
        this.title = in.readString();
        this.tag = in.readString();
        this.number = in.readInt();
        this.cover = in.readString();
        this.like = in.readInt();
        this.comment = in.readInt();
        // The class loader of User is passed so readParcelable can locate User's CREATOR.
        this.user = in.readParcelable(User.class.getClassLoader());
        // When avatars was null at write time, createStringArrayList gives null again; getAvatars
        // covers that case.
        this.avatars = in.createStringArrayList();
        this.vid = in.readString();
        this.coverHeight = in.readInt();
        this.coverWidth = in.readInt();
        this.isLiked = in.readByte() != 0;
    }

    public static final Parcelable.Creator<CourseItem> CREATOR = new Parcelable.Creator<CourseItem>() {
        public CourseItem createCourseItem(Parcel source) {
            return new CourseItem(source);
        }

        public CourseItem[] newCourseItemArray(int size) {
            return new CourseItem[size];
        }

        @Override
        public CourseItem createFromParcel(Parcel source) {
            return createCourseItem(source);
        }

        @Override
        public CourseItem[] newArray(int size) {
            return newCourseItemArray(size);
        }
    };
}
