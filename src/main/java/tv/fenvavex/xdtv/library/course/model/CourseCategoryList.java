/*
 * List of top-level CourseCategory entries that can be sent in a Parcel, each element written and
 * rebuilt through CourseCategory's own parcel code.
 */
package tv.fenvavex.xdtv.library.course.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import tv.fenvavex.xdtv.library.util.CollectionUtils;

/**
    * 课程一级目录列表实体
    *
*/

public class CourseCategoryList implements Parcelable {
    /**
     * Starts as an empty list, not null, so a freshly built instance can be iterated. Unparcelling
     * replaces it with the list read back.
     */
    public List<CourseCategory> topCategory = new ArrayList<>();

    public CourseCategoryList() {

    }

    @Override
    public String toString() {
        // Prints only the element count, through CollectionUtils.size, not the elements
        // themselves.
        return "CourseCategorysModel{" +
                "topCategory.size()=" + CollectionUtils.size(topCategory) +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Typed list write, read back with CourseCategory.CREATOR in the Parcel constructor, so
        // both sides must use the same element type.
        dest.writeTypedList(topCategory);
    }

    protected CourseCategoryList(Parcel in) {
        this.topCategory = in.createTypedArrayList(CourseCategory.CREATOR);
    }

    public static final Parcelable.Creator<CourseCategoryList> CREATOR = new Parcelable.Creator<CourseCategoryList>() {
        public CourseCategoryList createCourseCategorys(Parcel source) {
            return new CourseCategoryList(source);
        }

        public CourseCategoryList[] newCourseCategorysArray(int size) {
            return new CourseCategoryList[size];
        }

        @Override
        public CourseCategoryList createFromParcel(Parcel source) {
            return createCourseCategorys(source);
        }

        @Override
        public CourseCategoryList[] newArray(int size) {
            return newCourseCategorysArray(size);
        }
    };
}
