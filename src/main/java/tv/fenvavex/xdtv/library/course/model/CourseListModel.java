/*
 * Body of a course list response: a list of CourseItem that can be sent in a Parcel.
 */
package tv.fenvavex.xdtv.library.course.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import tv.fenvavex.xdtv.library.util.CollectionUtils;

/**
    * 课程列表接口的实体
    *
*/
public class CourseListModel implements Parcelable {
    /**
     * Starts as an empty list, so a new instance can be iterated before any data is set.
     */
    public List<CourseItem> tutorials = new ArrayList<>();

    public CourseListModel() {
    }

    @Override
    public String toString() {
        return "CourseListModel{" +
                ", tutorials.size()=" + CollectionUtils.size(tutorials) +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeList stores each element together with its class name. The constructor reads the
        // elements back with readList, using CourseItem's class loader.
        dest.writeList(this.tutorials);
    }

    protected CourseListModel(Parcel in) {
        // readList appends to the list it is given, so a new empty list is made first. A list
        // written as null comes back empty rather than null.
        this.tutorials = new ArrayList<CourseItem>();
        in.readList(this.tutorials, CourseItem.class.getClassLoader());
    }

    public static final Parcelable.Creator<CourseListModel> CREATOR = new Parcelable.Creator<CourseListModel>() {
        public CourseListModel createCourseListModel(Parcel source) {
            return new CourseListModel(source);
        }

        public CourseListModel[] newCourseListModelArray(int size) {
            return new CourseListModel[size];
        }

        @Override
        public CourseListModel createFromParcel(Parcel source) {
            return createCourseListModel(source);
        }

        @Override
        public CourseListModel[] newArray(int size) {
            return newCourseListModelArray(size);
        }
    };
}
