/*
 * Top-level course category holding its sub-categories and remembering which one is selected,
 * defaulting to the first. The whole object, selection included, can be sent in a Parcel.
 * writeToParcel and the Parcel constructor must keep the same field order.
 */
package tv.fenvavex.xdtv.library.course.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import tv.fenvavex.xdtv.library.util.CollectionUtils;

/**
    * 课程一级目录实体
    *
*/
public class CourseCategory implements Parcelable {
    public int                categoryId;
    public String             categoryName;
    public List<CourseSubCategory> subCategory = new ArrayList<>();

    /**
     * Null until set from outside or until getSelectedSubCategory picks a default.
     */
    private CourseSubCategory selectedSubCategory;//当前选中的子目录

    public CourseSubCategory getSelectedSubCategory() {
        // Lazy default: when nothing is selected and the list has items, the first item becomes
        // the selection and stays stored.
        if (selectedSubCategory == null && !CollectionUtils.isEmpty(subCategory)) {
            selectedSubCategory = subCategory.get(0);
        }

        return selectedSubCategory;
    }

    /**
     * Returns 0 when there is no selection or the list is empty. Otherwise it returns indexOf,
     * which compares using CourseSubCategory.equals (id and name) and gives -1 when the selection
     * is not in the list.
     */
    public int getSelectedPosistion() {
        if (selectedSubCategory == null || CollectionUtils.isEmpty(subCategory)) return 0;

        return subCategory.indexOf(selectedSubCategory);
    }

    public boolean isHotTab() {
        // True only for that one fixed id; no other field is checked.
        return categoryId == 65535;
    }

    public void setSelectedSubCategory(CourseSubCategory selectedSubCategory) {
        this.selectedSubCategory = selectedSubCategory;
    }

    public CourseCategory() {
    }

    public static CourseCategory build(int categoryId, String categoryName) {
        CourseCategory category = new CourseCategory();
        category.categoryId = categoryId;
        category.categoryName = categoryName;
        return category;
    }

    @Override
    public String toString() {
        return "CourseCategory{" +
                "categoryId=" + categoryId +
                ", categoryName='" + categoryName + '\'' +
                ", subCategory=" + subCategory +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.categoryId);
        dest.writeString(this.categoryName);
        dest.writeTypedList(subCategory);
        dest.writeParcelable(this.selectedSubCategory, flags);
    }

    protected CourseCategory(Parcel in) {
        this.categoryId = in.readInt();
        this.categoryName = in.readString();
        this.subCategory = in.createTypedArrayList(CourseSubCategory.CREATOR);
        // Unparcelling builds a new CourseSubCategory rather than reusing a list element. Because
        // equals compares id and name, getSelectedPosistion still finds its index.
        this.selectedSubCategory = in.readParcelable(CourseSubCategory.class.getClassLoader());
    }

    public static final Parcelable.Creator<CourseCategory> CREATOR = new Parcelable.Creator<CourseCategory>() {
        public CourseCategory createCourseCategory(Parcel source) {
            return new CourseCategory(source);
        }

        public CourseCategory[] newCourseCategoryArray(int size) {
            return new CourseCategory[size];
        }

        @Override
        public CourseCategory createFromParcel(Parcel source) {
            return createCourseCategory(source);
        }

        @Override
        public CourseCategory[] newArray(int size) {
            return newCourseCategoryArray(size);
        }
    };
}
