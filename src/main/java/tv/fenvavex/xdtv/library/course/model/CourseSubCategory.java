/*
 * Second-level course category identified by id and name. equals and hashCode both use exactly
 * these two fields. This lets a copy rebuilt from a Parcel match the original in list lookups such
 * as CourseCategory.getSelectedPosistion.
 */
package tv.fenvavex.xdtv.library.course.model;

import android.os.Parcel;
import android.os.Parcelable;

import tv.fenvavex.xdtv.library.util.StringUtils;

/**
    * 课程二级目录实体
    *
*/
public class CourseSubCategory implements Parcelable {
    public String categoryName;
    public int    categoryId;
    
    public String getCategoryName() {
        // Returns a non-null name through StringUtils, while the public field may still be null.
        return StringUtils.getNonNullString(categoryName);
    }

    public int getCategoryId() {
        return categoryId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        CourseSubCategory that = (CourseSubCategory) o;

        if (categoryId != that.categoryId) return false;
        // Null-safe name comparison: two null names are equal, a null and a non-null name are not.
        return categoryName != null ? categoryName.equals(that.categoryName) : that.categoryName == null;

    }

    @Override
    public int hashCode() {
        int result = categoryName != null ? categoryName.hashCode() : 0;
        // Example: a null name with id 7 gives 0 * 31 + 7 = 7. Equal objects always get equal
        // hashes because both methods use the same two fields.
        result = 31 * result + categoryId;
        return result;
    }

    @Override
    public String toString() {
        return "CourseSubCategory{" +
                "categoryName='" + categoryName + '\'' +
                ", categoryId=" + categoryId +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Name first, then id; the Parcel constructor reads them in that same order.
        dest.writeString(this.categoryName);
        dest.writeInt(this.categoryId);
    }

    public CourseSubCategory() {
    }

    protected CourseSubCategory(Parcel in) {
        this.categoryName = in.readString();
        this.categoryId = in.readInt();
    }

    public static final Parcelable.Creator<CourseSubCategory> CREATOR = new Parcelable.Creator<CourseSubCategory>() {
        public CourseSubCategory createCourseSubCategory(Parcel source) {
            return new CourseSubCategory(source);
        }

        public CourseSubCategory[] newCourseSubCategoryArray(int size) {
            return new CourseSubCategory[size];
        }

        @Override
        public CourseSubCategory createFromParcel(Parcel source) {
            return createCourseSubCategory(source);
        }

        @Override
        public CourseSubCategory[] newArray(int size) {
            return newCourseSubCategoryArray(size);
        }
    };
}
