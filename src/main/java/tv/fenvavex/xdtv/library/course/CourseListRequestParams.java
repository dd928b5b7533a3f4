/*
 * Holds the string arguments of one tutorial list request: the top and secondary category ids and
 * the paging cursor. Each may be null.
 */
package tv.fenvavex.xdtv.library.course;

public class CourseListRequestParams {
    public String topCategory;
    public String secondaryCategory;
    public String lastScore;

    @Override public String toString() {
        return "CourseListRequestParams{" +
                "topCategory='" + topCategory + '\'' +
                ", sencondaryCategory='" + secondaryCategory + '\'' +
                ", lastScore='" + lastScore + '\'' +
                '}';
    }
}
