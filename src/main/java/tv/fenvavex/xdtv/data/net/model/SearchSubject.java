/*
 * Plain holder for one search hit on a subject: id, title, description, thumbnail, scheme and
 * score. Each field has a getter and a setter with no checks or conversion, so values come back as
 * they were set or parsed.
 */
package tv.fenvavex.xdtv.data.net.model;

/**
 * A subject or template found by search; its scheme opens it.
 */
public class SearchSubject {

    private String id;

    private String title;

    private String desc;

    private String thumb;

    /**
     * Nothing here checks the form of this string, so whatever opens it must handle null or
     * malformed values.
     */
    private String scheme;

    private String score;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getScheme() {
        return scheme;
    }

    public void setScheme(String scheme) {
        this.scheme = scheme;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }


}
